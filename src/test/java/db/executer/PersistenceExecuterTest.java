/*
 * Exercises the DDL and DML executers against a live server, each test in a database with a random
 * name. The first test calls them in the generator's order, from creating the database to creating
 * a relation table. The second closes the shared DBConnectionManager and expects
 * NoConnectionException from every call. The manager instance is shared, so the cleanup opens a
 * connection of its own.
 */
package db.executer;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.ResultSet;
import java.sql.Statement;
import java.util.UUID;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import db.connection.DBConnectionManager;
import db.connection.NoConnectionException;
import example.Example;

/**
 * Runs the executers against the MariaDB of src/main/resources/database.properties (see
 * scripts/db.sh); each test works in a database of its own, dropped afterwards.
 */
class PersistenceExecuterTest {

	/**
	 * Twelve hex characters of a random UUID; with the hyphens removed, the name can stand
	 * unquoted in the SQL.
	 */
	private final String db = "execTest" + UUID.randomUUID().toString().replace("-", "").substring(0, 12);
	private final DBConnectionManager manager = DBConnectionManager.getTheInstance();

	@AfterEach
	void dropDatabase() throws Exception {
		// Reconnects with no database name, so the drop works whatever connection the test left
		// open.
		manager.openDBConnection(Example.connectionData(""));
		try (Statement s = manager.getConnection().createStatement()) {
			s.execute("DROP DATABASE IF EXISTS " + db);
		}
		manager.close();
	}

	/** The calls in the order CodeGenerationVisitor makes them. */
	@Test
	void createsServiceDatabaseTablesAndSingletonRow() throws Exception {
		manager.openDBConnection(Example.connectionData(""));
		PersistenceDDLExecuter ddl = new DBExecuterFactory().getDBDDLExecuter();
		ddl.createDatabase(db);
		// createDatabase runs on the server connection; the executer then reconnects into the new
		// database, and the connection data names it.
		ddl.closeConnection();
		ddl.establishConnectionToDatabase(db);
		assertEquals(db, manager.getConnectionData().get().getDatabaseName());

		assertFalse(ddl.typeKeysTableExists(db));
		ddl.createTypeKeyTable(db);
		ddl.createTypeKeyTableEntry(db, "Person");
		ddl.createTypeKeyTableEntry(db, "Registry");
		assertTrue(ddl.typeKeysTableExists(db));

		assertFalse(ddl.tableExists("Registry"));
		ddl.createClassTable(db, "Registry", "name VARCHAR(255), size INT, ");
		ddl.createClassTable(db, "Person", "");
		assertTrue(ddl.tableExists("Registry"));

		DBDMLExecuter dml = new DBDMLExecuter();
		// Every call gives a new id, so the two calls differ.
		Integer id = dml.getNextId();
		assertNotEquals(id, dml.getNextId());
		Integer typeKey = null;
		// Rows are read as pairs of key and class name, and the key of Registry is found by its
		// name.
		try (ResultSet rs = dml.selectAllEntriesOfTypeKeyTable(db)) {
			while (rs.next())
				if (rs.getString(2).equals("Registry"))
					typeKey = rs.getInt(1);
		}
		assertNotNull(typeKey);
		try (ResultSet rs = dml.selectIdsOfEntriesOfTable("Registry", typeKey)) {
			assertFalse(rs.next());
		}
		// Column list and values are passed as raw SQL fragments.
		dml.insertInto("Registry", "id, typeKey", id + ", " + typeKey);
		try (ResultSet rs = dml.selectIdsOfEntriesOfTable("Registry", typeKey)) {
			assertTrue(rs.next());
			assertEquals(id, rs.getInt(1));
			assertFalse(rs.next());
		}

		// Inserting the target -1, which matches no Person row, must fail, so the relation table
		// checks its ends.
		ddl.createRelationTable("employs", "Registry", "Person");
		assertTrue(ddl.tableExists("employs"));
		try (Statement s = manager.getConnection().createStatement()) {
			assertThrows(java.sql.SQLException.class, () -> s.execute(
					"INSERT INTO employs (owner, target) VALUES (" + id + ", -1)"));
		}
	}

	@Test
	void withoutConnectionThrowsNoConnection() throws Exception {
		// Closing first means every later call finds no connection.
		manager.close();
		PersistenceDDLExecuter ddl = new DBExecuterFactory().getDBDDLExecuter();
		DBDMLExecuter dml = new DBDMLExecuter();
		assertThrows(NoConnectionException.class, () -> ddl.createDatabase(db));
		assertThrows(NoConnectionException.class, () -> ddl.tableExists("Registry"));
		assertThrows(NoConnectionException.class, dml::getNextId);
		assertThrows(NoConnectionException.class, () -> dml.selectAllEntriesOfTypeKeyTable(db));
		assertThrows(NoConnectionException.class, manager::getConnection);
	}
}
