package db.executer;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import db.connection.DBConnectionManager;
import db.connection.NoConnectionException;
import utilities.Constants;

/**
 * Reads and writes rows of a service's database on the connection of DBConnectionManager. The
 * result sets returned close their statement when they are closed.
 */
public class DBDMLExecuter {

	/**
	 * A fresh id, unique within the current database: the generated key of a row inserted into
	 * the id management table, which is created when missing.
	 */
	public Integer getNextId() throws SQLException, NoConnectionException {
		Connection connection = connection();
		try (Statement s = connection.createStatement()) {
			// The table is created on first use. Each call adds one row, and nothing here removes
			// rows, so ids are never handed out twice.
			s.execute("CREATE TABLE IF NOT EXISTS " + Constants.idManagement
					+ " (id INT NOT NULL AUTO_INCREMENT, PRIMARY KEY (id))");
			s.executeUpdate("INSERT INTO " + Constants.idManagement + " () VALUES ()",
					Statement.RETURN_GENERATED_KEYS);
			try (ResultSet keys = s.getGeneratedKeys()) {
				// Exactly one row was inserted, so there is exactly one generated key.
				keys.next();
				return keys.getInt(1);
			}
		}
	}

	/**
	 * Column 1 the type key, column 2 the type's name.
	 */
	public ResultSet selectAllEntriesOfTypeKeyTable(String service) throws SQLException, NoConnectionException {
		// The service name qualifies the table, so this works whichever database is current.
		return query("SELECT " + PersistenceDDLExecuter.typeKeyColumn + ", "
				+ PersistenceDDLExecuter.typeNameColumn + " FROM " + service + "."
				+ PersistenceDDLExecuter.typeKeysTable);
	}

	/**
	 * The ids of the rows of the table that have the given type key.
	 */
	public ResultSet selectIdsOfEntriesOfTable(String table, Integer typeKey) throws SQLException, NoConnectionException {
		// The type key is bound as a parameter. The table name is joined into the SQL as given.
		return query("SELECT id FROM " + table + " WHERE " + PersistenceDDLExecuter.typeKeyColumn
				+ " = ?", typeKey);
	}

	/**
	 * Columns and values are SQL text, comma separated, put into the statement as given.
	 */
	public void insertInto(String table, String columns, String values) throws SQLException, NoConnectionException {
		try (Statement s = connection().createStatement()) {
			s.executeUpdate("INSERT INTO " + table + " (" + columns + ") VALUES (" + values + ")");
		}
	}

	private static Connection connection() throws NoConnectionException {
		return DBConnectionManager.getTheInstance().getConnection();
	}

	private static ResultSet query(String sql, Object... parameters) throws SQLException, NoConnectionException {
		// On success the statement stays open: closeOnCompletion closes it once the returned
		// result set is closed. On failure it is closed before rethrowing.
		PreparedStatement ps = connection().prepareStatement(sql);
		try {
			// JDBC parameter indexes start at 1.
			for (int i = 0; i < parameters.length; i++)
				ps.setObject(i + 1, parameters[i]);
			ResultSet rs = ps.executeQuery();
			ps.closeOnCompletion();
			return rs;
		} catch (SQLException e) {
			ps.close();
			throw e;
		}
	}
}
