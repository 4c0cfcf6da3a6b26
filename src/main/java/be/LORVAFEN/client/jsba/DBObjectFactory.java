package be.LORVAFEN.client.jsba;

import be.LORVAFEN.client.AbstractRelation;
import be.LORVAFEN.client.ConstructorMissingException;
import be.LORVAFEN.client.Heading;
import be.LORVAFEN.client.SettersMissingException;
import be.LORVAFEN.client.Tuple;
import be.LORVAFEN.client.TupleContainer;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/**
 * Turns tuples into DBObjects: each object is made with its public no-arg constructor, then gets
 * the value of each attribute through its set<Attribute>FromDB method. A String setter gets the
 * escaped value, a setter of a relation-valued attribute gets the relation.
 */
public final class DBObjectFactory {

	/**
	 * Class.getConstructor finds public constructors only, so a class whose no-arg constructor is
	 * not public counts as having none.
	 */
	public static <C> Constructor<C> getPublicNoArgConstructor(final Class<C> objectClass) throws ConstructorMissingException {
		try {
			return objectClass.getConstructor();
		} catch (final NoSuchMethodException e) {
			throw new ConstructorMissingException(objectClass.getName());
		}
	}

	/**
	 * @return the setter of each attribute of the heading that has one, by attribute name. The
	 *         setter of attribute SP_EXPRESSION is setSp_expressionFromDB: the case of the name does
	 *         not matter.
	 */
	public static HashMap<String, SetterMethod> getSetterMethods(final Class<?> objectClass, final Heading heading) throws ClassDoesNotImplementDBObjectException {
		// A class that does not implement DBObject fails here, before any of its methods are
		// scanned.
		checkDBObject(objectClass);
		final HashMap<String, SetterMethod> setterMethods = new HashMap<String, SetterMethod>();
		// getMethods also returns public methods inherited from superclasses, so a setter declared
		// in a superclass counts.
		for (final Method method : objectClass.getMethods()) {
			// Only methods with exactly one parameter can be setters.
			if (method.getParameterTypes().length != 1) continue;
			final Class<?> parameterType = method.getParameterTypes()[0];
			for (final String attributeName : heading.keySet()) {
				// The match ignores case, so two attribute names that differ only in case both
				// match the same method. If two methods match one attribute, the one met last in
				// getMethods order wins, and that order is not fixed.
				if (!method.getName().equalsIgnoreCase("set" + attributeName + "FromDB")) continue; //$NON-NLS-1$ //$NON-NLS-2$
				// String is tested first. Any parameter type that AbstractRelation can be assigned
				// to, Object included, makes a relation setter. Any other type is skipped, so the
				// attribute counts as having no setter.
				if (parameterType == String.class) setterMethods.put(attributeName, new StringSetterMethod(method));
				else if (parameterType.isAssignableFrom(AbstractRelation.class)) setterMethods.put(attributeName, new RelationSetterMethod(method));
			}
		}
		return setterMethods;
	}

