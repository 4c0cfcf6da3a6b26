package be.LORVAFEN.client;

/**
 * A relation or a bag of tuples of one heading.
 */
public interface TupleContainer extends Iterable<Tuple> {

	/**
	 * Every tuple in the container has this heading.
	 */
	public Heading getHeading();

	public int size();
}
