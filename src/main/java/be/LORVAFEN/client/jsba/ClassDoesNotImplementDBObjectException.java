package be.LORVAFEN.client.jsba;

/**
 * A class that tuples are to be turned into does not implement DBObject. The message is the class
 * name.
 */
public final class ClassDoesNotImplementDBObjectException extends Exception {

	private static final long serialVersionUID = 1L;

	ClassDoesNotImplementDBObjectException(
		Class<?> objectClass
	) {

		// Only the class name is kept, not the Class itself.
		super(objectClass.getName());
	}

}
