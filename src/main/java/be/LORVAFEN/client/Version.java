/*
 * Holds an immutable major.minor protocol version, with constants for known versions, ordering
 * through isBefore and value-based equals and hashCode.
 */
package be.LORVAFEN.client;

/**
 * A version of the protocol, as major.minor.
 */
public final class Version {

	public static final Version ONE_ZERO = new Version((short) 1, (short) 0);

	public static final Version ONE_ONE = new Version((short) 1, (short) 1);

	public static final Version ONE_TWO = new Version((short) 1, (short) 2);

	/**
	 * The version that brought the V14 command messages.
	 */
	public static final Version ONE_FOUR = new Version((short) 1, (short) 4);

	private final short majorVersion;

	private final short minorVersion;

	public Version(final short majorVersion, final short minorVersion) {
		this.majorVersion = majorVersion;
		this.minorVersion = minorVersion;
	}

	public short getMajorVersion() {
		return majorVersion;
	}

	public short getMinorVersion() {
		return minorVersion;
	}

	/**
	 * @return "major.minor"
	 */
	public String getFullVersion() {
		return majorVersion + "." + minorVersion; //$NON-NLS-1$
	}

	/**
	 * @return true iff this version comes before other.
	 */
	public boolean isBefore(final Version other) {
		// Major decides first, minor only on a tie: 1.2 is before 1.4, while 2.0 is not before
		// 1.4.
		return majorVersion < other.majorVersion || (majorVersion == other.majorVersion && minorVersion < other.minorVersion);
	}

	public boolean equals(final Object obj) {
		return obj instanceof Version && ((Version) obj).majorVersion == majorVersion && ((Version) obj).minorVersion == minorVersion;
	}

	public int hashCode() {
		// Shifts major into the upper 16 bits and adds minor, so 1.4 hashes to 65540; equal
		// versions therefore hash alike.
		return (majorVersion << 16) + minorVersion;
	}

	public String toString() {
		return getFullVersion();
	}
}
