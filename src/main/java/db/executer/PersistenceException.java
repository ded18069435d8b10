package db.executer;

/**
 * Thrown when objects can't be stored or loaded; generated code rethrows SQL and connection
 * errors as this.
 */
public class PersistenceException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Takes a message only, with no cause.
	 */
	public PersistenceException(String message) {
		super(message);
	}
}
