package be.LORVAFEN.util;

import java.io.EOFException;

/**
 * This class implements an {@link EOFException} that is thrown when a stream ends before the expected number of
 * bytes could be read from it.
 */
public class PrematureEOFException
		extends
			EOFException
{

	private static final long serialVersionUID = 1L;

	/**
	 * Creates a new instance of the {@link PrematureEOFException} class.
	 * 
	 * @param bytesRead The number of bytes read before the end of the stream
	 * 
	 * @param bytesExpected The number of bytes that were expected
	 */
	public PrematureEOFException(int bytesRead, int bytesExpected)
	{
		// For example, (3, 8) gives "Premature end of stream: read 3 of 8 expected bytes."
		super("Premature end of stream: read " + bytesRead + " of " + bytesExpected + " expected bytes.");
	}
}
