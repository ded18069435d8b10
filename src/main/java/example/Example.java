package example;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import db.connection.DBConnectionData;

/**
 * Does the host's part: builds a small service model, opens the database connection and runs the
 * generator into a project folder.
 */
public class Example {

	/**
	 * The connection settings of src/main/resources/database.properties, for the given database
	 * ("" for the server itself).
	 */
	public static DBConnectionData connectionData(String databaseName) throws IOException {
		Properties settings = new Properties();
		try (InputStream in = Example.class.getResourceAsStream("/database.properties")) {
			settings.load(in);
		}
		return new DBConnectionData(settings.getProperty("url"), databaseName,
				settings.getProperty("user"), settings.getProperty("password"));
	}
}
