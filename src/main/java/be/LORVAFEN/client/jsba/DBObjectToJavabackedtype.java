/*
 * Single String getter for a javabackedtype's type name.
 */
package be.LORVAFEN.client.jsba;

public interface DBObjectToJavabackedtype extends DBObject {

	public String getJavabackedtypeTypename();

}
