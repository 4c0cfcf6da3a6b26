/*
 * Tests how tuples and relations become DBObject instances: ClientTuple.toObject and toObjects,
 * and the relation methods that give arrays, collections and one map per tuple. Escaped values
 * reach the setters unescaped. A relation-valued attribute reaches its setter as a relation. The
 * remaining tests cover missing setters, missing constructors and classes that do not implement
 * DBObject. The helpers build headings of STRING attributes and fill tuples with escaped text.
 */
package be.LORVAFEN.client.jsba;

import static org.junit.jupiter.api.Assertions.*;

import be.LORVAFEN.client.AbstractRelation;
import be.LORVAFEN.client.ClientTuple;
import be.LORVAFEN.client.ConstructorMissingException;
import be.LORVAFEN.client.Heading;
import be.LORVAFEN.client.InsertionOrderRelation;
import be.LORVAFEN.client.SettersMissingException;
import be.LORVAFEN.util.IntersectableHashMap;

import java.util.Map;

import org.junit.jupiter.api.Test;

class TuplesToObjectsTest {

	/**
	 * The setter for the relation-valued attribute R, named setRFromDB.
	 */
	public static class WithRelation implements DBObject {
		AbstractRelation r;
		public void setRFromDB(AbstractRelation r) { this.r = r; }
	}

	/**
	 * Has only a one-argument constructor, so creating it must fail with
	 * ConstructorMissingException.
	 */
	public static class NoNoArgConstructor implements DBObject {
		public NoNoArgConstructor(String s) {}
	}

	/**
	 * Every attribute is typed STRING; numeric values are given as text.
	 */
	private static Heading heading(String... names) throws Exception {
		Heading h = new Heading();
		for (String name : names) h.add(name, "STRING");
		return h;
	}

	/**
	 * Values are matched to attributes in the order of the heading's key set, so escapedValues
	 * must list them in that order and have at least as many entries.
	 */
	private static ClientTuple tuple(Heading h, String... escapedValues) {
		IntersectableHashMap<String, String> values = new IntersectableHashMap<String, String>();
		int i = 0;
		for (String name : h.keySet()) values.put(name, escapedValues[i++]);
		return new ClientTuple(values, h);
	}

	private static InsertionOrderRelation relation(Heading h, String[]... rows) {
		InsertionOrderRelation relation = new InsertionOrderRelation(h);
		for (String[] row : rows) relation.addTupleWithHeadingCheck(tuple(h, row));
		return relation;
	}

	/**
	 * Two tuples, a with 1 and b with 2; the order tests expect a before b.
	 */
	private static InsertionOrderRelation cardinalities() throws Exception {
		return relation(heading("RELVARNAME", "CARDINALITY"), new String[] { "a", "1" }, new String[] { "b", "2" });
	}

	@Test
	void toObjectSetsUnescapedValues() throws Exception {
		// In Java source "f\\(x\\) \\\\ y" is f\(x\) \\ y, which unescapes to f(x) \ y. The name r
		// comes back as R.
		Relvar relvar = tuple(heading("RELVARNAME", "RELVARPREDICATE"), "r", "f\\(x\\) \\\\ y").toObject(Relvar.class);
		assertEquals("R", relvar.getName());
		assertEquals("f(x) \\ y", relvar.getPredicate());
	}

	@Test
	void triggeredDataActionRoundTripsItsExpressionAndUpperCasesItsName() throws Exception {
		TriggeredDataAction action = tuple(heading("SP_EXPRESSION"), "f\\(x\\)").toObject(TriggeredDataAction.class);
		assertEquals("f(x)", action.getExpression());
		action.setActionName("a");
		// Attributes never set show their defaults in the ADD command, for example
		// OPERATIONTYPE(-1) and an empty RELVARNAME.
		assertEquals("ADD TRIGGEREDDATAACTION(BYPASSASSGCONSTRAINTS(false)DATAACTIONNAME(A)ISDISTINCT(true)OPERATIONTYPE(-1)RELVARNAME()SP_EXPRESSION(f\\(x\\))TARGETRELVARNAME()TRIGGEREDOPERATIONTYPE(-1))",
				action.dbAddCommand().toString());
	}

	@Test
	void toObjectsGivesEachClassItsAttributes() throws Exception {
		// One tuple yields one object per class, and RELVARNAME feeds both Relvar and
		// RelvarCardinality.
		Map<Class<?>, Object> objects = tuple(heading("RELVARNAME", "RELVARPREDICATE", "CARDINALITY"), "r", "p", "7")
				.toObjects(new Class<?>[] { Relvar.class, RelvarCardinality.class });
		assertEquals("p", ((Relvar) objects.get(Relvar.class)).getPredicate());
		assertEquals("R", ((RelvarCardinality) objects.get(RelvarCardinality.class)).getRelvarName());
		assertEquals(7, ((RelvarCardinality) objects.get(RelvarCardinality.class)).getCardinality());
	}

