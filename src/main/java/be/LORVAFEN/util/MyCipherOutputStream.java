package be.LORVAFEN.util;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;

public class MyCipherOutputStream
		extends
			FilterOutputStream
{

	private BigInteger encryptExponent;

	private BigInteger modulus;

	private byte[] decryptedBuffer;

	private int currentOffset;

	/**
	 * Creates a new instance of the {@link MyCipherOutputStream} class.
	 * 
	 * @param outputStream The outputStream to which the encrypted blocks must be written
	 * 
	 * @param encryptExponent The encryption exponent
	 * 
	 * @param modulus The modulus
	 */
	public MyCipherOutputStream(OutputStream outputStream, BigInteger encryptExponent, BigInteger modulus)
	{
		super(outputStream);

		currentOffset = 0;
		this.encryptExponent = encryptExponent;
		this.modulus = modulus;

		// Plaintext blocks are a whole number of 4-byte words below the modulus width: 1024 or
		// 1030 bits both give 128 bytes. A modulus under 32 bits gives an empty buffer.
		int blockSize = modulus.bitLength() / 32 * 4;

		decryptedBuffer = new byte[blockSize];
	}

	private void writeBigIntegerBytes(byte[] decryptedBufferToWrite)
		throws
			IOException
	{
		// Leading zero bytes are lost in the BigInteger, but the stored length lets the reader
		// restore them.
		BigInteger decryptedBigInteger = new BigInteger(decryptedBufferToWrite);

		int swapSign = 1;

		// A negative block value is negated so modPow gets a non-negative base. The sign travels
		// in the stored length.
		if(decryptedBigInteger.signum() < 0)
		{
			swapSign = -1;
			decryptedBigInteger = decryptedBigInteger.negate();
		}

		byte[] encryptedBytes = decryptedBigInteger.modPow(encryptExponent, modulus).toByteArray();
		// A block is written at least as wide as the modulus, as MyCipherInputStream requires
		int minimumEncryptedLength = (modulus.bitLength() + 7) / 8;
		if(encryptedBytes.length < minimumEncryptedLength)
		{
			byte[] paddedEncryptedBytes = new byte[minimumEncryptedLength];
			System.arraycopy(encryptedBytes, 0, paddedEncryptedBytes, minimumEncryptedLength - encryptedBytes.length, encryptedBytes.length);
			encryptedBytes = paddedEncryptedBytes;
		}

		// The sign of the stored decrypted length tells whether the block value was negated before encryption
		int decryptedLength = decryptedBufferToWrite.length * swapSign;

		// Written big-endian; write(int) keeps only the low 8 bits. A negated length of 128 is
		// written as FF FF FF 80, which the reader reassembles to -128.
		out.write(decryptedLength >> 24);
		out.write(((decryptedLength & 0xFF0000)) >> 16);
		out.write(((decryptedLength & 0x00FF00)) >> 8);
		out.write(((decryptedLength & 0x0000FF)));

		int encryptedLength = encryptedBytes.length;
		out.write(encryptedLength >> 24);
		out.write(((encryptedLength & 0xFF0000)) >> 16);
		out.write(((encryptedLength & 0x00FF00)) >> 8);
		out.write((encryptedLength & 0x0000FF));

		out.write(encryptedBytes);

		currentOffset = 0;
	}

	private void writeIncompleteBlock()
		throws
			IOException
	{
		if(currentOffset > 0)
		{
			byte shortDecryptedBuffer[] = new byte[currentOffset];

			System.arraycopy(decryptedBuffer, 0, shortDecryptedBuffer, 0, currentOffset);

			writeBigIntegerBytes(shortDecryptedBuffer);
		}
	}

	/**
	 * @see java.io.FilterOutputStream#close()
	 */
	@Override
	public void close()
		throws
			IOException
	{
		// The pending partial block must be written before the underlying stream closes.
		writeIncompleteBlock();
		
		out.close();
	}

	/**
	 * @see java.io.FilterOutputStream#flush()
	 */
	@Override
	public void flush()
		throws
			IOException
	{
		// Each flush emits the partial data as its own shorter block, so block sizes on the stream
		// depend on when flushes happen.
		writeIncompleteBlock();
		
		out.flush();
	}

	/**
	 * @see java.io.OutputStream#write(int)
	 */
	@Override
	public void write(int b)
		throws
			IOException
	{
		decryptedBuffer[currentOffset++] = (byte)(b & 0xFF);

		if(currentOffset >= decryptedBuffer.length)
			writeBigIntegerBytes(decryptedBuffer); // currentOffset is reset to 0 by this function
	}
}
