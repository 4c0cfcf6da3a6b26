/*
 * Abstract type for authentication-success replies: it fixes the type ID for every version and
 * leaves building the message to subclasses.
 */
package be.LORVAFEN.messages;

import be.LORVAFEN.client.Version;

public abstract class AuthenticationOKMessageType extends ServerOutputMessageType {
	
	AuthenticationOKMessageType (Version messageVersion, Version introducedInLorvaFenVersion) {
		super(135352576, messageVersion, introducedInLorvaFenVersion);
	}
	
	public abstract AuthenticationOKMessage message ();
	
}
