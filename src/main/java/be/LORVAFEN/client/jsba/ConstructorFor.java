package be.LORVAFEN.client.jsba;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the attributes that the parameters of a DBObject constructor correspond to.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.CONSTRUCTOR)
public @interface ConstructorFor {

	/**
	 * Retained at run time, so these names can be read from the constructor by reflection.
	 */
	String[] attributeNames();

}
