/*
 * Exposes the five attributevaluedistribution attributes of a DBObject as Strings, each getter
 * named by relvar and then attribute.
 */
package be.LORVAFEN.client.jsba;

public interface DBObjectToAttributevaluedistribution extends DBObject {

	public String getAttributevaluedistributionAttributename();
	public String getAttributevaluedistributionFrequency();
	public String getAttributevaluedistributionRelvarname();
	public String getAttributevaluedistributionStddev();
	public String getAttributevaluedistributionValuecount();

}
