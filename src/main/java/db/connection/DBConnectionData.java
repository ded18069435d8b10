package db.connection;

/**
 * What is needed to open a database connection: the server's JDBC url (like
 * "jdbc:mariadb://localhost:3306/"), the database ("" for the server itself), user and password.
 */
public class DBConnectionData {

	/**
	 * All values are fixed at construction. To switch to another database, build a new instance
	 * with the same url, user and password.
	 */
	private final String url;
	private final String databaseName;
	private final String user;
	private final String password;

	public DBConnectionData(String url, String databaseName, String user, String password) {
		this.url = url;
		this.databaseName = databaseName;
		this.user = user;
		this.password = password;
	}

	public String getUrl() {
		return url;
	}

	public String getDatabaseName() {
		return databaseName;
	}

	public String getUser() {
		return user;
	}

	public String getPassword() {
		return password;
	}
}
