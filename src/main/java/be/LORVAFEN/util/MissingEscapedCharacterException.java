/*
 * Checked exception that carries no message or data of its own.
 */
package be.LORVAFEN.util;

public class MissingEscapedCharacterException extends Exception
{

	private static final long serialVersionUID = -1847569758622301622L;

}
