package be.LORVAFEN.client;

/**
 * An UPDATE of one tuple of a relvar.
 */
public class DmlUpdateCommand extends DmlAssignmentCommand {

	public DmlUpdateCommand(final String commandText) {
		// Uses the parent's message type. The class only marks the command as an UPDATE.
		super(commandText);
	}
}
