package be.LORVAFEN.client;

/**
 * A set of tuples of one heading.
 */
public interface Relation extends TupleContainer {
}
