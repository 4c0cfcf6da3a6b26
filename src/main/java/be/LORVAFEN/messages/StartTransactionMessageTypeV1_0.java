/*
 * Version 1.0 of the transaction start message, kept as a single instance. Its body, in order:
 * user ID as a small UTF string, the client-authenticated boolean, signature algorithm as a small
 * UTF string, the signature as an int length and its bytes, then the read-only, auto-commit and
 * DDL-capture booleans. typeSpecificFromStream and typeSpecificToStream must keep exactly this
 * order, as nothing in the body marks which field is which.
 */
package be.LORVAFEN.messages;

import be.LORVAFEN.client.DDLCapture;
import be.LORVAFEN.client.Version;
import be.LORVAFEN.util.MyDataInputStream;
import be.LORVAFEN.util.MyDataOutputStream;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class StartTransactionMessageTypeV1_0 extends StartTransactionMessageType {

	private static final StartTransactionMessageType instance = new StartTransactionMessageTypeV1_0();

	static StartTransactionMessageType getInstance () {
		return instance;
	}

	private StartTransactionMessageTypeV1_0 () {
		super(Version.ONE_ZERO, Version.ONE_ZERO);
	}

	@Override
	ServerMessage typeSpecificFromStream(DataInputStream in) throws IOException {
		String userID = MyDataInputStream.getSmallUTFString(in);
		boolean userAuthenticatedByClient = in.readBoolean();
		String signatureAlgorithm = MyDataInputStream.getSmallUTFString(in);
		// The int just before the signature gives how many bytes to take, so an empty signature is
		// sent as a length of 0 with no bytes after it.
		byte[] signature = MyDataInputStream.readExactNumberOfBytes(in, in.readInt());
		boolean readOnly = in.readBoolean();
		boolean autoCommit = in.readBoolean();
		// The last boolean becomes a DDLCapture through DDLCapture.getDDLCapture;
		// typeSpecificToStream writes it back with isCapture().
		return new StartTransactionMessage(this, userID, userAuthenticatedByClient, signatureAlgorithm, signature, readOnly, autoCommit, DDLCapture.getDDLCapture(in.readBoolean()));
	}

	@Override
	void typeSpecificToStream(ServerMessage message, DataOutputStream outputStream) throws IOException {
		if (!(message instanceof StartTransactionMessage))
			throw new IllegalArgumentException();
		StartTransactionMessage startTransactionMessage = (StartTransactionMessage)message;
		// userID and signatureAlgorithm must not be null, since writeSmallUTF takes their length;
		// an empty string is written as two zero shorts and nothing more.
		MyDataOutputStream.writeSmallUTF(startTransactionMessage.getUserID(), outputStream);
		outputStream.writeBoolean(startTransactionMessage.isUserAuthenticatedByClient());
		MyDataOutputStream.writeSmallUTF(startTransactionMessage.getSignatureAlgorithm(), outputStream);
		// getSignature() must not be null here; an empty array is written as a length of 0.
		outputStream.writeInt(startTransactionMessage.getSignature().length);
		outputStream.write(startTransactionMessage.getSignature());
		outputStream.writeBoolean(startTransactionMessage.isReadOnly());
		outputStream.writeBoolean(startTransactionMessage.isAutoCommit());
		outputStream.writeBoolean(startTransactionMessage.getDDLCapture().isCapture());
	}

	@Override
	public StartTransactionMessage message(String userID, boolean userAuthenticatedByClient, String signatureAlgorithm, byte[] signature, boolean readOnly, boolean autoCommit, DDLCapture ddlCapture) {
		return new StartTransactionMessage(this, userID, userAuthenticatedByClient, signatureAlgorithm, signature, readOnly, autoCommit, ddlCapture);
	}
}
