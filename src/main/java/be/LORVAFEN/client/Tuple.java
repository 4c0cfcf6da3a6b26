package be.LORVAFEN.client;

/**
 * A tuple: a value for each attribute of its heading.
 */
public interface Tuple {

	public Heading getHeading();

	/**
	 * @return the value of the attribute as received from the server, escaped.
	 */
	public String escapedValue(String attributeName);

	/**
	 * @return the unescaped value of the attribute.
	 */
	public <T> T value(String attributeName);

	/**
	 * @return the value of a relation-valued attribute, as a relation of its nested heading.
	 */
	public AbstractRelation rvaValue(String attributeName);

	public String printValueEscapedWithoutTypeNames();

	public String printValueEscapedWithTypeNames();

	public String printValueWithoutTypeNames();

	public String printValueWithTypeNames();

	public String printValueXML();
}
