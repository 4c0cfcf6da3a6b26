/*
 * Shared base for tuple containers that keeps the heading and builds every operation that spans
 * many tuples from four subclass primitives: iterator, size, add and remove. Adding with a heading
 * check compares only attribute-name sets before passing each tuple to the unchecked add. The
 * print methods concatenate each tuple's own rendering, optionally inside BODY(...),
 * RELATION(heading BODY(...)) or XML elements. The object conversions ask DBObjectFactory for a
 * constructor check and setter maps once per class, then build objects tuple by tuple.
 */
package be.LORVAFEN.client;

import be.LORVAFEN.client.jsba.ClassDoesNotImplementDBObjectException;
import be.LORVAFEN.client.jsba.DBObjectFactory;
import be.LORVAFEN.client.jsba.SetterMethod;
import be.erwinsmout.MyMessageFormat;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * This is an abstract class for a relation (which is a set of tuples) or for a bag (which is a list of tuples)
 * 
 * 
 */
public abstract class AbstractTupleContainer implements TupleContainer {

	/**
	 * Set at construction; the heading check, the RELATION and XML printers and the setter lookups
	 * all read it.
	 */
	private Heading heading;

	public AbstractTupleContainer(final Heading heading) {
		this.heading = heading;
	}

	/**
	 * Stops at the first tuple whose attribute names do not match; tuples added before it stay in
	 * this container.
	 */
	public final void addTuplesWithHeadingCheck(final TupleContainer tupleContainer) {
		for (Tuple tuple : tupleContainer) {
			addTupleWithHeadingCheck(tuple);
		}
	}

	public final void addTuplesWithoutHeadingCheck(final TupleContainer tupleContainer) {
		for (Tuple tuple : tupleContainer) {
			addTupleWithoutHeadingCheck(tuple);
		}
	}

	public final void addTupleWithHeadingCheck(final Tuple tuple) {
		// Only attribute-name sets are compared via Set.equals, so order is ignored and declared
		// types are not checked: {A,B} against {B,A} passes, while {A} against {A,B} throws
		// IllegalArgumentException.
		if (tuple.getHeading().keySet().equals(getHeading().keySet())) {
			addTupleWithoutHeadingCheck(tuple);
		} else
			throw new IllegalArgumentException(MyMessageFormat.format(Messages.getString("AbstractRelation.HeadingMismatch"), new Object[] { tuple,
					getHeading().keySet() }));
	}

	/**
	 * In AbstractRelation the tuple goes into the set when addOK accepts it; AbstractTupleBag
	 * appends it unconditionally.
	 */
	public abstract void addTupleWithoutHeadingCheck(Tuple tuple);

	public final Heading getHeading() {
		return heading;
	}

	public abstract Iterator<Tuple> iterator();

	public final String printBodyEscapedWithBodyHeaderWithoutTypeNames() {
		// The initial capacity is only a sizing hint of 256 characters per tuple; the builder
		// grows if the tuples print longer.
		StringBuilder sb = new StringBuilder(256 * size());
		// Tuples follow each other with no separator, so two tuples give
		// "BODY(TUPLE(A(1))TUPLE(A(2)))", and an empty container gives "BODY()".
		sb.append("BODY").append("(");
		for (Iterator<Tuple> i_tuples = iterator(); i_tuples.hasNext();) {
			final Tuple tuple = i_tuples.next();
			sb.append(tuple.printValueEscapedWithoutTypeNames());
		}
		return sb.append(')').toString();
	}

	public final String printBodyEscapedWithBodyHeaderWithTypeNames() {
		StringBuilder sb = new StringBuilder(256 * size());
		sb.append("BODY").append("(");
		for (Iterator<Tuple> i_tuples = iterator(); i_tuples.hasNext();) {
			final Tuple tuple = i_tuples.next();
			sb.append(tuple.printValueEscapedWithTypeNames());
		}
		return sb.append(')').toString();
	}

	/**
	 * Same tuple text as the BODY variant but without the wrapper, so an empty container gives "".
	 */
	public final String printBodyEscapedWithoutBodyHeaderWithoutTypeNames() {
		StringBuilder sb = new StringBuilder(256 * size());
		for (Iterator<Tuple> i_tuples = iterator(); i_tuples.hasNext();) {
			final Tuple tuple = i_tuples.next();
			sb.append(tuple.printValueEscapedWithoutTypeNames());
		}
		return sb.toString();
	}

	public final String printBodyEscapedWithoutBodyHeaderWithTypeNames() {
		StringBuilder sb = new StringBuilder(256 * size());
		for (Iterator<Tuple> i_tuples = iterator(); i_tuples.hasNext();) {
			final Tuple tuple = i_tuples.next();
			sb.append(tuple.printValueEscapedWithTypeNames());
		}
		return sb.toString();
	}

