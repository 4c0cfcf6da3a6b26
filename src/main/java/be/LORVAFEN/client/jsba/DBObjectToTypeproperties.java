/*
 * Exposes the five typeproperties attributes of a DBObject as Strings, each getter named by relvar
 * and then attribute.
 */
package be.LORVAFEN.client.jsba;

public interface DBObjectToTypeproperties extends DBObject {

	public String getTypepropertiesIsordered();
	public String getTypepropertiesIsscalar();
	public String getTypepropertiesMaximumsize();
	public String getTypepropertiesMinimumsize();
	public String getTypepropertiesTypename();

}
