/*
 * Generates two Java interface source files for one relvar: DBObjectTo<Name>, with one String
 * getter per attribute, and <Name>ToDBObject, with one String setter per attribute. The
 * constructor reads the settings from command-line parameters, reading the relvar name from
 * standard input when it is absent, and opens both output files. run then writes the headers, asks
 * the server for the relvar's heading over a one-shot connection, writes a method pair per
 * attribute, and closes both files. The instance is also the Signer handed to that connection,
 * signing with a private key from the class's keystore.
 */
package be.LORVAFEN.client.jsba;

import be.LORVAFEN.client.AbstractRelation;
import be.LORVAFEN.client.ConnectionClosedException;
import be.LORVAFEN.client.DBConnection;
import be.LORVAFEN.client.DBConnectionProperties;
import be.LORVAFEN.client.DBException;
import be.LORVAFEN.client.DBTransaction;
import be.LORVAFEN.client.ErrorMessageException;
import be.LORVAFEN.client.OneShotDBConnection;
import be.LORVAFEN.client.Signer;
import be.LORVAFEN.client.Tuple;
import be.LORVAFEN.util.CommandLineParameters;
import be.LORVAFEN.util.MyKeyStore;
import be.LORVAFEN.util.UserPrivateKeyProvider;
import be.erwinsmout.MyMessageFormat;
import be.erwinsmout.NotFoundException;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.Set;

/**
 * Generates the DBObjectToXXX and XXXToDBObject interfaces for a relvar.
 */
public class DBObjectInterfaceGenerator implements Signer {

	/**
	 * Property key for the relvar name; it is also passed to getCommandLineParameters together
	 * with the generator's default properties.
	 */
	public static final String RELVAR="RELVAR";
	
	/**
	 * The constructor opens both output files, so an IOException can end the program before the
	 * database is contacted.
	 */
	public static void main(String[] args)
	throws
	IOException {
		
		new DBObjectInterfaceGenerator(args).run();
	}

	private final String clientName="DBOBJECTINTERFACEGENERATOR";
	private Set<String> cryptoAlgorithmNames;
	private String host;
	private String keyPassword;
	private String dbObjectToName;
	private String toDBObjectName;
	private String lowercaseRelvarName;
	private PrintWriter dbObjectToWriter;
	private PrintWriter toDBObjectWriter;
	private String packageDirectoryName;
	private String packageName;
	private int port;
	/**
	 * relvarName keeps the case as typed and is used in the query; canonicalizedRelvarName, e.g.
	 * KEY to Key, builds the type and method names.
	 */
	private String relvarName, canonicalizedRelvarName;
	private Set<String> signingAlgorithmNames;
	private String user;
	
	DBObjectInterfaceGenerator(
		String[] args
	)
	throws
	IOException {
	
		CommandLineParameters commandLineParameters=CommandLineParameters.getCommandLineParameters(args, RELVAR, DBObjectInterfaceGeneratorProperties.getInstance());

		relvarName=commandLineParameters.getProperty(RELVAR);
		if (relvarName==null) {
			BufferedReader conin=new BufferedReader(new InputStreamReader(System.in));
			// If input ends before a line arrives, readLine returns null and canonicalizeName then
			// throws NullPointerException.
			relvarName=conin.readLine();
		}
		canonicalizedRelvarName=canonicalizeName(relvarName);

		lowercaseRelvarName=relvarName.toLowerCase();
		
		user=commandLineParameters.getProperty("USER", "");
		host=commandLineParameters.getProperty("HOST", "127.0.0.1");
		keyPassword=commandLineParameters.getProperty("KEYPASSWORD", getClass().getSimpleName());
		// A PORT value that is not a decimal integer throws NumberFormatException here.
		port=Integer.parseInt(commandLineParameters.getProperty("PORT", "50000"));
		
		String outputDirectoryName=commandLineParameters.getProperty("OUTPUTDIRECTORY", ".");
		packageName=commandLineParameters.getProperty("PACKAGE", "");
		// The result always ends in a separator, e.g. OUTPUTDIRECTORY out and PACKAGE a.b give
		// out/a/b/ on Unix; the directory is not created, so FileOutputStream fails if it does not
		// exist.
		packageDirectoryName=outputDirectoryName+(outputDirectoryName.endsWith(File.separator)?"":File.separator)+packageName.replace('.', File.separatorChar)+File.separatorChar; 
		dbObjectToName="DBObjectTo"+canonicalizedRelvarName;
		// Each file is truncated if it already exists, e.g. relvar KEY writes DBObjectToKey.java
		// here and KeyToDBObject.java below.
		dbObjectToWriter=new PrintWriter(new BufferedOutputStream(new FileOutputStream(packageDirectoryName+dbObjectToName+".java")));

		toDBObjectName=canonicalizedRelvarName+"ToDBObject";
		toDBObjectWriter=new PrintWriter(new BufferedOutputStream(new FileOutputStream(packageDirectoryName+toDBObjectName+".java")));

		String signingAlgorithmNameList=commandLineParameters.getProperty("SIGNINGALGORITHMS", "");
		signingAlgorithmNames=DBConnectionProperties.getSigningAlgorithmNameSet(signingAlgorithmNameList);

		String cryptoAlgorithmNameList=commandLineParameters.getProperty("CRYPTOALGORITHMS", "");
		cryptoAlgorithmNames=DBConnectionProperties.getCryptoAlgorithmNameSet(cryptoAlgorithmNameList);

	}

