/*
 * Exposes the four multihashingindexspace attributes of a DBObject as Strings, each getter named
 * by relvar and then attribute.
 */
package be.LORVAFEN.client.jsba;

public interface DBObjectToMultihashingindexspace extends DBObject {

	public String getMultihashingindexspaceFilename();
	public String getMultihashingindexspaceGapcompressionthreshold();
	public String getMultihashingindexspaceMaximumgaps();
	public String getMultihashingindexspaceStoragespaceid();

}
