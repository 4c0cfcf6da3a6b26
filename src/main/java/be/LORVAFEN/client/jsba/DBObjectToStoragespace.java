/*
 * Exposes the four storagespace attributes of a DBObject as Strings.
 */
package be.LORVAFEN.client.jsba;

public interface DBObjectToStoragespace extends DBObject {

	public String getStoragespaceExtentscount();
	public String getStoragespaceFilename();
	public String getStoragespacePagecount();
	public String getStoragespaceStoragespaceid();

}
