package be.LORVAFEN.util;

import be.LORVAFEN.client.Signer;
import be.erwinsmout.MyMessageFormat;
import be.erwinsmout.NotFoundException;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.SignatureException;

/**
 * This class signs messages with the private key of a user, kept in the key store of this class.
 */
public class UserPrivateKeyProvider
		implements
			Signer
{

	private PrivateKey privateKey;

	/**
	 * Creates a new instance of the {@link UserPrivateKeyProvider} class, taking the private key stored under the
	 * alias <code>user</code> in the key store of this class, with this class's simple name as the key password.
	 * 
	 * @param user The user whose private key signs.
	 * 
	 * @exception NotFoundException if the key store cannot be loaded, or holds no private key for the user.
	 */
	public UserPrivateKeyProvider(String user) throws NotFoundException
	{
		Key key;

		try
		{
			// The simple name of this class serves twice: as the store password inside MyKeyStore
			// and as the password of the user's key entry. A key entry protected by any other
			// password fails here.
			key = MyKeyStore.getKeyStore(UserPrivateKeyProvider.class).getKey(user, UserPrivateKeyProvider.class.getSimpleName().toCharArray());
		}
		catch(GeneralSecurityException | IOException e)
		{
			// Every load or recovery failure becomes a NotFoundException that keeps the original
			// exception's class name and message in its text.
			throw new NotFoundException(MyMessageFormat.format("No private key for user {0}: {1} {2}", new String[]{user, e.getClass().getName(), e.getMessage()}));
		}

		// KeyStore.getKey returns null for an unknown alias, and instanceof is false for null.
		// This single test therefore covers both a missing user and an entry that holds no private
		// key.
		if(!(key instanceof PrivateKey))
			throw new NotFoundException(MyMessageFormat.format("No private key for user {0}.", new String[]{user}));

		privateKey = (PrivateKey)key;
	}

	/**
	 * Signs the message with the user's private key.
	 * 
	 * @see Signer#sign(Signature, byte[])
	 */
	@Override
	public byte[] sign(Signature signature, byte[] signMessage) throws InvalidKeyException, SignatureException, NotFoundException
	{
		// initSign re-initialises the Signature on every call, so the caller's Signature can be
		// reused for any number of messages. It keeps this key until the caller initialises it
		// again.
		signature.initSign(privateKey);
		signature.update(signMessage);
		return signature.sign();
	}

}
