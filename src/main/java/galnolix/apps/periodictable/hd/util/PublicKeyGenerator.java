package galnolix.apps.periodictable.hd.util;

/** Supplies the base64 public key that purchase signatures are verified with. */
public final class PublicKeyGenerator {
	public static String getPublicKey() {
		// The store's public key is not part of this source: no signature verifies, so nothing counts as bought.
		return "";
	}
}