	/**
	 * Attributes without a setter are left out.
	 */
	public static <C> C getObject(final Tuple tuple, final Class<C> objectClass, final HashMap<String, SetterMethod> setterMethods) throws ConstructorMissingException,
			ClassDoesNotImplementDBObjectException {
		checkDBObject(objectClass);
		try {
			// Every tuple gets a new object.
			final C object = getPublicNoArgConstructor(objectClass).newInstance();
			for (final Map.Entry<String, SetterMethod> me : setterMethods.entrySet()) {
				final String attributeName = me.getKey();
				final SetterMethod setterMethod = me.getValue();
				// A relation setter gets the tuple's relation-valued value; every other setter
				// gets the escaped value.
				setterMethod.getMethod().invoke(object, setterMethod instanceof RelationSetterMethod ? tuple.rvaValue(attributeName) : tuple.escapedValue(attributeName));
			}
			return object;
		} catch (final InvocationTargetException e) {
			// An unchecked exception from the constructor or a setter is rethrown as it is. A
			// checked one is wrapped.
			if (e.getCause() instanceof RuntimeException) throw (RuntimeException) e.getCause();
			throw new IllegalStateException(e.getCause());
		} catch (final ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	public static <C> C getObject(final Tuple tuple, final Class<C> objectClass) throws SettersMissingException, ConstructorMissingException,
			ClassDoesNotImplementDBObjectException {
		// This is strict. If any attribute of the tuple's heading has no setter,
		// SettersMissingException is thrown before any object is made.
		return getObject(tuple, objectClass, getAllSetterMethods(objectClass, tuple.getHeading()));
	}

	/**
	 * Each attribute needs a setter in at least one of the classes. Each class gets the attributes
	 * it has setters for.
	 */
	public static Map<Class<?>, Object> getObjects(final Tuple tuple, final Class<?>[] objectClasses) throws SettersMissingException, ConstructorMissingException,
			ClassDoesNotImplementDBObjectException {
		// A class listed twice is scanned twice but keeps one entry, so it yields one object.
		final Map<Class<?>, HashMap<String, SetterMethod>> processingMap = new HashMap<Class<?>, HashMap<String, SetterMethod>>();
		for (final Class<?> objectClass : objectClasses) {
			processingMap.put(objectClass, getSetterMethods(objectClass, tuple.getHeading()));
		}
		// The check runs on the union of all classes, so the attributes may be split over them. It
		// runs before any object is made.
		checkSetters(tuple.getHeading(), processingMap.values());
		return toObjects(tuple, processingMap);
	}

	/**
	 * @return one object of each class of the map, made with that class's setters.
	 */
	public static Map<Class<?>, Object> toObjects(final Tuple tuple, final Map<Class<?>, HashMap<String, SetterMethod>> processingMap) throws ConstructorMissingException,
			ClassDoesNotImplementDBObjectException {
		final Map<Class<?>, Object> objects = new HashMap<Class<?>, Object>();
		// HashMap order: the classes are built in no fixed order.
		for (final Map.Entry<Class<?>, HashMap<String, SetterMethod>> me : processingMap.entrySet()) {
			objects.put(me.getKey(), getObject(tuple, me.getKey(), me.getValue()));
		}
		return objects;
	}

	public static <C> C[] getObjectArray(final TupleContainer tupleContainer, final Class<C> objectClass) throws SettersMissingException, ConstructorMissingException,
			ClassDoesNotImplementDBObjectException {
		return toArray(getObjectCollection(tupleContainer, objectClass), objectClass);
	}

	public static <C> C[] getObjectArrayIgnoringMissingSetters(final TupleContainer tupleContainer, final Class<C> objectClass) throws ConstructorMissingException,
			ClassDoesNotImplementDBObjectException {
		// Attributes without a setter are skipped rather than reported. The setters come from the
		// container's heading once and are reused for every tuple.
		return toArray(objectCollection(tupleContainer, objectClass, getSetterMethods(objectClass, tupleContainer.getHeading())), objectClass);
	}

	public static <C> Collection<C> getObjectCollection(final TupleContainer tupleContainer, final Class<C> objectClass) throws SettersMissingException,
			ConstructorMissingException, ClassDoesNotImplementDBObjectException {
		return objectCollection(tupleContainer, objectClass, getAllSetterMethods(objectClass, tupleContainer.getHeading()));
	}

	private static void checkDBObject(final Class<?> objectClass) throws ClassDoesNotImplementDBObjectException {
		if (!DBObject.class.isAssignableFrom(objectClass)) throw new ClassDoesNotImplementDBObjectException(objectClass);
	}

	/**
	 * The check of the strict methods: every attribute of the heading has a setter in one of the
	 * maps, else the message lists the others, e.g. "[C]".
	 */
	private static void checkSetters(final Heading heading, final Collection<HashMap<String, SetterMethod>> setterMethodMaps) throws SettersMissingException {
		final HashSet<String> unmatchedAttributeNames = new HashSet<String>(heading.keySet());
		for (final HashMap<String, SetterMethod> setterMethods : setterMethodMaps) {
			unmatchedAttributeNames.removeAll(setterMethods.keySet());
		}
		if (!unmatchedAttributeNames.isEmpty()) throw new SettersMissingException(unmatchedAttributeNames.toString());
	}

	private static HashMap<String, SetterMethod> getAllSetterMethods(final Class<?> objectClass, final Heading heading) throws SettersMissingException,
			ClassDoesNotImplementDBObjectException {
		final HashMap<String, SetterMethod> setterMethods = getSetterMethods(objectClass, heading);
		checkSetters(heading, Collections.singleton(setterMethods));
		return setterMethods;
	}

	/**
	 * The constructor is checked first, so a class without one fails even for an empty container.
	 */
	private static <C> Collection<C> objectCollection(final TupleContainer tupleContainer, final Class<C> objectClass, final HashMap<String, SetterMethod> setterMethods)
			throws ConstructorMissingException, ClassDoesNotImplementDBObjectException {
		getPublicNoArgConstructor(objectClass);
		// Sized to the number of tuples.
		final Collection<C> objects = new ArrayList<C>(tupleContainer.size());
		for (final Tuple tuple : tupleContainer) {
			objects.add(getObject(tuple, objectClass, setterMethods));
		}
		return objects;
	}

	@SuppressWarnings("unchecked")
	private static <C> C[] toArray(final Collection<C> objects, final Class<C> objectClass) {
		// Array.newInstance makes an array of the runtime class, so the cast to C[] holds. Its
		// exact size lets toArray fill it rather than allocate another.
		return objects.toArray((C[]) Array.newInstance(objectClass, objects.size()));
	}

	/**
	 * Not instantiable: all members are static.
	 */
	private DBObjectFactory() {
	}
}
