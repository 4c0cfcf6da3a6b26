package be.LORVAFEN.client;

/**
 * A list of tuples of one heading, that may hold a tuple more than once.
 */
public interface TupleBag extends TupleContainer {
}
