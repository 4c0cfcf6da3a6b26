/*
 * Tests the client-side relation classes without a server: InsertionOrderRelation built from a
 * Heading and ClientTuples, printed in each plain, typed, escaped and XML form, checked against
 * its heading, compared and reduced tuple by tuple, and read back from relation-valued attributes.
 * It also sends relations through a DmlExecutedMessage written to and read from a byte array,
 * plainly or ciphered by pairs of ProprietaryOrJCECipher built from seeded RSA keys, and checks
 * each arrives equal.
 */
package be.LORVAFEN.client;

import static org.junit.jupiter.api.Assertions.*;

import be.LORVAFEN.messages.*;
import be.LORVAFEN.security.ProprietaryOrJCECipher;
import be.LORVAFEN.util.IntersectableHashMap;
import java.io.*;
import java.security.*;
import java.security.interfaces.*;
import java.util.*;
import org.junit.jupiter.api.Test;

class RelationTest {

	/**
	 * Takes alternating names and values; values are given in escaped form, so the Java literal
	 * "x\\(&" prints plainly as x(&.
	 */
	static ClientTuple tuple(Heading h, String... nameValues) {
		var m = new IntersectableHashMap<String, String>();
		for (int i = 0; i < nameValues.length; i += 2) m.put(nameValues[i], nameValues[i + 1]);
		return new ClientTuple(m, h);
	}

	static InsertionOrderRelation rvaRelation(int size) throws DuplicateException {
		Heading inner = new Heading(), h = new Heading();
		inner.add("ATTRIBUTENAME", "STRING");
		h.add("NAME", "STRING");
		h.add("R", inner);
		InsertionOrderRelation r = new InsertionOrderRelation(h);
		// Each NAME holds an escaped parenthesis and non-ASCII characters and ends with i, so
		// every tuple differs; R holds two tuples.
		for (int i = 0; i < size; i++)
			r.addTupleWithHeadingCheck(tuple(h, "NAME", "n\\(é€" + i, "R", "TUPLE(ATTRIBUTENAME(A))TUPLE(ATTRIBUTENAME(" + i + "))"));
		return r;
	}

