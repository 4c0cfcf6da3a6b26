/*
 * String getters for the hashingindexspace relvar attributes.
 */
package be.LORVAFEN.client.jsba;

public interface DBObjectToHashingindexspace extends DBObject {

	public String getHashingindexspaceStoragespaceid();
	public String getHashingindexspaceFilename();

}
