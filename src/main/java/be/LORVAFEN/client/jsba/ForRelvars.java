package be.LORVAFEN.client.jsba;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the relvars a DBObject class maps. A class annotated for exactly one relvar can build its
 * DML commands without being told the relvar.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ForRelvars {

	/**
	 * RUNTIME retention lets reflection read these names. Exactly one name lets DML commands be
	 * built without naming the relvar.
	 */
	String[] relvarNames();

}
