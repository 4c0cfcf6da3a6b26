package be.LORVAFEN.client;

import be.LORVAFEN.messages.ExecuteDMLMessageTypesV14;

/**
 * An ADD, DELETE or UPDATE of one tuple of a relvar.
 */
public class DmlAssignmentCommand implements ServerCommand {

	private final String commandText;

	public DmlAssignmentCommand(final String commandText) {
		this.commandText = commandText;
	}

	public int getCorrespondingMessagetypeid() {
		// ADD, DELETE and UPDATE all go in the same V14 DML message type.
		return ExecuteDMLMessageTypesV14.MESSAGETYPEID;
	}

	public String toString() {
		// This text is the command that is sent, so toString() must return it unchanged.
		return commandText;
	}
}
