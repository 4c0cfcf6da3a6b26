package be.LORVAFEN.messages;

import be.LORVAFEN.client.AbstractRelation;

/**
 * Result of a query: it carries the relation.
 */
final class QueryExecutedMessageV1_0 extends DmlExecutedMessage {

	QueryExecutedMessageV1_0 (AbstractRelation relation) {
		// Always tagged with the V1_0 DmlExecutedMessage type.
		super(DmlExecutedMessageTypeV1_0.getInstance(), relation);
	}
}
