package be.LORVAFEN.messages;

import be.LORVAFEN.client.CommunicationProtocolException;
import be.LORVAFEN.client.ErrorMessageException;
import be.LORVAFEN.client.Messages;
import be.LORVAFEN.client.Signer;
import be.LORVAFEN.client.Version;
import be.LORVAFEN.security.ProprietaryOrJCECipher;
import be.LORVAFEN.util.MyDataInputStream;
import be.erwinsmout.NotFoundException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;

/**
 * A message of the protocol. On the wire each message is one frame: an int length, then that many
 * bytes, encrypted when a cipher is given. Decrypted, the frame holds the type ID, the message
 * version (major, minor), the body's length and the body, then the length of a signature and the
 * signature over everything before it (length 0 when unsigned).
 */
public abstract class ServerMessage {

	private final ServerMessageType type;

	ServerMessage (ServerMessageType type) {
		this.type = type;
	}

	public final ServerMessageType getType () {
		return type;
	}

	/**
	 * Reads one message. When signature is given, the message must be signed, and the signature is
	 * checked with key.
	 *
	 * @throws ErrorMessageException when the message is an error reply
	 * @throws CommunicationProtocolException when the signature does not check or the type is unknown
	 */
	public static ServerMessage readMessage (DataInputStream in, ProprietaryOrJCECipher cipher, Signature signature, PublicKey key) throws IOException, ErrorMessageException, CommunicationProtocolException {
		// The outer length counts the bytes as sent, so with a cipher it is the encrypted length,
		// not the length of the decrypted frame.
		byte[] frame = MyDataInputStream.readExactNumberOfBytes(in, in.readInt());
		if (cipher != null)
			frame = cipher.decrypt(frame);
		DataInputStream frameIn = new DataInputStream(new ByteArrayInputStream(frame));
		// These fields are read in the order sendMessage writes them: type ID, major, minor, body
		// length, body, signature length, signature.
		int messageTypeID = frameIn.readInt();
		Version messageVersion = new Version(frameIn.readShort(), frameIn.readShort());
		byte[] body = MyDataInputStream.readExactNumberOfBytes(frameIn, frameIn.readInt());
		byte[] messageSignature = MyDataInputStream.readExactNumberOfBytes(frameIn, frameIn.readInt());
		if (signature != null) {
			try {
				signature.initVerify(key);
				// The signed part is the 12-byte header (int type ID, two short version parts, int
				// body length) plus the body. With a 20-byte body the first 32 bytes are checked,
				// which is what sendMessage hands to the signer before it appends the signature
				// length.
				signature.update(frame, 0, 12 + body.length);
				if (!signature.verify(messageSignature))
					throw new SignatureException(Messages.getString("ServerMessage.SignatureInvalid")); //$NON-NLS-1$
			} catch (GeneralSecurityException e) {
				throw new CommunicationProtocolException(Messages.getString("ServerMessage.SignatureInvalid"), e); //$NON-NLS-1$
			}
		}
		ServerMessage message;
		try {
			// The type is looked up by exact ID and message version. The body gets its own stream,
			// so a type's reader cannot run into the signature bytes.
			message = ServerMessageTypes.getInstance().getServerMessageType(messageTypeID, messageVersion).typeSpecificFromStream(new DataInputStream(new ByteArrayInputStream(body)));
		} catch (NotFoundException e) {
			throw new CommunicationProtocolException(messageTypeID, messageVersion.getFullVersion());
		}
		// Error replies surface as an exception, so callers only ever get a regular message back.
		if (message instanceof ErrorMessage)
			throw new ErrorMessageException((ErrorMessage)message);
		return message;
	}

	/**
	 * Sends this message as one frame and flushes. When signature is given, signer signs it.
	 *
	 * @throws CommunicationProtocolException when signing fails
	 */
	public final void sendMessage (DataOutputStream out, Signature signature, Signer signer, ProprietaryOrJCECipher cipher) throws IOException, CommunicationProtocolException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		type.typeSpecificToStream(this, new DataOutputStream(body));
		ByteArrayOutputStream frame = new ByteArrayOutputStream();
		DataOutputStream frameOut = new DataOutputStream(frame);
		frameOut.writeInt(type.getMessageTypeID());
		frameOut.writeShort(type.getMessageVersion().getMajorVersion());
		frameOut.writeShort(type.getMessageVersion().getMinorVersion());
		frameOut.writeInt(body.size());
		body.writeTo(frameOut);
		// An unsigned message still carries a zero signature length, so the reader's layout stays
		// the same.
		byte[] messageSignature = new byte[0];
		if (signature != null) {
			try {
				// At this point the frame holds the header and body only, which is exactly the
				// part readMessage verifies.
				messageSignature = signer.sign(signature, frame.toByteArray());
			} catch (GeneralSecurityException | NotFoundException e) {
				throw new CommunicationProtocolException(Messages.getString("DBConnection.SigningFailed"), e); //$NON-NLS-1$
			}
		}
		frameOut.writeInt(messageSignature.length);
		frameOut.write(messageSignature);
		// The cipher covers the whole frame, signature included. The length written before it is
		// that of the result.
		byte[] bytes = cipher == null ? frame.toByteArray() : cipher.encrypt(frame.toByteArray());
		out.writeInt(bytes.length);
		out.write(bytes);
		out.flush();
	}
}
