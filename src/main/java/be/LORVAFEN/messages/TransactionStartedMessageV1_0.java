/*
 * Transaction-started message for version 1.0, whose transaction ID is always -1.
 */
package be.LORVAFEN.messages;

final class TransactionStartedMessageV1_0 extends TransactionStartedMessage {

    TransactionStartedMessageV1_0(TransactionStartedMessageTypeV1_0 type) {
        super(type, -1);
    }
}
