package db.executer;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import db.connection.DBConnectionData;
import db.connection.DBConnectionManager;
import db.connection.NoConnectionException;

/**
 * Creates a service's database and its tables on the connection of DBConnectionManager. Names of
 * databases and tables, and column lists, are put into the SQL as given.
 */
public class PersistenceDDLExecuter {

	/**
	 * The table in each service's database that maps a type key to a relation type's name.
	 */
	static final String typeKeysTable = "typeKeys";
	/**
	 * Package visible so that the queries in DBDMLExecuter name the same table and columns.
	 */
	static final String typeKeyColumn = "typeKey";
	static final String typeNameColumn = "typeName";

	public void createDatabase(String name) throws SQLException, NoConnectionException {
		// IF NOT EXISTS makes a repeated run succeed when the database is already there.
		execute("CREATE DATABASE IF NOT EXISTS " + name);
	}

	/**
	 * The connection data stays with the manager, so establishConnectionToDatabase can reopen
	 * afterwards.
	 */
	public void closeConnection() throws SQLException {
		DBConnectionManager.getTheInstance().close();
	}

	/**
	 * Reopens the connection with the data last used, but on the given database.
	 */
	public void establishConnectionToDatabase(String name) throws SQLException, NoConnectionException {
		DBConnectionManager manager = DBConnectionManager.getTheInstance();
		// Throws NoConnectionException when no connection was ever opened. openDBConnection closes
		// any open connection before reconnecting.
		DBConnectionData data = manager.getConnectionData().orElseThrow(
				() -> new NoConnectionException("No connection data to connect to database " + name));
		manager.openDBConnection(
				new DBConnectionData(data.getUrl(), name, data.getUser(), data.getPassword()));
	}

	public boolean typeKeysTableExists(String service) throws SQLException, NoConnectionException {
		try (PreparedStatement ps = connection().prepareStatement(
				"SELECT 1 FROM information_schema.TABLES WHERE TABLE_SCHEMA = ? AND TABLE_NAME = ?")) {
			ps.setString(1, service);
			ps.setString(2, typeKeysTable);
			try (ResultSet rs = ps.executeQuery()) {
				return rs.next();
			}
		}
	}

	public void createTypeKeyTable(String service) throws SQLException, NoConnectionException {
		// typeName is UNIQUE, which lets createTypeKeyTableEntry skip a type already present.
		// AUTO_INCREMENT hands out the keys.
		execute("CREATE TABLE IF NOT EXISTS " + service + "." + typeKeysTable + " ("
				+ typeKeyColumn + " INT NOT NULL AUTO_INCREMENT, "
				+ typeNameColumn + " VARCHAR(255) NOT NULL UNIQUE, "
				+ "PRIMARY KEY (" + typeKeyColumn + "))");
	}

	/**
	 * Gives the type a fresh key; a type already listed keeps its key.
	 */
	public void createTypeKeyTableEntry(String service, String typeName) throws SQLException, NoConnectionException {
		// INSERT IGNORE skips the row when the UNIQUE typeName already exists, instead of failing,
		// so the existing key is kept.
		try (PreparedStatement ps = connection().prepareStatement("INSERT IGNORE INTO " + service
				+ "." + typeKeysTable + " (" + typeNameColumn + ") VALUES (?)")) {
			ps.setString(1, typeName);
			ps.executeUpdate();
		}
	}

	/**
	 * Whether the current database has a table of this name.
	 */
	public boolean tableExists(String name) throws SQLException, NoConnectionException {
		try (PreparedStatement ps = connection().prepareStatement(
				"SELECT 1 FROM information_schema.TABLES WHERE TABLE_SCHEMA = DATABASE() AND TABLE_NAME = ?")) {
			ps.setString(1, name);
			try (ResultSet rs = ps.executeQuery()) {
				return rs.next();
			}
		}
	}

	/**
	 * The table has the columns id (primary key) and typeKey, then those of the column list,
	 * which is empty or ends with ", ".
	 */
	public void createClassTable(String service, String table, String columnList)
			throws SQLException, NoConnectionException {
		// There is no IF NOT EXISTS, so this fails when the table already exists. Example: column
		// list "name VARCHAR(255), " yields "..., typeKey INT NOT NULL, name VARCHAR(255), PRIMARY
		// KEY (id))".
		execute("CREATE TABLE " + service + "." + table + " (id INT NOT NULL, "
				+ typeKeyColumn + " INT NOT NULL, " + columnList + "PRIMARY KEY (id))");
	}

	/**
	 * The table has the columns owner and target, referencing the ids of the given tables.
	 */
	public void createRelationTable(String name, String ownerTable, String targetTable)
			throws SQLException, NoConnectionException {
		// Both referenced tables must exist first. Unqualified names resolve in the current
		// database.
		execute("CREATE TABLE " + name + " (owner INT NOT NULL, target INT NOT NULL, "
				+ "FOREIGN KEY (owner) REFERENCES " + ownerTable + " (id), "
				+ "FOREIGN KEY (target) REFERENCES " + targetTable + " (id))");
	}

	private static Connection connection() throws NoConnectionException {
		return DBConnectionManager.getTheInstance().getConnection();
	}

	private static void execute(String sql) throws SQLException, NoConnectionException {
		try (Statement s = connection().createStatement()) {
			s.execute(sql);
		}
	}
}