	private String canonicalizeName(
		String name
	) {

		// Upper-cases the first character and lower-cases the rest, e.g. SP_EXPRESSION becomes
		// Sp_expression; an empty name throws StringIndexOutOfBoundsException.
		return Character.toUpperCase(name.charAt(0))+name.substring(1).toLowerCase();
	}
	
	/**
	 * Returns null when the keystore holds no key under that alias, since KeyStore.getKey does so.
	 */
	private PrivateKey getPrivateKey(
		String algorithm
	)
	throws
	NotFoundException {
		// This private key is used to authenticate the client
		try {
			// The key alias is the client name followed by the algorithm, and the key password is
			// the KEYPASSWORD setting, by default this class's simple name. Every keystore failure
			// becomes a NotFoundException carrying the exception class name and its message.
			KeyStore jks=MyKeyStore.getKeyStore(getClass());
			return (PrivateKey)jks.getKey(clientName+algorithm, keyPassword.toCharArray());
		} catch(KeyStoreException e) {
			throw new NotFoundException(e.getClass().getName()+(e.getMessage()!=null?e.getMessage():""));
		} catch(NoSuchAlgorithmException e) {
			throw new NotFoundException(e.getClass().getName()+(e.getMessage()!=null?e.getMessage():""));
		} catch(CertificateException e) {
			throw new NotFoundException(e.getClass().getName()+(e.getMessage()!=null?e.getMessage():""));
		} catch(IOException e) {
			throw new NotFoundException(e.getClass().getName()+(e.getMessage()!=null?e.getMessage():""));
		} catch(UnrecoverableKeyException e) {
			throw new NotFoundException(e.getClass().getName()+(e.getMessage()!=null?e.getMessage():""));
		}
	}
	
	private DBTransaction startTransaction(
		DBConnection dbc
	)
	throws
	DBException,
	ConnectionClosedException,
	ErrorMessageException {
		
        // An empty USER, which is the default, starts a transaction without user credentials.
        if (user.length()>0) {
		          
        	try {
				UserPrivateKeyProvider userPrivateKeyProvider=new UserPrivateKeyProvider(user);
				return dbc.startTransaction(user, userPrivateKeyProvider);
			} catch (NotFoundException e) {
	        	// The note goes into the DBObjectTo output, and control falls through to a
	        	// transaction without user credentials.
	        	dbObjectToWriter.println(MyMessageFormat.format(Messages.getString("DBObjectInterfaceGenerator.UserNotAuthenticable"), new String[]{user})); //$NON-NLS-1$
			}
			return dbc.startTransaction();
        } else {
        	return dbc.startTransaction();
        }
	}
	
