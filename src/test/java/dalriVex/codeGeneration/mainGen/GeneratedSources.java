/*
 * Holds what the generator tests share. generate opens the connection from Example's settings and
 * runs CodeGenerationVisitor, leaving the connection open, and RegenerationTest queries through it
 * afterwards. read, count and syntaxErrors inspect the written files, and dropDatabase opens its
 * own connection to remove what a run created, then closes it.
 */
package dalriVex.codeGeneration.mainGen;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.tools.Diagnostic;
import javax.tools.DiagnosticCollector;
import javax.tools.JavaCompiler;
import javax.tools.JavaFileObject;
import javax.tools.StandardJavaFileManager;
import javax.tools.ToolProvider;

import com.sun.source.util.JavacTask;

import db.connection.DBConnectionManager;
import example.Example;
import metaModel.JService;

/**
 * What the generator tests share: a run of the generator against the MariaDB of the settings, the
 * syntax check of what it wrote, and dropping the service's database.
 */
public class GeneratedSources {

	public static CodeGenerationVisitor generate(JService service, Path project, Path previousVersion)
			throws Exception {
		// Connects with no database name before the visitor is built; the tests then read failures
		// from getProtocol, not from thrown exceptions.
		DBConnectionManager.getTheInstance().openDBConnection(Example.connectionData(""));
		CodeGenerationVisitor generator = new CodeGenerationVisitor(project.toString(), previousVersion.toString());
		generator.handle(service);
		return generator;
	}

	public static String read(Path project, String service, String file) throws IOException {
		// service is the lower-case folder name, for example "zoo" for the service Zoo.
		return Files.readString(project.resolve("src/generated/" + service + "/" + file));
	}

	/** How often the part stands in the text. */
	public static int count(String text, String part) {
		// Splitting with limit -1 keeps trailing empty pieces, so n occurrences give n+1 pieces;
		// for example "aXbX" split on "X" gives three pieces, a count of 2. Pattern.quote makes
		// regex characters in part literal.
		return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
	}

	/** Parses every .java file below the folder with the JDK's parser; gives the syntax errors. */
	public static List<String> syntaxErrors(Path folder) throws IOException {
		List<Path> files;
		try (Stream<Path> walk = Files.walk(folder)) {
			files = walk.filter(p -> p.toString().endsWith(".java")).collect(Collectors.toList());
		}
		JavaCompiler javac = ToolProvider.getSystemJavaCompiler();
		DiagnosticCollector<JavaFileObject> diagnostics = new DiagnosticCollector<>();
		StandardJavaFileManager fm = javac.getStandardFileManager(diagnostics, null, null);
		((JavacTask) javac.getTask(null, fm, diagnostics, List.of("-proc:none"), null,
				fm.getJavaFileObjectsFromPaths(files))).parse();
		List<String> errors = new ArrayList<>();
		for (Diagnostic<? extends JavaFileObject> d : diagnostics.getDiagnostics())
			if (d.getKind() == Diagnostic.Kind.ERROR)
				errors.add(d.getSource().getName() + ":" + d.getLineNumber() + ": " + d.getMessage(null));
		// Otherwise an empty folder would pass with no errors, so it is reported as one.
		if (files.isEmpty())
			errors.add("no sources in " + folder);
		return errors;
	}

	public static void dropDatabase(String name) throws Exception {
		DBConnectionManager manager = DBConnectionManager.getTheInstance();
		manager.openDBConnection(Example.connectionData(""));
		try (Statement s = manager.getConnection().createStatement()) {
			s.execute("DROP DATABASE IF EXISTS " + name);
		}
		manager.close();
	}
}
