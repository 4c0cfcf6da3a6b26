/*
 * String getters for the treeindexspace relvar attributes.
 */
package be.LORVAFEN.client.jsba;

public interface DBObjectToTreeindexspace extends DBObject {

	public String getTreeindexspaceStoragespaceid();
	public String getTreeindexspaceFilename();

}
