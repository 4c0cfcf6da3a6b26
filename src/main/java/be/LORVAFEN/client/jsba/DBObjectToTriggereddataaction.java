/*
 * Exposes all eight triggereddataaction attributes of a DBObject as String getters, each named get
 * followed by the relvar name and then the attribute name, as DBObjectInterfaceGenerator writes
 * them.
 */
package be.LORVAFEN.client.jsba;

public interface DBObjectToTriggereddataaction extends DBObject {

	public String getTriggereddataactionBypassassgconstraints();
	public String getTriggereddataactionDataactionname();
	public String getTriggereddataactionIsdistinct();
	public String getTriggereddataactionOperationtype();
	public String getTriggereddataactionRelvarname();
	public String getTriggereddataactionSp_expression();
	public String getTriggereddataactionTargetrelvarname();
	public String getTriggereddataactionTriggeredoperationtype();

}
