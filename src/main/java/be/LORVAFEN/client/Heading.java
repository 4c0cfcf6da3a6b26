package be.LORVAFEN.client;

import be.LORVAFEN.util.MyDataOutputStream;
import be.erwinsmout.MyMessageFormat;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The attributes of a relation or tuple, in the order they were added, each with its type.
 */
public final class Heading extends LinkedHashMap<String, TypeDeclaration> {

	private static final long serialVersionUID = 1L;

	public void add(final String attributeName, final String typeName) throws DuplicateException {
		add(attributeName, new TypeDeclaration(typeName));
	}

	/**
	 * Adds a relation-valued attribute with the given nested heading.
	 */
	public void add(final String attributeName, final Heading heading) throws DuplicateException {
		add(attributeName, new TypeDeclaration(heading));
	}

	private void add(final String attributeName, final TypeDeclaration typeDeclaration) throws DuplicateException {
		// Adding a name twice fails instead of replacing. Note that put, inherited from
		// LinkedHashMap, still replaces without this check.
		if (containsKey(attributeName)) throw new DuplicateException(MyMessageFormat.format(Messages.getString("Heading.DuplicateAttribute"), new String[] { attributeName })); //$NON-NLS-1$
		put(attributeName, typeDeclaration);
	}

	/**
	 * For example "HEADING(A(STRING)R(RELATION(HEADING(B(INT)))))".
	 */
	public String print() {
		final StringBuilder sb = new StringBuilder("HEADING("); //$NON-NLS-1$
		for (final Map.Entry<String, TypeDeclaration> me : entrySet()) {
			// A relation-valued attribute has type name RELATION, and its heading follows in an
			// extra bracket.
			sb.append(me.getKey()).append('(').append(me.getValue().getTypeName());
			if (me.getValue().getHeading() != null) sb.append('(').append(me.getValue().getHeading().print()).append(')');
			sb.append(')');
		}
		return sb.append(')').toString();
	}

	public String printXML() {
		final StringBuilder sb = new StringBuilder("<Heading>"); //$NON-NLS-1$
		for (final Map.Entry<String, TypeDeclaration> me : entrySet()) {
			// Names and type names are escaped for XML. A nested heading is written inside its
			// Type element.
			sb.append("<Attribute><Name>").append(EntityRefs.toXML(me.getKey())).append("</Name><Type>").append(EntityRefs.toXML(me.getValue().getTypeName())); //$NON-NLS-1$ //$NON-NLS-2$
			if (me.getValue().getHeading() != null) sb.append(me.getValue().getHeading().printXML());
			sb.append("</Type></Attribute>"); //$NON-NLS-1$
		}
		return sb.append("</Heading>").toString(); //$NON-NLS-1$
	}

	/**
	 * Writes the degree, then each attribute name and type name, a relation type followed by its
	 * nested heading: what DmlExecutedMessageTypeV1_0 reads back.
	 */
	public void toStream1_0(final DataOutputStream out) throws IOException {
		// The degree tells the reader how many attributes follow. Heading A STRING, R RELATION(B
		// INT) writes 2, A, STRING, R, RELATION, 1, B, INT.
		out.writeInt(size());
		for (final Map.Entry<String, TypeDeclaration> me : entrySet()) {
			MyDataOutputStream.writeSmallUTF(me.getKey(), out);
			MyDataOutputStream.writeSmallUTF(me.getValue().getTypeName(), out);
			// A nested heading writes its own degree first. The order of writes must match what
			// the reader expects.
			if (me.getValue().getHeading() != null) me.getValue().getHeading().toStream1_0(out);
		}
	}
}
