/*
 * Holds the single shared property set for the generator, built by handing
 * DBConnectionProperties.getInstance() to the parent constructor; the private constructor stops
 * any other instance.
 */
package be.LORVAFEN.client.jsba;

import be.LORVAFEN.client.DBConnectionProperties;
import be.erwinsmout.MyProperties;

import java.util.Properties;

public class DBObjectInterfaceGeneratorProperties extends MyProperties {

	private static final long serialVersionUID = 7872367918184046574L;
	
	private static Properties instance=new DBObjectInterfaceGeneratorProperties();

	public static Properties getInstance() {
		return instance;
	}

	private DBObjectInterfaceGeneratorProperties() {
		super(DBConnectionProperties.getInstance());
	}
	
}
