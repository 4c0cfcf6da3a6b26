package be.LORVAFEN.util;

import java.io.DataOutputStream;
import java.io.IOException;

public class MyDataOutputStream
{

	/**
	 * Encodes the string char by char: each char, surrogates included, becomes one byte (0x0000-0x007F), two bytes
	 * (0x0080-0x07FF) or three bytes (0x0800-0xFFFF), the only forms {@link MyDataInputStream} reads.
	 * 
	 * @param s The string to encode.
	 * 
	 * @return the encoded bytes.
	 */
	private static byte[] getUTFBytes(String s)
	{
		// The first pass sizes the array exactly, so the second pass fills it with no copying.
		int byteLength = 0;

		for(int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			// Char 0 takes one byte, 0x00, where DataOutputStream.writeUTF would use two.
			if(c <= 0x007F)
				byteLength += 1;
			else if(c <= 0x07FF)
				byteLength += 2;
			else
				byteLength += 3;
		}

		byte[] bytes = new byte[byteLength];
		int count = 0;

		for(int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			if(c <= 0x007F)
			{
				// 0xxx xxxx
				bytes[count++] = (byte)c;
			}
			else if(c <= 0x07FF)
			{
				// 110x xxxx 10xx xxxx
				bytes[count++] = (byte)(0xC0 | (c >> 6));
				// The char is split into 5 and 6 bits. U+00E9 gives C3 A9.
				bytes[count++] = (byte)(0x80 | (c & 0x3F));
			}
			else
			{
				// 1110 xxxx 10xx xxxx 10xx xxxx
				bytes[count++] = (byte)(0xE0 | (c >> 12));
				// The char is split into 4, 6 and 6 bits. U+20AC gives E2 82 AC. A surrogate pair
				// gives two such groups, 6 bytes.
				bytes[count++] = (byte)(0x80 | ((c >> 6) & 0x3F));
				bytes[count++] = (byte)(0x80 | (c & 0x3F));
			}
		}

		return bytes;
	}

	/**
	 * Writes the char count of the string as a short, then the byte count of its UTF-8 form as a short, then those
	 * bytes. This is the inverse of {@link MyDataInputStream#getSmallUTFString(java.io.DataInputStream)}.
	 * 
	 * @param s The string to write.
	 * 
	 * @param out The {@link DataOutputStream} to write to.
	 * 
	 * @exception IOException if an I/O error occurs.
	 */
	public static void writeSmallUTF(String s, DataOutputStream out) throws IOException
	{
		byte[] bytes = getUTFBytes(s);
		// writeShort keeps only the low 16 bits, so the char count and the byte count must each
		// stay at or below 65535. Three-byte chars reach the byte limit at 21845 chars.
		out.writeShort(s.length());
		out.writeShort(bytes.length);
		out.write(bytes);
	}

	/**
	 * Writes the char count of the string as an int, then the byte count of its UTF-8 form as an int, then those
	 * bytes. This is the inverse of {@link MyDataInputStream#getBigUTFString(java.io.DataInputStream)}.
	 * 
	 * @param s The string to write.
	 * 
	 * @param out The {@link DataOutputStream} to write to.
	 * 
	 * @exception IOException if an I/O error occurs.
	 */
	public static void writeBigUTF(String s, DataOutputStream out) throws IOException
	{
		byte[] bytes = getUTFBytes(s);
		// Int lengths lift the 16-bit limit of writeSmallUTF. The layout is otherwise the same.
		out.writeInt(s.length());
		out.writeInt(bytes.length);
		out.write(bytes);
	}

}
