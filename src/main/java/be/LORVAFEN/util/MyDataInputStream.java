package be.LORVAFEN.util;

import be.erwinsmout.MyMessageFormat;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.UTFDataFormatException;
import java.util.Arrays;

public class MyDataInputStream
{

	private static final int READ_CHUNK_SIZE = 8192;

	/**
	 * Grows the buffer only as data arrives: it starts at no more than READ_CHUNK_SIZE and doubles
	 * up to byteLength, so a large stated length is not allocated all up front. For example, 20000
	 * bytes are read into 8192, then 16384, then 20000. A length of 0 returns an empty array. An
	 * early end throws EOFException from readFully.
	 */
	private static byte[] readLengthBytes(DataInputStream in, int byteLength) throws IOException
	{
		byte[] bytes = new byte[Math.min(byteLength, READ_CHUNK_SIZE)];
		int count = 0;

		while(count < byteLength)
		{
			if(count == bytes.length)
				bytes = Arrays.copyOf(bytes, (int)Math.min((long)byteLength, 2L * bytes.length));
			in.readFully(bytes, count, bytes.length - count);
			count = bytes.length;
		}

		return bytes;
	}

	/**
	 * Reads a UTF-8 string from the stream and returns it in a {@link String}.
	 * This method is similar to {@link java.io.DataInput#readUTF()}, but it can read a much greater number of chars.
	 *
	 * First the expected number of chars is read as an int, then the number of bytes in the UTF-8 representation
	 * of the data is read as an int.  Subsequently that many bytes are read in one go, after which they are decoded
	 * to a string.
	 *
	 * @param in The {@link DataInputStream} to read from and convert UTF-8 data to an unicode string.
	 *
	 * @return the {@link String} with the unicode text read.
	 *
	 * @exception IOException if an I/O error occurs or if the {@link DataInputStream} reaches the end 
	 */
	public static String getBigUTFString(DataInputStream in) throws IOException
	{
		// charLength only sizes the buffer, capped at byteLength because every char takes at least
		// one byte.
		int charLength = in.readInt();
		int byteLength = in.readInt();

		if(charLength < 0 || byteLength < 0)
			throw new UTFDataFormatException();

		byte[] bytes = readLengthBytes(in, byteLength);
		int count = 0;

		StringBuffer buffer = new StringBuffer(Math.min(charLength, byteLength));

		while(count < byteLength)
		{
			int c = bytes[count] & 0xff;
			char appendChar;

			// Only 1- to 3-byte sequences are accepted. A lead byte of the form 10xxxxxx or
			// 1111xxxx is rejected.
			switch(c >> 4)
			{
				case 0:
				case 1:
				case 2:
				case 3:
				case 4:
				case 5:
				case 6:
				case 7:
				{
					// 0xxxxxxx
					count++;
					buffer.append((char)c);
					break;
				}
				case 12:
				case 13:
				{
					// 110x xxxx 10xx xxxx
					count += 2;
					// Checked before indexing, so a sequence cut off by byteLength gives
					// UTFDataFormatException rather than an index error.
					if(count > byteLength)
						throw new UTFDataFormatException();
					// The array holds signed bytes; the masks below make the sign irrelevant.
					int char2 = bytes[count - 1];
					if((char2 & 0xC0) != 0x80)
						throw new UTFDataFormatException();
					appendChar = (char)(((c & 0x1F) << 6) | ((char2 & 0x3F) << 0));
					buffer.append(appendChar);
					break;
				}
				case 14:
				{
					// 1110 xxxx 10xx xxxx 10xx xxxx
					count += 3;
					if(count > byteLength)
						throw new UTFDataFormatException();
					int char2 = bytes[count - 2];
					int char3 = bytes[count - 1];
					if(((char2 & 0xC0) != 0x80) || ((char3 & 0xC0) != 0x80))
						throw new UTFDataFormatException();
					appendChar = (char)(((c & 0x0F) << 12) | ((char2 & 0x3F) << 6) | ((char3 & 0x3F) << 0));
					buffer.append(appendChar);
					break;
				}
				default:
				{
					// 10xx xxxx, 1111 xxxx
					throw new UTFDataFormatException();
				}
			}
		}

		return new String(buffer);
	}

	/**
	 * Reads a short char length and a short byte length from this stream, then reads that UTF-8 data and returns it in
	 * a {@link String}.
	 * 
	 * @param in The {@link DataInputStream} to read from and convert UTF-8 data to an unicode string.
	 * 
	 * @return the {@link String} with the unicode text read.
	 * 
	 * @exception IOException if an I/O error occurs.
	 * 
	 * @exception UTFDataFormatException if the read UTF-8 data does not meet the standards.
	 * 
	 * @exception java.io.EOFException if the {@link DataInputStream} reaches the end 
	 */
	public static String getSmallUTFString(DataInputStream in) throws IOException, UTFDataFormatException
	{
		// Both lengths are signed 16-bit values, widened to int for getUTFString.
		short charLength = in.readShort();
		short byteLength = in.readShort();
		return getUTFString(in, charLength, byteLength);
	}

