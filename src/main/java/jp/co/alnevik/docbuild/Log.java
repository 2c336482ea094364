/*
 * Accepts debug messages and discards them, since debug has an empty body.
 */
package jp.co.alnevik.docbuild;

public class Log {

	public static void debug(String string) {
	}

}
