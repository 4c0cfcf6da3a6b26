/*
 * Base for the results of executed DML. It holds a relation when a query produced one; assignments
 * use the type-only constructor, so getRelation returns null for them.
 */
package be.LORVAFEN.messages;

import be.LORVAFEN.client.AbstractRelation;

public abstract class DmlExecutedMessage extends ServerOutputMessage {
	
	private AbstractRelation relation;
	
	DmlExecutedMessage (DmlExecutedMessageType type) {
		super(type);
	}
	
	DmlExecutedMessage (DmlExecutedMessageType type, AbstractRelation relation) {
		super(type);
		this.relation = relation;
	}
	
	public AbstractRelation getRelation () {
		return this.relation;
	}
	
}
