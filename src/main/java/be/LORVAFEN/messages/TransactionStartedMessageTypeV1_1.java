/*
 * Singleton message type for transaction-started messages, built with versions ONE_ONE and
 * ONE_TWO, whose only payload is the transaction ID as one long, read on input and written on
 * output.
 */
package be.LORVAFEN.messages;

import be.LORVAFEN.client.Version;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class TransactionStartedMessageTypeV1_1 extends TransactionStartedMessageType {

    /**
     * The single shared instance is created once at class initialization; the private constructor
     * keeps callers from creating others.
     */
    private static ServerMessageType instance;

    static {
        instance = new TransactionStartedMessageTypeV1_1();
    }

    static ServerMessageType getInstance() {
        return instance;
    }

    private TransactionStartedMessageTypeV1_1() {
        super(Version.ONE_ONE, Version.ONE_TWO);
    }

    @Override
    ServerMessage typeSpecificFromStream(DataInputStream in) throws IOException {
        // The payload is exactly one big-endian 8-byte long, matching what typeSpecificToStream
        // writes.
        long transactionID = in.readLong();
        return new TransactionStartedMessageV1_1(this, transactionID);
    }

    @Override
    void typeSpecificToStream(ServerMessage message, DataOutputStream outputStream) throws IOException {
        // Messages of other classes are rejected because only the V1_1 class carries a transaction
        // ID to write.
        if (!(message instanceof TransactionStartedMessageV1_1)) {
            throw new IllegalArgumentException();
        }

        TransactionStartedMessageV1_1 startedMessage = (TransactionStartedMessageV1_1) message;
        outputStream.writeLong(startedMessage.getTransactionID());
    }

    @Override
    public TransactionStartedMessage message(long transactionID) {
        return new TransactionStartedMessageV1_1(this, transactionID);
    }
}
