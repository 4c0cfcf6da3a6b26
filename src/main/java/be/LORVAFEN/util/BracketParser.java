package be.LORVAFEN.util;

/**
 * Escapes, unescapes and parses texts of the form NAME(value)NAME(value)... in which the brackets and the
 * backslash inside a value are escaped with a backslash.
 */
public final class BracketParser
{

	/**
	 * The escape character.
	 */
	public static final char ESCAPE = '\\';

	/**
	 * Escapes every '(', ')' and '\' in the value with a backslash, so that the value can stand inside NAME(value).
	 * 
	 * @param value The value to escape.
	 * 
	 * @return the escaped value, or null if value is null.
	 */
	public static String meta(String value)
	{
		if(value == null)
			return null;

		// Sized for the case with nothing to escape. The builder grows by one char per escape.
		StringBuilder escaped = new StringBuilder(value.length());

		for(int i = 0; i < value.length(); i++)
		{
			char c = value.charAt(i);
			// The backslash is escaped too, so that unMeta can tell an escape from a literal one.
			// a(b)\ becomes a\(b\)\\.
			if(c == '(' || c == ')' || c == ESCAPE)
				escaped.append(ESCAPE);
			escaped.append(c);
		}

		return escaped.toString();
	}

	/**
	 * Undoes {@link #meta(String)}.
	 * 
	 * @param escaped The escaped value.
	 * 
	 * @return the unescaped value, or null if escaped is null.
	 * 
	 * @exception InvalidEscapedCharacterException if a backslash is followed by a character other than '(', ')' or
	 *            '\'.
	 * 
	 * @exception MissingEscapedCharacterException if the escaped value ends in a backslash.
	 */
	public static String unMeta(String escaped) throws InvalidEscapedCharacterException, MissingEscapedCharacterException
	{
		if(escaped == null)
			return null;

		StringBuilder value = new StringBuilder(escaped.length());

		for(int i = 0; i < escaped.length(); i++)
		{
			char c = escaped.charAt(i);
			if(c == ESCAPE)
			{
				// Moves past the backslash to the character it escapes.
				i++;
				// A lone backslash at the end escapes nothing.
				if(i == escaped.length())
					throw new MissingEscapedCharacterException();
				c = escaped.charAt(i);
				if(c != '(' && c != ')' && c != ESCAPE)
					throw new InvalidEscapedCharacterException(i, c);
			}
			value.append(c);
		}

		return value.toString();
	}

	/**
	 * Finds the bracket that matches the opening bracket at <code>openingBracketPosition</code>, counting nested
	 * unescaped brackets. A backslash makes the character after it a plain one.
	 * 
	 * @param text The text to parse.
	 * 
	 * @param openingBracketPosition The position of the opening bracket in the text.
	 * 
	 * @return the content between the two brackets, still escaped, and the number of characters parsed, both
	 *         brackets included.
	 * 
	 * @exception IllegalArgumentException if there is no opening bracket at that position, or no matching closing
	 *            bracket.
	 */
	public static BracketParseResult parse(String text, int openingBracketPosition)
	{
		// The position must point at an opening bracket inside the text.
		if(openingBracketPosition < 0 || openingBracketPosition >= text.length() || text.charAt(openingBracketPosition) != '(')
			throw new IllegalArgumentException("No opening bracket at position " + openingBracketPosition + " in " + text);

		// Counting starts at the opening bracket itself, so depth is 1 after the first character.
		int depth = 0;

		for(int i = openingBracketPosition; i < text.length(); i++)
		{
			char c = text.charAt(i);
			if(c == ESCAPE)
			{
				// Skips the escaped character, so \( and \) do not change the depth. A backslash
				// at the end just ends the loop with no match.
				i++;
			}
			else if(c == '(')
			{
				depth++;
			}
			else if(c == ')')
			{
				depth--;
				if(depth == 0)
					return new BracketParseResult(text.substring(openingBracketPosition + 1, i), i - openingBracketPosition + 1);
			}
		}

		throw new IllegalArgumentException("No matching closing bracket for position " + openingBracketPosition + " in " + text);
	}

	/**
	 * Reads a text of the form NAME(value)NAME(value)... into a map from each name to its value, still escaped, in
	 * the order of the text.
	 * 
	 * @param text The text to parse.
	 * 
	 * @return the names and their escaped values, empty for an empty text.
	 * 
	 * @exception IllegalArgumentException if the text is not of that form.
	 */
	public static IntersectableLinkedHashMap<String, String> parseNameValues(String text)
	{
		IntersectableLinkedHashMap<String, String> nameValues = new IntersectableLinkedHashMap<String, String>();
		int position = 0;

		// An empty text returns an empty map.
		while(position < text.length())
		{
			// A name runs up to the first '(' after the current position, so it can never contain
			// one.
			int openingBracketPosition = text.indexOf('(', position);
			if(openingBracketPosition < 0)
				throw new IllegalArgumentException("No opening bracket after position " + position + " in " + text);

			String name = text.substring(position, openingBracketPosition);
			if(name.length() == 0 || name.indexOf(')') >= 0 || name.indexOf(ESCAPE) >= 0)
				throw new IllegalArgumentException("Invalid name at position " + position + " in " + text);

			BracketParseResult value = parse(text, openingBracketPosition);
			nameValues.put(name, value.getString());
			// The next name starts right after the closing bracket. For "A(1)B(2)", after A the
			// position is 1 + 3 = 4.
			position = openingBracketPosition + value.getParsedCharCount();
		}

		return nameValues;
	}

	private BracketParser()
	{

	}

}