	public final String printBodyWithBodyHeaderWithoutTypeNames() {
		StringBuilder sb = new StringBuilder(256 * size());
		sb.append("BODY").append("(");
		for (Iterator<Tuple> i_tuples = iterator(); i_tuples.hasNext();) {
			final Tuple tuple = i_tuples.next();
			sb.append(tuple.printValueWithoutTypeNames());
		}
		return sb.append(')').toString();
	}

	public final String printBodyWithBodyHeaderWithTypeNames() {
		StringBuilder sb = new StringBuilder(256 * size());
		sb.append("BODY").append("(");
		for (Iterator<Tuple> i_tuples = iterator(); i_tuples.hasNext();) {
			final Tuple tuple = i_tuples.next();
			sb.append(tuple.printValueWithTypeNames());
		}
		return sb.append(')').toString();
	}

	public final String printBodyWithoutBodyHeaderWithoutTypeNames() {
		StringBuilder sb = new StringBuilder(256 * size());
		for (Iterator<Tuple> i_tuples = iterator(); i_tuples.hasNext();) {
			final Tuple tuple = i_tuples.next();
			sb.append(tuple.printValueWithoutTypeNames());
		}
		return sb.toString();
	}

	public final String printBodyWithoutBodyHeaderWithTypeNames() {
		StringBuilder sb = new StringBuilder(256 * size());
		for (Iterator<Tuple> i_tuples = iterator(); i_tuples.hasNext();) {
			final Tuple tuple = i_tuples.next();
			sb.append(tuple.printValueWithTypeNames());
		}
		return sb.toString();
	}

	/**
	 * The XML form of each tuple, inside one Body element.
	 */
	public final String printBodyXMLWithBodyHeader() {
		StringBuilder sb = new StringBuilder(256 * size());
		sb.append("<Body>");
		for (Iterator<Tuple> i_tuples = iterator(); i_tuples.hasNext();) {
			final Tuple tuple = i_tuples.next();
			sb.append(tuple.printValueXML());
		}
		return sb.append("</Body>").toString();
	}

	public final String printBodyXMLWithoutBodyHeader() {
		StringBuilder sb = new StringBuilder(256 * size());
		for (Iterator<Tuple> i_tuples = iterator(); i_tuples.hasNext();) {
			final Tuple tuple = i_tuples.next();
			sb.append(tuple.printValueXML());
		}
		return sb.toString();
	}

	public final String printValueEscapedWithoutTypeNames() {
		StringBuilder sb = new StringBuilder(256 * size());
		// heading.print() is placed directly before BODY(, and the closing "))" ends both BODY and
		// RELATION, so an empty container gives "RELATION(" followed by the heading text and
		// "BODY())".
		sb.append("RELATION").append("(").append(heading.print()).append("BODY").append("(");
		for (Iterator<Tuple> i_tuples = iterator(); i_tuples.hasNext();) {
			final Tuple tuple = i_tuples.next();
			sb.append(tuple.printValueEscapedWithoutTypeNames());
		}
		sb.append("))");
		return sb.toString();
	}

	public final String printValueEscapedWithTypeNames() {
		StringBuilder sb = new StringBuilder(256 * size());
		sb.append("RELATION").append("(").append(heading.print()).append("BODY").append("(");
		for (Iterator<Tuple> i_tuples = iterator(); i_tuples.hasNext();) {
			final Tuple tuple = i_tuples.next();
			sb.append(tuple.printValueEscapedWithTypeNames());
		}
		sb.append("))");
		return sb.toString();
	}

	public final String printValueWithoutTypeNames() {
		StringBuilder sb = new StringBuilder(256 * size());
		sb.append("RELATION(").append(heading.print()).append("BODY(");
		for (Iterator<Tuple> i_tuples = iterator(); i_tuples.hasNext();) {
			final Tuple tuple = i_tuples.next();
			sb.append(tuple.printValueWithoutTypeNames());
		}
		sb.append("))");
		return sb.toString();
	}

	public final String printValueWithTypeNames() {
		StringBuilder sb = new StringBuilder(256 * size());
		sb.append("RELATION").append("(").append(heading.print()).append("BODY").append("(");
		for (Iterator<Tuple> i_tuples = iterator(); i_tuples.hasNext();) {
			final Tuple tuple = i_tuples.next();
			sb.append(tuple.printValueWithTypeNames());
		}
		sb.append("))");
		return sb.toString();
	}

	/**
	 * The heading's XML and the Body element are wrapped together in one Relation element.
	 */
	public final String printValueXML() {
		StringBuilder sb = new StringBuilder(256 * size());
		sb.append("<Relation>").append(heading.printXML()).append("<Body>");
		for (Iterator<Tuple> i_tuples = iterator(); i_tuples.hasNext();) {
			final Tuple tuple = i_tuples.next();
			sb.append(tuple.printValueXML());
		}
		sb.append("</Body></Relation>");
		return sb.toString();
	}

	public abstract boolean removeTuple(Tuple tuple);

