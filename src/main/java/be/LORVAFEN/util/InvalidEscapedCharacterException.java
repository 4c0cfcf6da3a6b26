package be.LORVAFEN.util;

public class InvalidEscapedCharacterException
		extends
			Exception
{

	private static final long serialVersionUID = -4107145637648081039L;

	/**
	 * Creates a new instance of the {@link InvalidEscapedCharacterException} class with the offending
	 * invalid character and its position.
	 * 
	 * @param checkPos The position in the string of the invalid character
	 * 
	 * @param c The invalid character
	 */
	public InvalidEscapedCharacterException(int checkPos, char c)
	{
		// The character and position are kept only in the message text; no getters return them.
		super("Invalid character " + c + " at position " + checkPos);
	}
}
