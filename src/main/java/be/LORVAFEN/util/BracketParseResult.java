/*
 * Holds a parsed string together with how many input characters the parse consumed, so a caller
 * can advance past them.
 */
package be.LORVAFEN.util;

public class BracketParseResult {
    private int parsedCharCount;
    private String string;

    public BracketParseResult(String string, int parsedCharCount) {
        this.string = string;
        this.parsedCharCount = parsedCharCount;
    }

    public int getParsedCharCount() {
        return this.parsedCharCount;
    }

    public String getString() {
        return this.string;
    }

    public String toString() {
        return "value " + string + " parsed chars " + parsedCharCount;
    }
}