	/**
	 * Counts only the removals that removeTuple reports as successful, so tuples missing from this
	 * container add nothing; for a bag each call takes out a single occurrence.
	 */
	public final int removeTuples(final TupleContainer tupleContainer) {
		int i = 0;
		for (Tuple tuple : tupleContainer) {
			if (removeTuple(tuple)) i++;
		}
		return i;
	}

	public abstract int size();

	public final <C> C[] toObjectArray(final Class<C> objectClass) throws SettersMissingException, ConstructorMissingException,
			ClassDoesNotImplementDBObjectException {
		return DBObjectFactory.getObjectArray(this, objectClass);
	}

	/**
	 * Unlike toObjectArray, this variant does not declare SettersMissingException.
	 */
	public final <C> C[] toObjectArrayIgnoringMissingSetters(final Class<C> objectClass) throws ConstructorMissingException, ClassDoesNotImplementDBObjectException {
		return DBObjectFactory.getObjectArrayIgnoringMissingSetters(this, objectClass);
	}

	public final <C> Collection<C> toObjectCollection(final Class<C> objectClass) throws SettersMissingException, ConstructorMissingException,
			ClassDoesNotImplementDBObjectException {
		return DBObjectFactory.getObjectCollection(this, objectClass);
	}

	public final <C> Collection<C> toObjectCollectionIgnoringMissingSetters(final Class<C> objectClass) throws ConstructorMissingException,
			ClassDoesNotImplementDBObjectException {
		// verifies that a public no-arg constructor exists
		DBObjectFactory.getPublicNoArgConstructor(objectClass);
		// Setters are looked up once for the whole heading and reused for every tuple, rather than
		// once per tuple.
		HashMap<String, SetterMethod> setterMethods = DBObjectFactory.getSetterMethods(objectClass, heading);

		// Unlike toObjectsCollection, nothing here checks that every attribute has a setter;
		// objects are collected in iteration order.
		Collection<C> objects = new ArrayList<C>();
		for (Tuple tuple : this) {
			objects.add(DBObjectFactory.getObject(tuple, objectClass, setterMethods));
		}
		return objects;
	}

	/**
	 * @param objectClass
	 * @return Array of maps of object class as key and objects corresponding to the class as values.
	 * @throws SettersMissingException
	 * @throws ConstructorMissingException
	 * @throws ClassDoesNotImplementDBObjectException
	 */
	@SuppressWarnings("unchecked")
	public final Map<Class<?>, Object>[] toObjectsArray(final Class<?>[] objectClass) throws SettersMissingException, ConstructorMissingException,
			ClassDoesNotImplementDBObjectException {
		// toArray is given a raw Map array because Java cannot create arrays of a generic type, so
		// the result needs the unchecked cast.
		return (Map<Class<?>, Object>[]) toObjectsCollection(objectClass).toArray(new Map[0]);
	}

	/**
	 * @param objectClass
	 * @return Collection of map of object class as key and objects corresponding to the class as values.
	 * @throws SettersMissingException
	 * @throws ConstructorMissingException
	 * @throws ClassDoesNotImplementDBObjectException
	 */
	public final Collection<Map<Class<?>, Object>> toObjectsCollection(final Class<?>[] objectClass) throws SettersMissingException, ConstructorMissingException,
			ClassDoesNotImplementDBObjectException {
		// Before any object is built, every heading attribute must be covered by a setter in at
		// least one of the given classes.
		Set<String> attributeNames = getHeading().keySet();
		HashSet<String> unmatchedAttributeNames = new HashSet<String>();
		unmatchedAttributeNames.addAll(attributeNames);

		Map<Class<?>, HashMap<String, SetterMethod>> processingMap = new HashMap<Class<?>, HashMap<String, SetterMethod>>();
		// For each class, the constructor check and the setter map are done once; if a class
		// appears twice, its second map replaces the first under the same key.
		for (int i = 0; i < objectClass.length; i++) {
			// verifies that a public no-arg constructor exists
			DBObjectFactory.getPublicNoArgConstructor(objectClass[i]);
			HashMap<String, SetterMethod> setterMethods = DBObjectFactory.getSetterMethods(objectClass[i], heading);
			processingMap.put(objectClass[i], setterMethods);
			unmatchedAttributeNames.removeAll(setterMethods.keySet());
		}
		// Example: heading {A,B,C}, class X with a setter for A and class Y with a setter for B
		// leave {C}, and the exception names it; an empty class array with a non-empty heading
		// always throws.
		if (unmatchedAttributeNames.size() > 0) throw new SettersMissingException(unmatchedAttributeNames.toString());

		Collection<Map<Class<?>, Object>> maps = new ArrayList<Map<Class<?>, Object>>();
		for (Tuple tuple : this) {
			// Each tuple becomes one class-to-object map built from the prepared setter maps, in
			// this container's iteration order.
			maps.add(DBObjectFactory.toObjects(tuple, processingMap));
		}
		return maps;

	}

	/**
	 * Gives the plain RELATION(...) rendering without type names, whereas AbstractTuple.toString
	 * prints its values map instead.
	 */
	public final String toString() {
		return printValueWithoutTypeNames();
	}

}