	void run() {
		
		
		// Both headers use CRLF line ends, leave out the package line when PACKAGE is empty, and
		// open an interface extending DBObject; the closing brace is written only after the query
		// succeeds.
		dbObjectToWriter.println(
			"/*\r\n" +
			" * Created on 16-jan-2009\r\n" +
			" */\r\n" +
			(packageName.length()>0?"package "+packageName+";\r\n":"") +
			"\r\n" +
			"import "+DBObject.class.getName()+";\r\n" +
			"\r\n" +
			"/**\r\n" +
			" * @author "+clientName+"\r\n" +
			" */\r\n" +
			"public interface "+dbObjectToName+" extends DBObject {\r\n" +
			"\r\n"
		);
		
		toDBObjectWriter.println(
			"/*\r\n" +
			" * Created on 16-jan-2009\r\n" +
			" */\r\n" +
			(packageName.length()>0?"package "+packageName+";\r\n":"") +
			"\r\n" +
			"import "+DBObject.class.getName()+";\r\n" +
			"\r\n" +
			"/**\r\n" +
			" * @author "+clientName+"\r\n" +
			" */\r\n" +
			"public interface "+toDBObjectName+" extends DBObject {\r\n" +
			"\r\n"
		);
		
		try {
			// The connection receives this object as its Signer.
			@SuppressWarnings("unchecked")
			DBConnection dbc=new OneShotDBConnection(
				host, 
				port,
				signingAlgorithmNames,
				clientName,
				cryptoAlgorithmNames,
				this
			);
			try {
				
				DBTransaction dbt=startTransaction(dbc);
					// Queries the expression info of the relvar name as typed, then reads the
					// first tuple's NONSCALARHEADING relation, which has one tuple per attribute.
					@SuppressWarnings("unchecked")
					AbstractRelation rv1=dbt.execDmlCommandAndEndTransaction("INQUIRE EXPRESSIONINFO(STRING("+relvarName+"))");
					Tuple metaInfoTuple=rv1.iterator().next();
					AbstractRelation attributesRelation=metaInfoTuple.rvaValue("NONSCALARHEADING");
					for (Tuple tuple : attributesRelation) {
						String attributeName=tuple.<String>value("ATTRIBUTENAME");
						// For relvar INDEX and attribute RELVARNAME, this writes
						// getIndexRelvarname() to the first file and setRelvarnameFromDB(String
						// relvarname) to the second; only the getters carry the relvar prefix.
						String canonicalAttributeNameForMethods=canonicalizeName(attributeName);
						String lowercaseAttributeName=attributeName.toLowerCase();
						// add get method to DBObjectToXXX
						dbObjectToWriter.println(
								"	/**\r\n" +
								"	 * Gets the "+lowercaseAttributeName+" for "+lowercaseRelvarName+"\r\n" +
								"	 * \r\n" +
								"	 * @return The "+lowercaseAttributeName+" for "+lowercaseRelvarName+"\r\n" +
								"	 */\r\n" +
								"	public String get"+canonicalizedRelvarName+canonicalAttributeNameForMethods+"();\r\n\r\n"
						);
						
						// add set method to XXXToDBObject
						toDBObjectWriter.println(
								"	/**\r\n" +
								"	 * Sets "+lowercaseAttributeName+" from the DB\r\n" +
								"	 * \r\n" +
								"	 * @param "+lowercaseAttributeName+" The DB value for "+lowercaseAttributeName+"\r\n" +
								"	 */\r\n" +
								"	public void set"+canonicalAttributeNameForMethods+"FromDB(String "+lowercaseAttributeName+");\r\n\r\n"
						);
					}
			} finally {
				// Runs whether the query succeeds or throws, so the connection is closed before
				// the interfaces are finished or the error is reported.
				dbc.close();
			}

			dbObjectToWriter.println(
				"\r\n" +
				"}\r\n"
			);
			toDBObjectWriter.println(
				"\r\n" +
				"}\r\n"
			);
			
		} catch (Exception e) {
            // On any failure, the stack trace and message go into the DBObjectTo file, which is
            // then left without its closing brace, and also to standard error.
            String formattedMessage=MyMessageFormat.format(Messages.getString("DBObjectInterfaceGenerator.Exception"), new String[]{e.getClass().getName(), e.getMessage()}); //$NON-NLS-1$
			e.printStackTrace(dbObjectToWriter);
            dbObjectToWriter.println(formattedMessage);
            e.printStackTrace(System.err);
            System.err.println(formattedMessage);
        } finally {
        	// Closing flushes the buffered streams; without it the generated files could stay
        	// empty.
        	dbObjectToWriter.close();
        	toDBObjectWriter.close();
        }
	}

	/**
	 * The key alias is clientName followed by the Signature's algorithm, e.g.
	 * DBOBJECTINTERFACEGENERATORSHA256withRSA; key lookup failures come out as NotFoundException.
	 */
	@Override
	public byte[] sign(
		Signature signature, 
		byte[] signMessage
	)
	throws
	InvalidKeyException, 
	SignatureException, 
	NotFoundException {
	
		signature.initSign(getPrivateKey(signature.getAlgorithm()));
		signature.update(signMessage);
		return signature.sign();
	}

}
