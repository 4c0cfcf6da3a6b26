package be.LORVAFEN.client.jsba;

import be.LORVAFEN.client.DmlAssignmentCommand;
import be.LORVAFEN.client.DmlUpdateCommand;
import be.LORVAFEN.client.NoUpdatesException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

/**
 * Builds the ADD, DELETE and UPDATE commands for a relvar from the get<Relvar><Attribute> getters
 * of the DBObjectTo<Relvar> interface the object implements. For relvar R with attributes A and B
 * the commands are "ADD R(A(v)B(w))", "DELETE R(A(v)B(w))" and "UPDATE R(A(v)B(w))(B(x))".
 */
public abstract class AbstractUpdatableDBObject implements UpdatableDBObject {

	/**
	 * Uses the single relvar of the class's ForRelvars annotation.
	 */
	public DmlAssignmentCommand dbAddCommand() {
		// Throws the unchecked DBObjectNotAnnotatedForASingleRelvarException without the
		// annotation, or with a number of relvars other than one.
		return dbAddCommand(annotatedRelvarName());
	}

	public DmlAssignmentCommand dbAddCommand(final String relvarName) {
		// Values go in as the getters return them, in alphabetical attribute order. A
		// getEmployeeNumber returning "7" gives "ADD EMPLOYEE(NUMBER(7))".
		return new DmlAssignmentCommand("ADD " + relvarName.toUpperCase() + '(' + print(getterValues(this, relvarName)) + ')'); //$NON-NLS-1$
	}

	public DmlAssignmentCommand dbDeleteCommand() {
		return dbDeleteCommand(annotatedRelvarName());
	}

	public DmlAssignmentCommand dbDeleteCommand(final String relvarName) {
		return new DmlAssignmentCommand("DELETE " + relvarName.toUpperCase() + '(' + print(getterValues(this, relvarName)) + ')'); //$NON-NLS-1$
	}

	public DmlUpdateCommand dbUpdateCommand() throws NoUpdatesException {
		return dbUpdateCommand(annotatedRelvarName());
	}

	/**
	 * The first bracket holds the whole tuple as it was at setPreUpdateState(), the second only the
	 * attributes whose value changed since.
	 * 
	 * @throws NoUpdatesException
	 *             if no value changed; the message is the relvar name.
	 */
	public DmlUpdateCommand dbUpdateCommand(final String relvarName) throws NoUpdatesException {
		// The pre-update state must implement the same DBObjectTo interface, or getterValues
		// throws IllegalArgumentException.
		final TreeMap<String, String> oldValues = getterValues(getPreUpdateState(), relvarName);
		final TreeMap<String, String> changedValues = getterValues(this, relvarName);
		// Objects.equals treats two nulls as equal, so a value that stays null is not counted as
		// changed.
		changedValues.entrySet().removeIf(me -> Objects.equals(me.getValue(), oldValues.get(me.getKey())));
		if (changedValues.isEmpty()) throw new NoUpdatesException(relvarName.toUpperCase());
		// For example "UPDATE EMPLOYEE(NAME(x)NUMBER(7))(NAME(y))". Both brackets are in the same
		// alphabetical order.
		return new DmlUpdateCommand("UPDATE " + relvarName.toUpperCase() + '(' + print(oldValues) + ")(" + print(changedValues) + ')'); //$NON-NLS-1$ //$NON-NLS-2$
	}

	private String annotatedRelvarName() {
		final ForRelvars forRelvars = getClass().getAnnotation(ForRelvars.class);
		if (forRelvars == null) throw new DBObjectNotAnnotatedForASingleRelvarException();
		// Zero or several relvar names are refused, since the no-argument commands need exactly
		// one target.
		if (forRelvars.relvarNames().length != 1) throw new DBObjectNotAnnotatedForASingleRelvarException(forRelvars.relvarNames());
		return forRelvars.relvarNames()[0];
	}

	/**
	 * @return the value of each getter of the object's DBObjectTo<Relvar> interface, by attribute
	 *         name in alphabetical order. For relvar TUPLECONSTRAINT, getTupleconstraintSp_expression
	 *         gives attribute SP_EXPRESSION.
	 */
	private static TreeMap<String, String> getterValues(final Object dbObject, final String relvarName) {
		// "EMPLOYEE" and "employee" both give "Employee", which names the interface and the getter
		// prefix.
		final String canonicalRelvarName = Character.toUpperCase(relvarName.charAt(0)) + relvarName.substring(1).toLowerCase();
		// The TreeMap orders attributes by name, so the old and changed values print in the same
		// order.
		final TreeMap<String, String> values = new TreeMap<String, String>();
		try {
			// Every method of the interface, inherited ones included, is taken as a getter, so the
			// interface must hold getters only.
			for (final Method getter : dbObjectToInterface(dbObject.getClass(), "DBObjectTo" + canonicalRelvarName).getMethods()) { //$NON-NLS-1$
				final String attributeName = getter.getName().substring(("get" + canonicalRelvarName).length()).toUpperCase(); //$NON-NLS-1$
				// Getters take no arguments.
				values.put(attributeName, new OldStyleDirectMethodInvoker(getter).invoke(dbObject, null));
			}
		} catch (final IllegalAccessException e) {
			// Reflection failures are turned into unchecked exceptions, so the command builders
			// declare none.
			throw new IllegalStateException(e);
		} catch (final InvocationTargetException e) {
			throw new IllegalStateException(e);
		}
		return values;
	}

	private static Class<?> dbObjectToInterface(final Class<?> dbObjectClass, final String interfaceName) {
		// Walks up the superclasses because getInterfaces lists only the interfaces a class
		// declares itself. Interfaces extended by interfaces are not searched.
		for (Class<?> c = dbObjectClass; c != null; c = c.getSuperclass()) {
			for (final Class<?> i : c.getInterfaces()) {
				// Matched by simple name, so the package does not matter. The first match, going
				// up the chain, wins.
				if (i.getSimpleName().equals(interfaceName)) return i;
			}
		}
		throw new IllegalArgumentException(dbObjectClass.getName() + ": " + interfaceName); //$NON-NLS-1$
	}

	private static String print(final Map<String, String> values) {
		final StringBuilder sb = new StringBuilder(256);
		for (final Map.Entry<String, String> me : values.entrySet()) {
			sb.append(me.getKey()).append('(').append(me.getValue()).append(')');
		}
		return sb.toString();
	}

}