	@Test
	void toObjectArrayAndCollectionKeepTupleOrder() throws Exception {
		RelvarCardinality[] array = cardinalities().toObjectArray(RelvarCardinality.class);
		assertEquals(2, array.length);
		assertEquals("A", array[0].getRelvarName());
		assertEquals(2, array[1].getCardinality());
		assertEquals("B", cardinalities().toObjectCollection(RelvarCardinality.class).toArray(new RelvarCardinality[0])[1].getRelvarName());
	}

	@Test
	void ignoringMissingSettersSetsTheOthers() throws Exception {
		// Relvar has no CARDINALITY setter, so that attribute is skipped and the unset predicate
		// stays "".
		Relvar[] relvars = cardinalities().toObjectArrayIgnoringMissingSetters(Relvar.class);
		assertEquals("B", relvars[1].getName());
		assertEquals("", relvars[1].getPredicate());
		assertEquals("A", cardinalities().toObjectCollectionIgnoringMissingSetters(Relvar.class).iterator().next().getName());
	}

	@Test
	void toObjectsArrayGivesOneMapPerTuple() throws Exception {
		// ERRORCODE "5" and CARDINALITY "3" arrive as text and come back as the ints 5 and 3.
		Map<Class<?>, Object>[] maps = relation(heading("RELVARNAME", "SP_EXPRESSION", "ERRORCODE", "CARDINALITY"), new String[] { "r", "x \\(1\\)", "5", "3" })
				.toObjectsArray(new Class<?>[] { TupleConstraint.class, RelvarCardinality.class });
		assertEquals(1, maps.length);
		TupleConstraint tc = (TupleConstraint) maps[0].get(TupleConstraint.class);
		assertEquals("x (1)", tc.getConstraintExpression());
		assertEquals(5, tc.getErrorCode());
		assertEquals(3, ((RelvarCardinality) maps[0].get(RelvarCardinality.class)).getCardinality());
	}

	@Test
	void relationValuedAttributeGetsTheRelation() throws Exception {
		Heading h = new Heading();
		// R's type is a heading with attribute B, which makes R relation-valued. Its value holds
		// two TUPLE groups, so the relation has size 2.
		h.add("R", heading("B"));
		WithRelation o = tuple(h, "TUPLE(B(1))TUPLE(B(2))").toObject(WithRelation.class);
		assertEquals(2, o.r.size());
	}

	@Test
	void missingSetters() throws Exception {
		ClientTuple t = tuple(heading("RELVARNAME", "CARDINALITY"), "r", "1");
		// The message lists the attributes that have no setter.
		assertEquals("[CARDINALITY]", assertThrows(SettersMissingException.class, () -> t.toObject(Relvar.class)).getMessage());
		// Even with Relvar given twice, no class takes CARDINALITY.
		assertThrows(SettersMissingException.class, () -> t.toObjects(new Class<?>[] { Relvar.class, Relvar.class }));
		assertThrows(SettersMissingException.class, () -> cardinalities().toObjectArray(Relvar.class));
		assertThrows(SettersMissingException.class, () -> cardinalities().toObjectsArray(new Class<?>[] { Relvar.class }));
	}

	@Test
	void missingConstructor() throws Exception {
		// With an empty heading no setter is needed, so the failure comes from the missing
		// constructor alone.
		assertThrows(ConstructorMissingException.class, () -> tuple(heading()).toObject(NoNoArgConstructor.class));
		assertThrows(ConstructorMissingException.class, () -> relation(heading()).toObjectCollectionIgnoringMissingSetters(NoNoArgConstructor.class));
	}

	@Test
	void classNotADBObject() throws Exception {
		// The message is the rejected class's name.
		assertEquals("java.lang.StringBuilder",
				assertThrows(ClassDoesNotImplementDBObjectException.class, () -> tuple(heading()).toObject(StringBuilder.class)).getMessage());
		assertThrows(ClassDoesNotImplementDBObjectException.class, () -> cardinalities().toObjectArrayIgnoringMissingSetters(StringBuilder.class));
	}

	@Test
	void setterExceptionPassesAsIs() throws Exception {
		// "x" is no number for CARDINALITY, and the NumberFormatException reaches the caller
		// unwrapped.
		assertThrows(NumberFormatException.class, () -> tuple(heading("RELVARNAME", "CARDINALITY"), "r", "x").toObject(RelvarCardinality.class));
	}
}
