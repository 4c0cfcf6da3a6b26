package be.LORVAFEN.messages;

/**
 * A command or query for the server, as text.
 */
public final class ExecuteDMLMessage extends ServerInputMessage {

	private String command;

	/**
	 * Takes any input type, so both DML message types can build this class.
	 */
	ExecuteDMLMessage (ServerInputMessageType type, String command) {
		super(type);
		this.command = command;
	}

	public String getCommand () {
		return command;
	}
}
