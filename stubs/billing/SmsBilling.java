package billing;

/**
 * STAND-IN for the operator's SMS billing, which is not part of this project. It answers unpaid,
 * always; only a test's own call may set paid.
 */
public final class SmsBilling {
	public static boolean paid;

	public static boolean send(int offer) {
		return paid;
	}
}
