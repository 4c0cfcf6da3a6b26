package be.LORVAFEN.client;

import be.erwinsmout.NotFoundException;

import java.security.InvalidKeyException;
import java.security.Signature;
import java.security.SignatureException;

/**
 * Signs messages for a connection: the client ID at login, the messages after it, and user IDs
 * when a transaction is started for a user.
 */
public interface Signer {

	/**
	 * @param signature The signature algorithm to sign with, not yet initialized.
	 * @param signMessage The bytes to sign.
	 * @return the signature over signMessage
	 * @throws NotFoundException if no key can be had for the signature's algorithm
	 */
	public byte[] sign(Signature signature, byte[] signMessage) throws InvalidKeyException, SignatureException, NotFoundException;
}
