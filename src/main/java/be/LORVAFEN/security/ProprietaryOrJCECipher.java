package be.LORVAFEN.security;

import be.LORVAFEN.util.MyCipherInputStream;
import be.LORVAFEN.util.MyCipherOutputStream;
import be.LORVAFEN.util.MyDataInputStream;
import be.LORVAFEN.util.MyDataOutputStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The cipher that a server names in its hello, for every message after it. "SPE" is this
 * project's own cipher: the MyCipherOutputStream / MyCipherInputStream pair over one exponent and
 * a modulus, so that what one side encrypts with the one exponent of a key pair, the other side
 * decrypts with the other. Any other name is a javax.crypto.Cipher with a secret key.
 */
public final class ProprietaryOrJCECipher {

	/**
	 * The name that marks the project's own cipher, on the wire and in getName.
	 */
	public static final String SPE = "SPE"; //$NON-NLS-1$

	private final String name;

	private final BigInteger exponent;

	private final BigInteger modulus;

	private final Key key;

	/**
	 * An SPE cipher.
	 */
	public ProprietaryOrJCECipher(final BigInteger exponent, final BigInteger modulus) {
		this.name = SPE;
		this.exponent = exponent;
		this.modulus = modulus;
		// encrypt, decrypt and toStream pick the SPE path by key being null, not by name. A JCE
		// cipher therefore needs a non-null key.
		this.key = null;
	}

	/**
	 * A javax.crypto.Cipher of the given name.
	 */
	public ProprietaryOrJCECipher(final String name, final Key key) {
		this.name = name;
		this.exponent = null;
		this.modulus = null;
		this.key = key;
	}

	public String getName() {
		return name;
	}

	public byte[] encrypt(final byte[] bytes) throws IOException {
		if (key == null) {
			final ByteArrayOutputStream encrypted = new ByteArrayOutputStream();
			final MyCipherOutputStream cipherOutputStream = new MyCipherOutputStream(encrypted, exponent, modulus);
			cipherOutputStream.write(bytes);
			// Flushed before the buffer is read, so that any bytes the cipher stream still holds
			// reach encrypted first.
			cipherOutputStream.flush();
			return encrypted.toByteArray();
		}
		return jceCipher(Cipher.ENCRYPT_MODE, bytes);
	}

	public byte[] decrypt(final byte[] bytes) throws IOException {
		if (key == null) {
			// Decrypts the whole array, up to the end of the input.
			return new MyCipherInputStream(new ByteArrayInputStream(bytes), exponent, modulus).readAllBytes();
		}
		return jceCipher(Cipher.DECRYPT_MODE, bytes);
	}

	private byte[] jceCipher(final int mode, final byte[] bytes) throws IOException {
		try {
			// A new Cipher is built and initialised for each call, so no state carries from one
			// message to the next. The name is the full transformation.
			final Cipher cipher = Cipher.getInstance(name);
			cipher.init(mode, key);
			return cipher.doFinal(bytes);
		} catch (final GeneralSecurityException e) {
			// Wrapped so that callers deal with one exception type for stream and cipher failures.
			throw new IOException(e);
		}
	}

	/**
	 * Writes the name and the key: for SPE the exponent and the modulus, else the key's bytes.
	 */
	public void toStream(final DataOutputStream out) throws IOException {
		MyDataOutputStream.writeSmallUTF(name, out);
		// BigInteger.toByteArray is the two's-complement form that new BigInteger(byte[]) in
		// fromStream reads back to the same value. SPE writes two parts, a JCE cipher one.
		final byte[][] parts = key == null ? new byte[][] { exponent.toByteArray(), modulus.toByteArray() } : new byte[][] { key.getEncoded() };
		for (final byte[] part : parts) {
			out.writeInt(part.length);
			out.write(part);
		}
	}

	/**
	 * Reads what toStream wrote.
	 */
	public static ProprietaryOrJCECipher fromStream(final DataInputStream in) throws IOException {
		final String name = MyDataInputStream.getSmallUTFString(in);
		final byte[] first = MyDataInputStream.readExactNumberOfBytes(in, in.readInt());
		// Only SPE has a second part, the modulus.
		if (name.equals(SPE)) {
			return new ProprietaryOrJCECipher(new BigInteger(first), new BigInteger(MyDataInputStream.readExactNumberOfBytes(in, in.readInt())));
		}
		// The key algorithm is the part before the first '/'. "AES/CBC/PKCS5Padding" gives "AES",
		// and a name without '/' is used whole.
		return new ProprietaryOrJCECipher(name, new SecretKeySpec(first, name.split("/")[0])); //$NON-NLS-1$
	}
}
