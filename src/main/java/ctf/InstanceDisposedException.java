/*
 * Checked exception with one fixed generic message, constructible only inside this package.
 */
package ctf;

public final class InstanceDisposedException extends Exception {
	private static final long serialVersionUID = 7362507159775195017L;
	InstanceDisposedException() {super("Internal access error.");}
}
