/*
 * Version 1.1 transaction-started message carrying the transaction ID supplied by its type.
 */
package be.LORVAFEN.messages;

final class TransactionStartedMessageV1_1 extends TransactionStartedMessage {
    TransactionStartedMessageV1_1(TransactionStartedMessageTypeV1_1 type, long transactionID) {
        super(type, transactionID);
    }
}
