/*
 * Server reply holding one committed flag, fixed at construction and read through isCommitted.
 */
package be.LORVAFEN.messages;

public abstract class CommittedMessage extends ServerOutputMessage {
	
	private boolean committed;
	
	CommittedMessage (boolean committed, CommittedMessageType type) {
		super(type);
		this.committed = committed;
	}
	
	public boolean isCommitted () {
		return this.committed;
	}

}
