/*
 * Decrypts blocks back into plain bytes by raising each to decryptExponent modulo modulus. A block
 * holds a 4-byte signed plain length, whose sign marks a value negated before encryption, then a
 * 4-byte encrypted length and the encrypted bytes. read() decodes one block at a time into
 * decryptedBuffer and serves it byte by byte; the array reads loop over read().
 */
package be.LORVAFEN.util;

import be.erwinsmout.NotFoundException;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.util.Arrays;

public class MyCipherInputStream
		extends
			FilterInputStream
{

	private BigInteger decryptExponent;

	private BigInteger modulus;

	private byte[] decryptedBuffer;

	/**
	 * -1 means no block is loaded yet, so read() fetches one before touching the still-null
	 * decryptedBuffer.
	 */
	private int currentOffset = -1;

	/**
	 * Creates a new instance of the {@link MyCipherInputStream} class.
	 * 
	 * @param inputStream The inputStream from which the encrypted blocks must be read
	 * 
	 * @param decryptExponent The decryption exponent
	 * 
	 * @param modulus The modulus
	 */
	public MyCipherInputStream(InputStream inputStream, BigInteger decryptExponent, BigInteger modulus)
	{
		super(inputStream);

		this.decryptExponent = decryptExponent;
		this.modulus = modulus;
	}

	private void getChunk()
		throws
			IOException, NotFoundException
	{
		int decryptedLength1 = in.read();

		// Input ending before a block starts is the normal end, which read() reports as -1; a
		// truncated header below is an IOException.
		if(decryptedLength1 < 0)
			throw new NotFoundException();

		int decryptedLength2 = in.read();
		int decryptedLength3 = in.read();
		int decryptedLength4 = in.read();

		if(decryptedLength2 < 0 || decryptedLength3 < 0 || decryptedLength4 < 0)
			throw new IOException();

		// Big-endian; bytes 00 00 00 10 give 16, while FF FF FF F0 give -16, marking a negated
		// block.
		int decryptedLength = (decryptedLength1 << 24) + (decryptedLength2 << 16) + (decryptedLength3 << 8) + decryptedLength4;

		boolean swapSign = false;

		if(decryptedLength < 0)
		{
			swapSign = true;
			decryptedLength = -decryptedLength;
		}

		// A 1024-bit modulus allows at most 129 bytes per block.
		int maxBlockLength = modulus.bitLength() / 8 + 1;

		if(decryptedLength < 0 || decryptedLength > maxBlockLength)
			throw new IOException();

		decryptedBuffer = new byte[decryptedLength];

		int encryptedLength1 = in.read();
		int encryptedLength2 = in.read();
		int encryptedLength3 = in.read();
		int encryptedLength4 = in.read();

		if(encryptedLength1 < 0 || encryptedLength2 < 0 || encryptedLength3 < 0 || encryptedLength4 < 0)
			throw new IOException();

		int encryptedLength = (encryptedLength1 << 24) + (encryptedLength2 << 16) + (encryptedLength3 << 8) + encryptedLength4;

		if(encryptedLength < 0 || encryptedLength > maxBlockLength)
			throw new IOException();

		// The encrypted bytes must be wide enough to hold any value below the modulus; with a
		// 1024-bit modulus, fewer than 128 bytes are rejected.
		if(modulus.compareTo(BigInteger.valueOf(2).pow(8 * encryptedLength)) >= 0)
			throw new IOException();

		byte[] encryptedBuffer = new byte[encryptedLength];

		int byteCount = in.readNBytes(encryptedBuffer, 0, encryptedBuffer.length);

		if(byteCount < encryptedBuffer.length)
			throw new IOException();

		byte[] shortDecryptedBuffer = new BigInteger(encryptedBuffer).modPow(decryptExponent, modulus).toByteArray();

		if(swapSign)
			shortDecryptedBuffer = new BigInteger(shortDecryptedBuffer).negate().toByteArray();

		if(shortDecryptedBuffer.length > decryptedBuffer.length)
			throw new IOException();

		// A negative block value is sign-extended to the block's length
		if(swapSign)
			Arrays.fill(decryptedBuffer, 0, decryptedBuffer.length - shortDecryptedBuffer.length, (byte)0xFF);
		// Right-aligning restores leading bytes that toByteArray drops; a 4-byte block 00 00 01 02
		// decodes to 01 02, copied to offsets 2 and 3.
		System.arraycopy(shortDecryptedBuffer, 0, decryptedBuffer, decryptedBuffer.length - shortDecryptedBuffer.length, shortDecryptedBuffer.length);

		currentOffset = 0;
	}
	
	/**
	 *  @see java.io.FilterInputStream#read()
	 */
	@Override
	public int read()
		throws
			IOException
	{
		if(currentOffset < 0 || currentOffset >= decryptedBuffer.length)
			try
			{
				getChunk();
			}
			catch(NotFoundException e)
			{
				return -1;
			}

		// Masking yields 0 to 255, so a data byte is never mistaken for the -1 end marker.
		return decryptedBuffer[currentOffset++] & 0xFF;
	}

	/**
	 *  @see java.io.FilterInputStream#read(byte[])
	 */
	@Override
	public int read(byte[] b)
		throws
			IOException
	{
		return read(b, 0, b.length);
	}

	/**
	 *  @see java.io.FilterInputStream#read(byte[], int, int)
	 */
	@Override
	public int read(byte[] b, int off, int len)
		throws
			IOException
	{
		for(int p = off; p < off + len; p++)
		{
			int ibyte = read();
			if(ibyte < 0)
				return p == off ? -1 : p - off;
			b[p] = (byte)ibyte;
		}

		return len;
	}

}
