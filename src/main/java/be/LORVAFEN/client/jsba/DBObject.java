package be.LORVAFEN.client.jsba;

/**
 * Marks a class whose objects can be built from tuples, through its set<Attribute>FromDB methods,
 * and can give their values back, through the get<Relvar><Attribute> methods of its DBObjectTo
 * interfaces.
 */
public interface DBObject {

}
