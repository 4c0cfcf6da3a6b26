package be.LORVAFEN.client;

/**
 * A command that is sent to the server in a message of its own type. Its toString() is its
 * command text.
 */
public interface ServerCommand {

	/**
	 * @return the ID of the message type that carries this command.
	 */
	public int getCorrespondingMessagetypeid();
}
