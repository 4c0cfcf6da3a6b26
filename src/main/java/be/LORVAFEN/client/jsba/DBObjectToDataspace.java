/*
 * Exposes the four dataspace attributes of a DBObject as Strings.
 */
package be.LORVAFEN.client.jsba;

public interface DBObjectToDataspace extends DBObject {

	public String getDataspaceMaximumgaps();
	public String getDataspaceStoragespaceid();
	public String getDataspaceFilename();
	public String getDataspaceGapcompressionthreshold();

}
