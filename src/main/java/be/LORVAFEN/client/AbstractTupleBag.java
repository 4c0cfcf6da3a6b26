/*
 * Keeps a bag's tuples in a list supplied by the caller, so duplicates and insertion order are
 * kept, and adding appends without consulting addOK.
 */
package be.LORVAFEN.client;

import java.util.Iterator;
import java.util.List;

/**
 * This is an abstract class for a tuple bag, backed by a list of tuples.
 * 
 */
public abstract class AbstractTupleBag extends AbstractTupleContainer implements TupleBag {

	/**
	 * The tuples of this bag.
	 */
	private List<Tuple> list;

	public AbstractTupleBag(final Heading heading, final List<Tuple> list) {
		super(heading);
		this.list = list;
	}

	public abstract boolean addOK(Tuple tuple);

	public final void addTupleWithoutHeadingCheck(final Tuple t) {
		list.add(t);
	}

	public final void clear() {
		list.clear();
	}

	public final boolean containsTuple(final Tuple t) {
		return list.contains(t);
	}

	/**
	 * Each tuple of the argument is checked only for presence, so duplicate counts are not
	 * compared; an empty argument returns true.
	 */
	public final boolean containsTuples(final TupleContainer tupleContainer) {
		for (Iterator<Tuple> i_tupleContainer = tupleContainer.iterator(); i_tupleContainer.hasNext();) {
			if (!containsTuple(i_tupleContainer.next())) return false;
		}
		return true;
	}

	public final Iterator<Tuple> iterator() {
		return list.iterator();
	}

	/**
	 * List.remove drops only the first equal tuple, so other copies of a duplicate stay in the
	 * bag.
	 */
	public boolean removeTuple(final Tuple t) {
		return list.remove(t);
	}

	public final int size() {
		return list.size();
	}
}
