package be.LORVAFEN.util;

import be.erwinsmout.MyMessageFormat;
import be.erwinsmout.MyResource;
import be.erwinsmout.NotFoundException;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

public final class MyKeyStore
{

	public static final String RESOURCETYPE = "keystore";

	/**
	 * Loads the key store kept as a resource next to <code>clazz</code>, named SimpleName.keystore, with the simple
	 * name of <code>clazz</code> as its store password.
	 * 
	 * @param clazz The class the key store belongs to.
	 * 
	 * @return the loaded key store.
	 * 
	 * @exception KeyStoreException if there is no such resource, or the default key store type is not available.
	 * 
	 * @exception NoSuchAlgorithmException if the algorithm to check the integrity of the key store is not available.
	 * 
	 * @exception CertificateException if a certificate in the key store cannot be loaded.
	 * 
	 * @exception IOException if the key store cannot be read, or the password is wrong.
	 */
	public static KeyStore getKeyStore(Class<?> clazz) throws KeyStoreException, NoSuchAlgorithmException, CertificateException, IOException
	{
		String keyStoreName = MyResource.getResourceBaseName(clazz, RESOURCETYPE);
		InputStream inputStream;

		try
		{
			inputStream = MyResource.getResourceInputStream(clazz, keyStoreName);
		}
		catch(NotFoundException e)
		{
			// A missing resource is reported as a KeyStoreException, so callers handle a single
			// family of key store failures.
			throw new KeyStoreException(MyMessageFormat.format("Key store resource {0} not found next to {1}.", new String[]{keyStoreName, clazz.getName()}));
		}

		try
		{
			// The stream is opened before this try, so the finally clause closes it whether
			// getInstance or load succeeds or throws.
			KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
			keyStore.load(inputStream, clazz.getSimpleName().toCharArray());
			return keyStore;
		}
		finally
		{
			inputStream.close();
		}
	}

	/**
	 * This class is never instantiated and only holds static helpers.
	 */
	private MyKeyStore()
	{

	}

}
