package be.LORVAFEN.util;

import static org.junit.jupiter.api.Assertions.*;

import be.erwinsmout.NotFoundException;
import java.io.*;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.cert.X509Certificate;
import java.util.*;
import org.junit.jupiter.api.Test;

class UtilTest {

	@Test
	void metaUnMetaRoundTrip() throws Exception {
		String escaped = BracketParser.meta("f(x)\\y");
		assertEquals("f\\(x\\)\\\\y", escaped);
		assertEquals("f(x)\\y", BracketParser.unMeta(escaped));
	}

	@Test
	void unMetaRefusesBadEscapes() {
		assertThrows(InvalidEscapedCharacterException.class, () -> BracketParser.unMeta("a\\b"));
		assertThrows(MissingEscapedCharacterException.class, () -> BracketParser.unMeta("ab\\"));
	}

	@Test
	void parsesNestedNameValues() {
		String text = "A(f(x)\\))B()";
		BracketParseResult a = BracketParser.parse(text, 1);
		assertEquals("f(x)\\)", a.getString());
		assertEquals(8, a.getParsedCharCount());
		assertEquals(List.of(Map.entry("A", "f(x)\\)"), Map.entry("B", "")), new ArrayList<>(BracketParser.parseNameValues(text).entrySet()));
		assertThrows(IllegalArgumentException.class, () -> BracketParser.parse("A(x", 1));
		assertThrows(IllegalArgumentException.class, () -> BracketParser.parseNameValues("A(x)B"));
		assertThrows(IllegalArgumentException.class, () -> BracketParser.parseNameValues("A(x))B(y)"));
	}

	@Test
	void intersectAndMinusKeepTypeAndOrder() throws Exception {
		var m = new IntersectableLinkedHashMap<String, Integer>();
		m.put("c", 0);
		m.put("a", 1);
		m.put("b", 2);
		Set<String> keys = Set.of("a", "c", "x");
		IntersectableMap<String, Integer> in = m.intersect(keys);
		assertEquals(List.of("c", "a"), new ArrayList<>(in.keySet()));
		assertEquals(IntersectableLinkedHashMap.class, in.getClass());
		assertEquals(Map.of("b", 2), m.minus(keys));
		assertEquals(IntersectableHashMap.class, new IntersectableHashMap<>(m).minus(keys).getClass());
		m.put("n", null);
		assertEquals(Map.of("a", 1, "b", 2, "c", 0, "n", 3), m.union(Map.of("a", 1, "n", 3)));
	}

	@Test
	@SuppressWarnings({ "unchecked", "rawtypes" })
	void intersectAndMinusIntoClassOnBothLoops() throws Exception {
		var m = new IntersectableHashMap<String, Integer>(Map.of("a", 1, "b", 2, "c", 3));
		Class<? extends Map<String, Integer>> treeMap = (Class) TreeMap.class;
		for (Set<String> keys : List.of(Set.of("a", "x"), Set.of("a", "x", "y", "z"))) {
			Map<String, Integer> in = m.intersect(keys, treeMap);
			assertEquals(Map.of("a", 1), in, keys.toString());
			assertEquals(TreeMap.class, in.getClass());
		}
		for (Set<String> keys : List.of(Set.of("a"), Set.of("a", "x")))
			assertEquals(Map.of("b", 2, "c", 3), m.minus(keys, treeMap), keys.toString());
	}

	@Test
	void loadsCertificateNextToClass() throws Exception {
		X509Certificate c = (X509Certificate) MyCertificate.getCertificate(UtilTest.class);
		assertEquals("CN=t", c.getSubjectX500Principal().getName());
		c.verify(c.getPublicKey());
		assertThrows(NotFoundException.class, () -> MyCertificate.getCertificate(BracketParser.class));
	}

	@Test
	void utfRoundTrips() throws IOException {
		String s = "aé€\u0000\uD834\uDD1E(", big = s + "€".repeat(4000); // big: over 8192 bytes, read in chunks
		var bytes = new ByteArrayOutputStream();
		var out = new DataOutputStream(bytes);
		MyDataOutputStream.writeSmallUTF(s, out);
		MyDataOutputStream.writeBigUTF(big, out);
		var in = new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
		assertEquals(s, MyDataInputStream.getSmallUTFString(in));
		assertEquals(big, MyDataInputStream.getBigUTFString(in));
		assertEquals(-1, in.read());
	}

	/** A stream that hands out its bytes one at a time. */
	static InputStream trickle(byte[] bytes) {
		return new FilterInputStream(new ByteArrayInputStream(bytes)) {
			public int read(byte[] b, int off, int len) throws IOException {
				return super.read(b, off, Math.min(len, 1));
			}
		};
	}

	@Test
	void readExactNumberOfBytesGathersOrFailsShort() throws Exception {
		assertArrayEquals(new byte[] { 1, 2, 3 }, MyDataInputStream.readExactNumberOfBytes(new DataInputStream(trickle(new byte[] { 1, 2, 3 })), 3));
		assertThrows(PrematureEOFException.class, () -> MyDataInputStream.readExactNumberOfBytes(new DataInputStream(new ByteArrayInputStream(new byte[2])), 3));
		// an SPE block too gathers its bytes from a stream that hands them out one at a time
		KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
		g.initialize(1024);
		KeyPair kp = g.generateKeyPair();
		BigInteger modulus = ((RSAPublicKey) kp.getPublic()).getModulus();
		var encrypted = new ByteArrayOutputStream();
		var out = new MyCipherOutputStream(encrypted, ((RSAPublicKey) kp.getPublic()).getPublicExponent(), modulus);
		out.write(new byte[] { 1, 2, 3 });
		out.flush();
		assertArrayEquals(new byte[] { 1, 2, 3 }, new MyCipherInputStream(trickle(encrypted.toByteArray()), ((RSAPrivateKey) kp.getPrivate()).getPrivateExponent(), modulus).readAllBytes());
	}

	@Test
	void commandLineParameters() {
		var defaults = new Properties();
		defaults.setProperty("HOST", "default");
		defaults.setProperty("PORT", "5000");
		Properties p = CommandLineParameters.getCommandLineParameters(new String[] { " host =db=1", "script.txt" }, "FILE", defaults);
		assertEquals("db=1", p.getProperty("HOST"));
		assertEquals("script.txt", p.getProperty("FILE"));
		assertEquals("5000", p.getProperty("PORT"));
	}
}