	/**
	 * The sender cipher encrypts while writing and the reader cipher decrypts while reading; null
	 * means no cipher.
	 */
	static DmlExecutedMessage send(AbstractRelation r, ProprietaryOrJCECipher sender, ProprietaryOrJCECipher reader) throws Exception {
		var bytes = new ByteArrayOutputStream();
		((DmlExecutedMessageType) ServerMessageTypes.getInstance().getServerMessageType(DmlExecutedMessageType.MESSAGETYPEID))
				.getDmlExecutedMessage(r).sendMessage(new DataOutputStream(bytes), null, null, sender);
		return (DmlExecutedMessage) ServerMessage.readMessage(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())), reader, null, null);
	}

	// {public, private} exponent ciphers per key pair, seeded: same keys every run
	static List<ProprietaryOrJCECipher[]> ciphers(int count) throws GeneralSecurityException {
		SecureRandom random = SecureRandom.getInstance("SHA1PRNG");
		// Seeding SHA1PRNG before its first output makes its output depend on the seed alone.
		random.setSeed(1);
		KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
		g.initialize(1024, random);
		var ciphers = new ArrayList<ProprietaryOrJCECipher[]>();
		for (int k = 0; k < count; k++) {
			KeyPair kp = g.generateKeyPair();
			RSAPublicKey p = (RSAPublicKey) kp.getPublic();
			// One cipher from the public exponent and one from the private, on the same modulus,
			// so each decrypts what the other encrypts, as the tests use both ways.
			ciphers.add(new ProprietaryOrJCECipher[] { new ProprietaryOrJCECipher(p.getPublicExponent(), p.getModulus()),
					new ProprietaryOrJCECipher(((RSAPrivateKey) kp.getPrivate()).getPrivateExponent(), p.getModulus()) });
		}
		return ciphers;
	}

	@Test
	void printsEveryForm() throws Exception {
		Heading h = new Heading();
		h.add("A", "STRING");
		h.add("B", "INT");
		InsertionOrderRelation r = new InsertionOrderRelation(h);
		r.addTupleWithHeadingCheck(tuple(h, "A", "x\\(&", "B", "1"));
		r.addTupleWithHeadingCheck(tuple(h, "A", "y", "B", "2"));
		String rel = "RELATION(HEADING(A(STRING)B(INT))BODY(", plain = "TUPLE(A(x(&)B(1))TUPLE(A(y)B(2))",
				typed = "TUPLE(A(STRING(x(&))B(INT(1)))TUPLE(A(STRING(y))B(INT(2)))", esc = "TUPLE(A(x\\(&)B(1))TUPLE(A(y)B(2))",
				escTyped = "TUPLE(A(STRING(x\\(&))B(INT(1)))TUPLE(A(STRING(y))B(INT(2)))",
				xml = "<Tuple><A>x(&amp;</A><B>1</B></Tuple><Tuple><A>y</A><B>2</B></Tuple>";
		// The plain forms drop the escaping backslash, the escaped forms keep it, and the XML
		// forms write & as &amp;.
		assertEquals(rel + plain + "))", r.printValueWithoutTypeNames());
		assertEquals(rel + typed + "))", r.printValueWithTypeNames());
		assertEquals(rel + esc + "))", r.printValueEscapedWithoutTypeNames());
		assertEquals(rel + escTyped + "))", r.printValueEscapedWithTypeNames());
		assertEquals("BODY(" + plain + ")", r.printBodyWithBodyHeaderWithoutTypeNames());
		assertEquals("BODY(" + typed + ")", r.printBodyWithBodyHeaderWithTypeNames());
		assertEquals("BODY(" + esc + ")", r.printBodyEscapedWithBodyHeaderWithoutTypeNames());
		assertEquals("BODY(" + escTyped + ")", r.printBodyEscapedWithBodyHeaderWithTypeNames());
		assertEquals(plain, r.printBodyWithoutBodyHeaderWithoutTypeNames());
		assertEquals(typed, r.printBodyWithoutBodyHeaderWithTypeNames());
		assertEquals(esc, r.printBodyEscapedWithoutBodyHeaderWithoutTypeNames());
		assertEquals(escTyped, r.printBodyEscapedWithoutBodyHeaderWithTypeNames());
		assertEquals("<Relation><Heading><Attribute><Name>A</Name><Type>STRING</Type></Attribute><Attribute><Name>B</Name>"
				+ "<Type>INT</Type></Attribute></Heading><Body>" + xml + "</Body></Relation>", r.printValueXML());
		assertEquals("<Body>" + xml + "</Body>", r.printBodyXMLWithBodyHeader());
		assertEquals(xml, r.printBodyXMLWithoutBodyHeader());
	}

	@Test
	void headingCheckContainsAndRemove() throws Exception {
		Heading h = new Heading(), other = new Heading();
		h.add("A", "STRING");
		other.add("B", "STRING");
		InsertionOrderRelation r = new InsertionOrderRelation(h), some = new InsertionOrderRelation(h);
		r.addTupleWithHeadingCheck(tuple(h, "A", "1"));
		r.addTupleWithHeadingCheck(tuple(h, "A", "2"));
		// A tuple whose heading differs is refused.
		assertThrows(IllegalArgumentException.class, () -> r.addTupleWithHeadingCheck(tuple(other, "B", "1")));
		some.addTupleWithHeadingCheck(tuple(h, "A", "1"));
		assertTrue(r.containsTuples(some));
		some.addTupleWithHeadingCheck(tuple(h, "A", "3"));
		// containsTuples holds only while every tuple of the argument is in r; A(3) is not.
		assertFalse(r.containsTuples(some));
		// Only A(1) is removed, since A(3) is absent, so the count is 1 and A(2) remains.
		assertEquals(1, r.removeTuples(some));
		assertEquals("RELATION(HEADING(A(STRING))BODY(TUPLE(A(2))))", r.toString());
	}

	@Test
	void headingRefusesDuplicateName() throws Exception {
		Heading h = new Heading();
		h.add("A", "INT");
		// A second A is refused even with another type, and the heading keeps its first entry.
		assertThrows(DuplicateException.class, () -> h.add("A", new Heading()));
		assertEquals("HEADING(A(INT))", h.print());
	}

	@Test
	void rvaValueReadsNestedBody() throws Exception {
		Heading h = rvaRelation(0).getHeading();
		// The escaped value a\)b is read as a)b, as the plain print shows.
		String body = "TUPLE(ATTRIBUTENAME(A))TUPLE(ATTRIBUTENAME(a\\)b))";
		AbstractRelation rva = tuple(h, "NAME", "n", "R", body).rvaValue("R");
		assertEquals(body, rva.printBodyEscapedWithoutBodyHeaderWithoutTypeNames());
		assertEquals("TUPLE(ATTRIBUTENAME(A))TUPLE(ATTRIBUTENAME(a)b))", rva.printBodyWithoutBodyHeaderWithoutTypeNames());
		// An empty string gives an empty relation.
		assertEquals(0, tuple(h, "NAME", "n", "R", "").rvaValue("R").size());
		assertEquals("HEADING(NAME(STRING)R(RELATION(HEADING(ATTRIBUTENAME(STRING)))))", h.print());
		assertEquals("<Heading><Attribute><Name>NAME</Name><Type>STRING</Type></Attribute><Attribute><Name>R</Name><Type>RELATION<Heading>"
				+ "<Attribute><Name>ATTRIBUTENAME</Name><Type>STRING</Type></Attribute></Heading></Type></Attribute></Heading>", h.printXML());
	}

	@Test
	void relationWithRvaSurvivesMessage() throws Exception {
		AbstractRelation r = rvaRelation(2), got = send(r, null, null).getRelation();
		assertEquals(r, got);
		// The heading, the nested one included, must survive the message as well as the tuples.
		assertEquals(r.getHeading().print(), got.getHeading().print());
	}

	@Test
	void manyBlockRelationSurvivesCipheredMessage() throws Exception {
		// With 200 tuples the ciphered message spans many blocks; four key pairs are tried in both
		// directions.
		AbstractRelation r = rvaRelation(200);
		int k = 0;
		for (ProprietaryOrJCECipher[] c : ciphers(4)) {
			assertEquals(r, send(r, c[0], c[1]).getRelation(), "pub->priv " + k);
			assertEquals(r, send(r, c[1], c[0]).getRelation(), "priv->pub " + k++);
		}
	}

	@Test
	void cipherRoundTripsEveryBlockValue() throws Exception {
		ProprietaryOrJCECipher[] c = ciphers(1).get(0);
		// zeros encrypt to a 1-byte value; FF 80 01 is negative, its FF a redundant sign byte
		byte[] zeros = new byte[200], negative = { (byte) 0xFF, (byte) 0x80, 1 };
		assertAll(() -> assertArrayEquals(zeros, c[1].decrypt(c[0].encrypt(zeros))),
				() -> assertArrayEquals(negative, c[1].decrypt(c[0].encrypt(negative))));
	}
}
