package db.connection;

/**
 * Thrown when a database operation needs the open connection, or the data to open one, and
 * there is none.
 */
public class NoConnectionException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Checked exception that carries a message only, with no cause.
	 */
	public NoConnectionException(String message) {
		super(message);
	}
}
