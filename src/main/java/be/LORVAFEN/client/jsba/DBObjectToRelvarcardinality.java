/*
 * String getters for the relvarcardinality relvar attributes.
 */
package be.LORVAFEN.client.jsba;

public interface DBObjectToRelvarcardinality extends DBObject {

	public String getRelvarcardinalityRelvarname();
	public String getRelvarcardinalityCardinality();

}
