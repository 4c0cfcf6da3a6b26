/*
 * Loads certificates stored as resources beside a class. The per-class methods open the resource
 * whose base name MyResource derives from the class and the "certificate" type, while the package
 * methods use that type alone as the name. The stream is parsed by a CertificateFactory for the
 * requested type, X.509 by default, and then closed.
 */
package be.LORVAFEN.util;

import be.erwinsmout.MyResource;
import be.erwinsmout.NotFoundException;

import java.io.IOException;
import java.io.InputStream;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;

public abstract class MyCertificate
{

	public static final String RESOURCETYPE = "certificate";
	/**
	 * Evaluates to ".certificate".
	 */
	public static final String SUFFIX = '.' + RESOURCETYPE;
	public static final String X509CERTIFICATETYPE = "X.509";

	protected static String getCertificateBaseName(Class<?> clazz)
	{
		return MyResource.getResourceBaseName(clazz, RESOURCETYPE);
	}

	public static Certificate getCertificate(Class<?> clazz)
		throws
			CertificateException, NotFoundException, IOException
	{
		return getCertificate(clazz , X509CERTIFICATETYPE);
	}
	
	public static Certificate getCertificate(Class<?> clazz, String certificateType)
		throws
			CertificateException, NotFoundException, IOException
	{
		// The factory is created before the resource is opened, so an unknown certificate type
		// fails with CertificateException and no stream is left to close.
		CertificateFactory certificateFactory = CertificateFactory.getInstance(certificateType);

		InputStream inputStream = getCertificateInputStream(clazz);

		try
		{
			return certificateFactory.generateCertificate(inputStream);
		}
		finally
		{
			// Closing in finally releases the stream whether parsing succeeds or throws.
			inputStream.close();
		}
	}
	
	public static InputStream getCertificateInputStream(Class<?> clazz)
		throws
			NotFoundException
	{
		return MyResource.getResourceInputStream(clazz, getCertificateBaseName(clazz));
	}
	
	public static Certificate getPackageCertificate(Class<?> clazz)
		throws
			CertificateException, NotFoundException, IOException
	{
		return getPackageCertificate(clazz , X509CERTIFICATETYPE);
	}
	
	public static Certificate getPackageCertificate(Class<?> clazz, String certificateType)
		throws
			CertificateException,
			NotFoundException,
			IOException
	{
		CertificateFactory certificateFactory = CertificateFactory.getInstance(certificateType);

		InputStream inputStream = getPackageCertificateInputStream(clazz);

		try
		{
			return certificateFactory.generateCertificate(inputStream);
		}
		finally
		{
			inputStream.close();
		}
	}

	public static InputStream getPackageCertificateInputStream(Class<?> clazz)
		throws
			NotFoundException
	{
		try
		{
			// The type name itself is the resource base name here, so every class in a package
			// resolves to the same certificate.
			return MyResource.getResourceInputStream(clazz, RESOURCETYPE);
		}
		catch(NotFoundException e)
		{
			throw new NotFoundException();
		}
	}

	/**
	 * Together with abstract, the private constructor leaves the static methods as the only way to
	 * use this class.
	 */
	private MyCertificate()
	{

	}

}
