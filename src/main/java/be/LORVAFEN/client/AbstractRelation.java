package be.LORVAFEN.client;

import java.util.Iterator;
import java.util.Set;

/**
 * 
 * This is an abstract class for a relation, backed by a set of tuples.
 * 
 * 
 * 
 */
public abstract class AbstractRelation extends AbstractTupleContainer implements Relation {

	/**
	 * The tuples of this relation.
	 */
	private Set<Tuple> set;

	/**
	 * The given set becomes the backing store, so its implementation decides how tuples match in
	 * contains and remove.
	 */
	public AbstractRelation(final Heading heading, final Set<Tuple> set) {
		super(heading);
		this.set = set;
	}

	public final void addTupleWithoutHeadingCheck(final Tuple tuple) {
		try {
			// A tuple that addOK rejects is dropped silently, and a duplicate leaves the set
			// unchanged.
			if (addOK(tuple)) set.add(tuple);
		}
		catch (NoSuchMethodError e) {
			// addOK not available: add unconditionally
			set.add(tuple);
		}
	}

	public abstract boolean addOK(Tuple tuple);

	public final boolean containsTuples(final TupleContainer tupleContainer) {
		for (Iterator<Tuple> i_tupleContainer = tupleContainer.iterator(); i_tupleContainer.hasNext();) {
			if (!containsTuple(i_tupleContainer.next())) return false;
		}
		return true;
	}

	/**
	 * @param t
	 * @return true iff this contains t.
	 */
	public final boolean containsTuple(final Tuple t) {
		return set.contains(t);
	}

	/**
	 * Equality and hash code both use only the tuple sets. The heading is not compared.
	 */
	public final boolean equals(final Object obj) {
		return obj instanceof AbstractRelation && set.equals(((AbstractRelation) obj).set);
	}

	/**
	 * Returns the backing set itself, so changes made through it bypass addOK.
	 */
	public final Set<Tuple> getTupleSet() {
		return set;
	}

	public final int hashCode() {
		return set.hashCode();
	}

	public final Iterator<Tuple> iterator() {
		return set.iterator();
	}

	public final int size() {
		return set.size();
	}

	/***
	 * removes the requested tuple
	 * @param t
	 */
	public final boolean removeTuple(final Tuple t) {
		return set.remove(t);
	}

	public final void clear() {
		set.clear();
	}

}
