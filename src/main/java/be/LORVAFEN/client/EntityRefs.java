package be.LORVAFEN.client;

/**
 * Writes text so that it can stand in XML.
 */
public final class EntityRefs {

	/**
	 * Replaces &amp;, &lt;, &gt;, &quot; and &apos; by their entity references.
	 */
	public static String toXML(final String text) {
		// Sized for text with nothing to replace. Each replacement makes it longer, e.g. "a<b"
		// becomes "a&lt;b".
		final StringBuilder sb = new StringBuilder(text.length());
		for (final char c : text.toCharArray()) {
			switch (c) {
				case '&': sb.append("&amp;"); break; //$NON-NLS-1$
				case '<': sb.append("&lt;"); break; //$NON-NLS-1$
				case '>': sb.append("&gt;"); break; //$NON-NLS-1$
				case '"': sb.append("&quot;"); break; //$NON-NLS-1$
				case '\'': sb.append("&apos;"); break; //$NON-NLS-1$
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	private EntityRefs() {
	}
}
