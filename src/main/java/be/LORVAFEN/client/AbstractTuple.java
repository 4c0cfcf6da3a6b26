/*
 * Renders one tuple's attribute values as text in several formats and hands conversion to Java
 * objects over to DBObjectFactory. Subclasses supply each attribute's plain and escaped value and
 * the values() map. Each body printer walks the heading's entries in their iteration order and
 * appends name(value) or name(type(value)) pairs, or XML elements, with nothing between pairs. The
 * TUPLE(...) and <Tuple> printers wrap those bodies, and the possrep-name variants forward to the
 * type-name-free ones.
 */
package be.LORVAFEN.client;

import be.LORVAFEN.client.jsba.ClassDoesNotImplementDBObjectException;
import be.LORVAFEN.client.jsba.DBObjectFactory;
import be.LORVAFEN.util.IntersectableMap;

import java.util.Iterator;
import java.util.Map;

/**
 * 
 * This is an abstract class for a tuple
 * 
 * 
 * 
 */
public abstract class AbstractTuple implements Tuple {

	private Heading heading;

	public AbstractTuple(final Heading heading) {
		this.heading = heading;
	}

	/**
	 * Escaped text of one attribute's value; the printEscaped... methods call this where the plain
	 * printers call value, and that is the only way the two families differ.
	 */
	public abstract String escapedValue(String attributeName);

	public final Heading getHeading() {
		return heading;
	}

	/**
	 * Possrep names are not treated separately here, so this gives exactly the output of
	 * printBodyValueWithoutTypeNames.
	 */
	public final String printBodyValueWithoutPossrepNames() {
		return printBodyValueWithoutTypeNames();
	}

	/**
	 * Example: attributes A and B with values 1 and x give "A(1)B(x)"; an empty heading gives "".
	 */
	public final String printBodyValueWithoutTypeNames() {
		StringBuilder out = new StringBuilder(256);
		for (Iterator<Map.Entry<String, TypeDeclaration>> i_heading = getHeading().entrySet().iterator(); i_heading.hasNext();) {
			final String attributeName = i_heading.next().getKey();
			out.append(attributeName).append('(').append(value(attributeName)).append(')');
		}
		return out.toString();
	}

	/**
	 * Like the plain body, but the declared type name is nested around the value: attribute A of
	 * type T with value 1 gives "A(T(1))".
	 */
	public final String printBodyValueWithTypeNames() {
		StringBuilder out = new StringBuilder(256);
		for (Iterator<Map.Entry<String, TypeDeclaration>> i_heading = getHeading().entrySet().iterator(); i_heading.hasNext();) {
			final Map.Entry<String, TypeDeclaration> me = i_heading.next();
			final String attributeName = me.getKey();
			final String typeName = me.getValue().getTypeName();
			out.append(attributeName).append('(').append(typeName).append('(').append(value(attributeName)).append(')').append(')');
		}
		return out.toString();
	}

	public final String printBodyValueXML() {
		StringBuilder out = new StringBuilder(256);
		for (Iterator<Map.Entry<String, TypeDeclaration>> i_heading = getHeading().entrySet().iterator(); i_heading.hasNext();) {
			final Map.Entry<String, TypeDeclaration> me = i_heading.next();
			final String attributeName = me.getKey();
			// Each attribute becomes an element named after the attribute, with its value passed
			// through EntityRefs.toXML; the attribute name itself is inserted unchanged.
			out.append('<').append(attributeName).append('>').append(EntityRefs.toXML(value(attributeName))).append("</").append(attributeName).append('>');
		}
		return out.toString();
	}

	public final String printEscapedBodyValueWithoutPossrepNames() {
		return printEscapedBodyValueWithoutTypeNames();
	}

	public final String printEscapedBodyValueWithoutTypeNames() {
		StringBuilder out = new StringBuilder(256);
		for (Iterator<Map.Entry<String, TypeDeclaration>> i_heading = getHeading().entrySet().iterator(); i_heading.hasNext();) {
			final Map.Entry<String, TypeDeclaration> me = i_heading.next();
			final String attributeName = me.getKey();
			out.append(attributeName).append('(').append(escapedValue(attributeName)).append(')');
		}
		return out.toString();
	}

	public final String printEscapedBodyValueWithTypeNames() {
		StringBuilder out = new StringBuilder(256);
		for (Iterator<Map.Entry<String, TypeDeclaration>> i_heading = getHeading().entrySet().iterator(); i_heading.hasNext();) {
			final Map.Entry<String, TypeDeclaration> me = i_heading.next();
			final String attributeName = me.getKey();
			final String typeName = me.getValue().getTypeName();
			out.append(attributeName).append('(').append(typeName).append('(').append(escapedValue(attributeName)).append(')').append(')');
		}
		return out.toString();
	}

	public final String printEscapedValueWithoutPossrepNames() {
		return printValueEscapedWithoutTypeNames();
	}

	/**
	 * Wraps the escaped body, so the earlier example becomes "TUPLE(A(1)B(x))" built from escaped
	 * values, and an empty heading gives "TUPLE()".
	 */
	public final String printValueEscapedWithoutTypeNames() {
		return new StringBuilder(256).append("TUPLE(").append(printEscapedBodyValueWithoutTypeNames()).append(')').toString();
	}

	public final String printValueEscapedWithTypeNames() {
		return new StringBuilder(256).append("TUPLE(").append(printEscapedBodyValueWithTypeNames()).append(')').toString();
	}

	public final String printValueWithoutPossrepNames() {
		return printValueWithoutTypeNames();
	}

	public final String printValueWithoutTypeNames() {
		return new StringBuilder(256).append("TUPLE(").append(printBodyValueWithoutTypeNames()).append(')').toString();
	}

	public final String printValueWithTypeNames() {
		return new StringBuilder(256).append("TUPLE(").append(printBodyValueWithTypeNames()).append(')').toString();
	}

	/**
	 * The XML body elements are placed inside a single Tuple element.
	 */
	public final String printValueXML() {
		return new StringBuilder(256).append("<Tuple>").append(printBodyValueXML()).append("</Tuple>").toString();
	}

	/**
	 * All mapping from this tuple to an instance of objectClass is done by DBObjectFactory, and
	 * its checked exceptions pass straight through.
	 */
	public final <C> C toObject(final Class<C> objectClass) throws SettersMissingException, ConstructorMissingException, ClassDoesNotImplementDBObjectException {
		return DBObjectFactory.getObject(this, objectClass);
	}

	/**
	 * @param objectClass
	 * @return Map of object class as key and objects corresponding to the class as values.
	 * @throws SettersMissingException
	 * @throws ConstructorMissingException
	 * @throws ClassDoesNotImplementDBObjectException
	 */
	public final Map<Class<?>, Object> toObjects(final Class<?>[] objectClass) throws SettersMissingException, ConstructorMissingException,
			ClassDoesNotImplementDBObjectException {
		return DBObjectFactory.getObjects(this, objectClass);
	}

	/**
	 * Text comes from the values() map's own toString, not from the print methods, so its layout
	 * differs from printValueWithoutTypeNames.
	 */
	public String toString() {
		return values().toString();
	}

	public abstract IntersectableMap<?, ?> values();

	public abstract String value(String attributeName);

}
