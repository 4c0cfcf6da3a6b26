package be.LORVAFEN.client.jsba;

import be.LORVAFEN.util.BracketParser;
import be.LORVAFEN.util.InvalidEscapedCharacterException;
import be.LORVAFEN.util.MissingEscapedCharacterException;

/**
 * A template of a DBObject that should follow the naming conventions
 */
public abstract class DBObjectTemplate implements DBObject {
	
	/**
	 * Sample of the naming convention. getX/setX use the Java type. get<Relvar><Attribute> returns
	 * the DB string form, and set<Attribute>FromDB parses it back.
	 */
	private int attribute1;
	private String attribute2;
	
	public DBObjectTemplate() {}
	
	/**
	 * @param attribute1
	 * @param attribute2
	 */
	public DBObjectTemplate(
		int attribute1,
		String attribute2
	) {
		
		this.attribute1 = attribute1;
		this.attribute2 = attribute2;
	}
	
	/**
	 * @return the attribute1
	 */
	public final int getAttribute1() {
	
		return attribute1;
	}
	
	/**
	 * @return the attribute2
	 */
	public final String getAttribute2() {
	
		return attribute2;
	}
	
	/**
	 * @return the attribute1
	 */
	public  final String getRelvar1Attribute1() {
	
		// The int goes to the database as its decimal string, for example 42 becomes "42".
		return Integer.toString(attribute1);
	}
	
	/**
	 * @return the attribute2
	 */
	public  final String getRelvar1Attribute2() {
	
		// The value is escaped with meta here and restored by unMeta in setAttribute2FromDB, so
		// the two must stay paired.
		return BracketParser.meta(attribute2);
	}

	/**
	 * @return the attribute1
	 */
	public  final String getRelvar2Attribute1() {
	
		return Integer.toString(attribute1);
	}
	
	/**
	 * @param attribute1 the attribute1 to set
	 */
	public final void setAttribute1(
		int attribute1
	) {
	
		this.attribute1 = attribute1;
	}
	
	/**
	 * @param attribute1 the attribute1 to set
	 */
	public final void 
	setAttribute1FromDB(
		String attribute1
	) {
	
		// A non-numeric string throws NumberFormatException.
		this.attribute1 = Integer.parseInt(attribute1);
	}
	
	/**
	 * @param attribute2 the attribute2 to set
	 */
	public final void setAttribute2(
		String attribute2
	) {
	
		this.attribute2 = attribute2;
	}
	
	/**
	 * @param attribute2 the attribute2 to set
	 */
	public  final void setAttribute2FromDB(
		String attribute2
	) {
	
		// Escape errors are wrapped in RuntimeException, so the method declares no checked
		// exceptions.
		try {
			this.attribute2 = BracketParser.unMeta(attribute2);
		} catch(InvalidEscapedCharacterException e) {
			throw new RuntimeException(e);
		} catch(MissingEscapedCharacterException e) {
			throw new RuntimeException(e);
		}
	}
	
	
}
