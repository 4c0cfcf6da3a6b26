/*
 * Unchecked exception whose message lists the given relvar names, e.g. {"A","B"} gives [A, B]; the
 * no-argument form has no message.
 */
package be.LORVAFEN.client.jsba;

import java.util.Arrays;

public final class DBObjectNotAnnotatedForASingleRelvarException extends RuntimeException {

	private static final long serialVersionUID = -7261145868997894824L;

	DBObjectNotAnnotatedForASingleRelvarException(
		String[] annotationRelvarNames
	) {
		
		super(Arrays.asList(annotationRelvarNames).toString());
	}

	DBObjectNotAnnotatedForASingleRelvarException() {
		
		super();
	}

}
