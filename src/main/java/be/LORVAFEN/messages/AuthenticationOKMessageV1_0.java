/*
 * Concrete V1_0 authentication-success message; it holds nothing beyond its type.
 */
package be.LORVAFEN.messages;

final class AuthenticationOKMessageV1_0 extends AuthenticationOKMessage {

	AuthenticationOKMessageV1_0 (AuthenticationOKMessageTypeV1_0 typeV1_0) {
		super(typeV1_0);
	}

	
}
