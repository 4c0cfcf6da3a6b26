package be.LORVAFEN.client.jsba;

import java.lang.reflect.InvocationTargetException;

/**
 * Calls a getter of a DBObject and gives back its String value.
 */
abstract class JSBAMethodInvoker {

	/**
	 * Declares the same checked exceptions as Method.invoke, so an implementation can pass them
	 * on.
	 */
	abstract String invoke(Object target, Object[] args) throws IllegalArgumentException, IllegalAccessException, InvocationTargetException;

}
