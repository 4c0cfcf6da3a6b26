/*
 * Holds one tuple as the server sent it: each attribute's escaped value keyed by attribute name,
 * together with its heading. value() unescapes one attribute on demand. rvaValue() parses the
 * escaped body of a relation-valued attribute into a nested InsertionOrderRelation of further
 * ClientTuples. Equality and hashing rest on the escaped value map alone.
 */
package be.LORVAFEN.client;

import be.LORVAFEN.util.BracketParseResult;
import be.LORVAFEN.util.BracketParser;
import be.LORVAFEN.util.IntersectableMap;
import be.LORVAFEN.util.InvalidEscapedCharacterException;
import be.LORVAFEN.util.MissingEscapedCharacterException;

/**
 * A tuple as received from the server: each attribute's value is kept escaped, as it came.
 */
public final class ClientTuple extends AbstractTuple {

	private final IntersectableMap<String, String> escapedValues;

	public ClientTuple(final IntersectableMap<String, String> escapedValues, final Heading heading) {
		super(heading);
		this.escapedValues = escapedValues;
	}

	public String escapedValue(final String attributeName) {
		return escapedValues.get(attributeName);
	}

	public String value(final String attributeName) {
		try {
			// The unescape's two checked escape errors are both rethrown as
			// IllegalArgumentException, so callers handle no checked exceptions.
			return BracketParser.unMeta(escapedValue(attributeName));
		} catch (final InvalidEscapedCharacterException e) {
			throw new IllegalArgumentException(e);
		} catch (final MissingEscapedCharacterException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/**
	 * The escaped value of a relation-valued attribute is its body, one TUPLE(A(v)B(w)) per tuple,
	 * as printBodyEscapedWithoutBodyHeaderWithoutTypeNames writes it.
	 */
	public AbstractRelation rvaValue(final String attributeName) {
		// The nested heading comes from the attribute's RELATION type declaration, and every
		// nested tuple built below shares it.
		final Heading rvaHeading = getHeading().get(attributeName).getHeading();
		final AbstractRelation relation = new InsertionOrderRelation(rvaHeading);
		final String body = escapedValue(attributeName);
		int position = 0;
		while (position < body.length()) {
			// Each pass finds the next opening bracket, parses one bracketed tuple from there and
			// moves position past it, so "TUPLE(A(1))TUPLE(A(2))" yields two tuples.
			final int openingBracketPosition = body.indexOf('(', position);
			final BracketParseResult tupleBody = BracketParser.parse(body, openingBracketPosition);
			// The heading check is skipped because every nested tuple is built with the same
			// rvaHeading.
			relation.addTupleWithoutHeadingCheck(new ClientTuple(BracketParser.parseNameValues(tupleBody.getString()), rvaHeading));
			position = openingBracketPosition + tupleBody.getParsedCharCount();
		}
		return relation;
	}

	public IntersectableMap<String, String> values() {
		return escapedValues;
	}

	/**
	 * Tuples are equal when their values are.
	 */
	public boolean equals(final Object obj) {
		// The headings are not compared; two tuples with equal escaped values are equal.
		return obj instanceof ClientTuple && escapedValues.equals(((ClientTuple) obj).escapedValues);
	}

	public int hashCode() {
		return escapedValues.hashCode();
	}
}
