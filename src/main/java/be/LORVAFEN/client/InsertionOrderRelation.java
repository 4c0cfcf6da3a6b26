package be.LORVAFEN.client;

import java.util.LinkedHashSet;

/**
 * A relation that gives its tuples back in the order they were added.
 */
public final class InsertionOrderRelation extends AbstractRelation {

	public InsertionOrderRelation(final Heading heading) {
		// The LinkedHashSet keeps adding order and drops a tuple that equals one already held.
		super(heading, new LinkedHashSet<Tuple>());
	}

	/**
	 * Any tuple may be added; the set itself keeps out duplicates.
	 */
	public boolean addOK(final Tuple tuple) {
		return true;
	}
}
