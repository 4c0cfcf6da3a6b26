/*
 * Hashes a buffer's bytes from its start: for each 4-byte word, then any leftover 2-byte and
 * 1-byte piece, the running value is squared and multiplied by the piece, modulo HASHMOD.
 */
package be.LORVAFEN.util;

import java.nio.ByteBuffer;

public class Hasher
{

	static final int HASHMOD = 23878069;

	public static int hash(ByteBuffer bb)
	{
		long v = 1;

		bb.rewind();
		while(bb.remaining() > 3)
		{
			long wv = bb.getInt();
			if(wv <= 0)
				wv += 4294967296L;
			v = (v * v) % HASHMOD;
			v = (v * (wv % HASHMOD)) % HASHMOD;
		}

		if(bb.remaining() > 1)
		{
			long wv = bb.getShort();
			if(wv <= 0)
				wv += 4294967296L;
			v = (v * v) % HASHMOD;
			v = (v * (wv % HASHMOD)) % HASHMOD;
		}

		if(bb.remaining() > 0)
		{
			long wv = bb.get();
			if(wv <= 0)
				wv += 4294967296L;
			v = (v * v) % HASHMOD;
			v = (v * (wv % HASHMOD)) % HASHMOD;
		}

		// An empty buffer never enters a step, so it hashes to 1.
		return (int)v;
	}

}
