package be.LORVAFEN.client;

/**
 * The type of an attribute: a type name, or RELATION with the nested heading of a relation-valued
 * attribute.
 */
public final class TypeDeclaration {

	public static final String RELATION = "RELATION"; //$NON-NLS-1$

	private final String typeName;

	private final Heading heading;

	TypeDeclaration(final String typeName) {
		this.typeName = typeName;
		this.heading = null;
	}

	/**
	 * A nested heading always comes with type name RELATION, so printers can test the heading for
	 * null.
	 */
	TypeDeclaration(final Heading heading) {
		this.typeName = RELATION;
		this.heading = heading;
	}

	public String getTypeName() {
		return typeName;
	}

	/**
	 * @return the nested heading of a relation-valued attribute, null for any other type.
	 */
	public Heading getHeading() {
		return heading;
	}
}
