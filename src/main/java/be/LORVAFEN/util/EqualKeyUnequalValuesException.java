package be.LORVAFEN.util;

/**
 * This class implements an {@link Exception} that is thrown when an {@link IntersectableMap} is merged with another
 * {@link java.util.Map} and both maps contain the same key, but the value of that key is not the same in both maps.
 */
public class EqualKeyUnequalValuesException
		extends Exception
{

	/**
	 * The serialVersionUID of this class.
	 */
	private static final long serialVersionUID = 258570532543632423L;

	private Object value;

	private Object otherValue;

	private Object key;

	/**
	 * Creates a new instance of the {@link EqualKeyUnequalValuesException} class, specifying the key and the two
	 * conflicting values.
	 *
	 * @param InKey The conflicting key
	 *
	 * @param InValue The conflicting value
	 *
	 * @param InOtherValue The other conflicting value
	 */
	public EqualKeyUnequalValuesException(Object InKey, Object InValue, Object InOtherValue)
	{
		// union passes the value from the map being walked as InValue and the value already in the
		// result as InOtherValue. InValue may be null when the result already holds a non-null
		// value.
		key = InKey;
		value = InValue;
		otherValue = InOtherValue;
	}

	/**
	 * Returns the conflicting key.
	 *
	 * @return the conflicting key
	 */
	public final Object getKey()
	{
		return key;
	}

	/**
	 * Returns the other conflicting value.
	 *
	 * @return the other conflicting value
	 */
	public final Object getOtherValue()
	{
		return otherValue;
	}

	/**
	 * Returns the conflicting value.
	 *
	 * @return the conflicting value
	 */
	public final Object getValue()
	{
		return value;
	}

}
