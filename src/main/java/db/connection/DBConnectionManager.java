package db.connection;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Optional;

/**
 * Eagerly built singleton holding the one open database connection and the data it was opened
 * with; all executers work on this connection.
 */
public class DBConnectionManager {
	/**
	 * Created when the class loads, before any connection is opened.
	 */
	private static DBConnectionManager theInstance = new DBConnectionManager();

	private Connection connection;
	private Optional<DBConnectionData> connectionData;

	private DBConnectionManager() {
		this.connection = null;
		this.connectionData = Optional.empty();
	}

	public static DBConnectionManager getTheInstance() {
		return theInstance;
	}

	/**
	 * Closes a connection still open and connects to the url followed by the database name. The
	 * data is kept even when connecting fails, so a later reopening can use it.
	 */
	public void openDBConnection(DBConnectionData data) throws SQLException {
		// The old connection is closed first, so only one connection is ever held. If closing
		// throws, the new data is not stored.
		close();
		this.connectionData = Optional.of(data);
		// If connecting fails, the connection stays null because close() already cleared it, while
		// the new data is kept.
		this.connection = DriverManager.getConnection(fullUrl(data), data.getUser(),
				data.getPassword());
	}

	/**
	 * The open connection; NoConnectionException when none is open.
	 */
	public Connection getConnection() throws NoConnectionException {
		if (connection == null)
			throw new NoConnectionException("No open database connection");
		return connection;
	}

	/**
	 * The data of the connection in use, or of the last one opened.
	 */
	public Optional<DBConnectionData> getConnectionData() {
		return connectionData;
	}

	/**
	 * Closes the connection if one is open; the data stays for reopening.
	 */
	public void close() throws SQLException {
		if (connection == null)
			return;
		Connection toClose = connection;
		// The field is cleared before closing, so even a failing close leaves the manager without
		// a connection.
		connection = null;
		toClose.close();
	}

	/**
	 * Inserts the "/" between server and database name when the url lacks it.
	 */
	private static String fullUrl(DBConnectionData data) {
		String url = data.getUrl();
		String database = data.getDatabaseName();
		if (database.isEmpty() || url.endsWith("/"))
			return url + database;
		return url + "/" + database;
	}
}
