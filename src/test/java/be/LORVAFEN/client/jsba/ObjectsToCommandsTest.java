/*
 * Checks the DML command text that Relvar and TupleConstraint objects build from their fields. Add
 * and delete use the current values. Update compares against the state saved by setPreUpdateState,
 * putting old values in the first bracket group and changed ones in the second. smartUpdateCommand
 * splits one tuple constraint change into commands on the constraint and its message text.
 */
package be.LORVAFEN.client.jsba;

import static org.junit.jupiter.api.Assertions.*;

import be.LORVAFEN.client.DmlAssignmentCommand;
import be.LORVAFEN.client.NoUpdatesException;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

class ObjectsToCommandsTest {

	/**
	 * Turns commands into text so that arrays compare with assertArrayEquals.
	 */
	private static String[] texts(DmlAssignmentCommand[] commands) {
		return Arrays.stream(commands).map(Object::toString).toArray(String[]::new);
	}

	/**
	 * The snapshot holds relvar R, error code 5, expression "x = 1" and oldText; the new text and
	 * expression are set after it.
	 */
	private static TupleConstraint tupleConstraint(String oldText, String newText, String newExpression) {
		TupleConstraint tc = new TupleConstraint("R", 5, "x = 1", oldText);
		tc.setPreUpdateState();
		tc.setMessageText(newText);
		tc.setConstraintExpression(newExpression);
		return tc;
	}

	@Test
	void addDeleteAndUpdateCommands() throws Exception {
		Relvar relvar = new Relvar("r1", "p (x)");
		// The name is upper-cased (r1 becomes R1) and brackets in values are escaped with a
		// backslash. The interface argument is accepted as "Relvar", "RELVAR" and "relvar" alike.
		assertEquals("ADD RELVAR(RELVARNAME(R1)RELVARPREDICATE(p \\(x\\)))", relvar.dbAddCommand("Relvar").toString());
		assertEquals("DELETE RELVAR(RELVARNAME(R1)RELVARPREDICATE(p \\(x\\)))", relvar.dbDeleteCommand("RELVAR").toString());
		relvar.setPreUpdateState();
		relvar.setPredicate("q");
		// Only the changed predicate appears in the second group.
		assertEquals("UPDATE RELVAR(RELVARNAME(R1)RELVARPREDICATE(p \\(x\\)))(RELVARPREDICATE(q))", relvar.dbUpdateCommand("relvar").toString());
	}

	@Test
	void commandsForTheAnnotatedRelvar() throws Exception {
		Relvar relvar = new Relvar("r1", "p");
		relvar.setPreUpdateState();
		relvar.setName("r2");
		assertEquals("ADD RELVAR(RELVARNAME(R2)RELVARPREDICATE(p))", relvar.dbAddCommand().toString());
		assertEquals("DELETE RELVAR(RELVARNAME(R2)RELVARPREDICATE(p))", relvar.dbDeleteCommand().toString());
		// The update selects by the old name R1, while add and delete use the current R2.
		assertEquals("UPDATE RELVAR(RELVARNAME(R1)RELVARPREDICATE(p))(RELVARNAME(R2))", relvar.dbUpdateCommand().toString());
	}

	@Test
	void notAnnotatedForASingleRelvar() {
		TupleConstraint tc = tupleConstraint("", "", "x = 1");
		// Without an argument the object must map to a single relvar; the message lists the two
		// names TupleConstraint maps to.
		assertEquals("[TupleConstraint, ConstraintMessageText]", assertThrows(DBObjectNotAnnotatedForASingleRelvarException.class, tc::dbAddCommand).getMessage());
		assertThrows(DBObjectNotAnnotatedForASingleRelvarException.class, tc::dbUpdateCommand);
		assertThrows(DBObjectNotAnnotatedForASingleRelvarException.class, new TransactionConstraint()::dbDeleteCommand);
	}

	@Test
	void relvarWithoutGetterInterface() {
		// "User" names no getter interface of Relvar.
		assertThrows(IllegalArgumentException.class, () -> new Relvar("r", "p").dbAddCommand("User"));
	}

	@Test
	void noUpdates() {
		Relvar relvar = new Relvar("r", "p");
		relvar.setPreUpdateState();
		// Nothing changed since the snapshot, so there is no update; the message is the
		// upper-cased relvar name.
		assertEquals("RELVAR", assertThrows(NoUpdatesException.class, () -> relvar.dbUpdateCommand("Relvar")).getMessage());
		// Same text "m" and same expression on both sides, so smartUpdateCommand has nothing to
		// send.
		assertThrows(NoUpdatesException.class, () -> tupleConstraint("m", "m", "x = 1").smartUpdateCommand());
	}

	@Test
	void smartUpdateFromNoTextToNoText() throws Exception {
		// The blank " " counts as no text, like "", so only the expression update is made.
		assertArrayEquals(new String[] { "UPDATE TUPLECONSTRAINT(ERRORCODE(5)RELVARNAME(R)SP_EXPRESSION(x = 1))(SP_EXPRESSION(x = 2))" },
				texts(tupleConstraint("", " ", "x = 2").smartUpdateCommand()));
	}

	@Test
	void smartUpdateFromNoTextToText() throws Exception {
		// From null to "m (1)" with the expression unchanged gives one ADD of the message text,
		// with its brackets escaped.
		assertArrayEquals(new String[] { "ADD CONSTRAINTMESSAGETEXT(CONSTRAINTMESSAGETEXT(m \\(1\\))ERRORCODE(5))" },
				texts(tupleConstraint(null, "m (1)", "x = 1").smartUpdateCommand()));
	}

	@Test
	void smartUpdateFromTextToNoText() throws Exception {
		// The constraint update comes first, then the message text delete.
		assertArrayEquals(new String[] { "UPDATE TUPLECONSTRAINT(ERRORCODE(5)RELVARNAME(R)SP_EXPRESSION(x = 1))(SP_EXPRESSION(x = 2))",
				"DELETE CONSTRAINTMESSAGETEXT(CONSTRAINTMESSAGETEXT(m)ERRORCODE(5))" }, texts(tupleConstraint("m", "", "x = 2").smartUpdateCommand()));
	}

	@Test
	void smartUpdateFromTextToText() throws Exception {
		// With the expression unchanged, only the message text is updated, keyed by its old text
		// and error code.
		assertArrayEquals(new String[] { "UPDATE CONSTRAINTMESSAGETEXT(CONSTRAINTMESSAGETEXT(m)ERRORCODE(5))(CONSTRAINTMESSAGETEXT(n))" },
				texts(tupleConstraint("m", "n", "x = 1").smartUpdateCommand()));
	}
}