	/**
	 * Reads <code>charlength</code> UTF-8 chars (<em>NOT</em> bytes) from this stream and returns them in
	 * a {@link String}. This method is similar to {@link java.io.DataInput#readUTF()}, but it can read a much greater
	 * number of chars.
	 * 
	 * @param in The {@link DataInputStream} to read from and convert UTF-8 data to an unicode string.
	 * 
	 * @param charlength The number of chars to return in the string.
	 * 
	 * @param byteLength The number of bytes to take from the {@link DataInputStream} to try to return a string of
	 *        <code>charlength</code> chars.
	 * 
	 * @return the {@link String} with the unicode text read.
	 * 
	 * @exception IOException if an I/O error occurs.
	 * 
	 * @exception UTFDataFormatException if the read UTF-8 data does not meet the standards.
	 * 
	 * @exception java.io.EOFException if the {@link DataInputStream} reaches the end without having read the specified number
	 *            of <code>byteLength</code> bytes.
	 */
	public static String getUTFString(DataInputStream in, int charlength, int byteLength) throws IOException, UTFDataFormatException
	{
		// The char array is allocated at charlength up front. Bytes are read one at a time,
		// stopping at whichever limit comes first, and both counts must then match exactly. A
		// multi-byte sequence may read past byteLength, which then fails the final check. An early
		// end throws EOFException from readUnsignedByte.
		char chars[] = new char[charlength];

		int c = 0;
		int bytes = 0;

		while(c < charlength && bytes < byteLength)
		{
			char rc;

			int b = in.readUnsignedByte();
			bytes++;

			switch(b >> 4)
			{
				case 0:
				case 1:
				case 2:
				case 3:
				case 4:
				case 5:
				case 6:
				case 7:
				{
					// 0b0xxxxxxx
					rc = (char)b;
					break;
				}
				case 12:
				case 13:
				{
					// 110x xxxx 10xx xxxx
					int b2 = in.readUnsignedByte();
					bytes++;
					if((b2 & 0xC0) != 0x80)
						throw new UTFDataFormatException(MyMessageFormat.format("Received UTF byte 2 {0}.", new String[]{Integer.toHexString(b2)}));
					rc = (char)(((b & 0x1F) << 6) | ((b2 & 0x3F) << 0));
					break;
				}
				case 14:
				{
					// 1110 xxxx 10xx xxxx 10xx xxxx
					int b2 = in.readUnsignedByte();
					bytes++;
					int b3 = in.readUnsignedByte();
					bytes++;
					if((b2 & 0xC0) != 0x80 || (b3 & 0xC0) != 0x80)
						throw new UTFDataFormatException(MyMessageFormat.format("Received UTF bytes 2-3 {0}-{1}.", new String[]{Integer.toHexString(b2), Integer.toHexString(b3)}));
					rc = (char)(((b & 0x0F) << 12) | ((b2 & 0x3F) << 6) | ((b3 & 0x3F) << 0));
					break;
				}
				default:
				{
					// 10xx xxxx, 1111 xxxx
					throw new UTFDataFormatException(MyMessageFormat.format("First UTF byte {0} received.", new String[]{Integer.toHexString(b)}));
				}
			}

			chars[c++] = rc;
		}

		if(c != charlength || bytes != byteLength)
			throw new UTFDataFormatException(MyMessageFormat.format("Specified byte length {0} and char length {1} did not match with UTF data found.  Processed {2} bytes and found {3} chars.", new String[]{
					Integer.toString(byteLength), Integer.toString(charlength), Integer.toString(bytes), Integer.toString(c)}));

		return new String(chars);
	}

	/**
	 * Reads exactly <code>byteCount</code> bytes from the {@link DataInputStream} <code>in</code> and returns them in
	 * a byte array.
	 * 
	 * @param in The {@link DataInputStream} to read from.
	 * 
	 * @param byteCount The number of bytes that will be read from the {@link DataInputStream} <code>in</code>.
	 * 
	 * @return the bytes read.
	 * 
	 * @exception IOException if an I/O error occurs.
	 * 
	 * @exception PrematureEOFException if the {@link DataInputStream} reached the premature end of transmission.
	 */
	public static byte[] readExactNumberOfBytes(DataInputStream in, int byteCount) throws IOException
	{
		byte[] inputBytes = new byte[byteCount];
		int totalBytesRead = 0;

		// Repeats because read may return fewer bytes than asked for. A byteCount of 0 returns an
		// empty array without reading.
		while(totalBytesRead != byteCount)
		{
			int bytesRead = in.read(inputBytes, totalBytesRead, byteCount - totalBytesRead);

			// At end of stream, reports how many bytes arrived out of how many were expected.
			if(bytesRead < 0)
			{
				throw new PrematureEOFException(totalBytesRead, byteCount);
			}

			totalBytesRead += bytesRead;
		}
		return inputBytes;
	}

}
