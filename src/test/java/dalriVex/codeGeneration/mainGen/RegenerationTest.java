/*
 * Runs the generator twice into one temporary project, saving the model with XStream after each
 * run as the previous version for the next one, as generateAndSave does. The checks cover the
 * merge: hand-written operation bodies survive, new attributes, operations and singletons are
 * added, and generated code is rewritten. Other tests give a previous-version file that is cut
 * off, not XML, or names an unknown class, and check that it is taken as a first run or reported
 * in the protocol. The database Again is dropped after each test.
 */
package dalriVex.codeGeneration.mainGen;

import static dalriVex.codeGeneration.mainGen.GeneratedSources.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.ResultSet;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.mapper.CannotResolveClassException;

import db.connection.DBConnectionManager;
import metaModel.JAttributeConnector;
import metaModel.JClass;
import metaModel.JOperation;
import metaModel.JParameter;
import metaModel.JService;
import metaModel.JTypeAdapter;
import metaModel.enumerations.JTotalMap;
import metaModel.primitives.JInteger;

/**
 * A second run into a project merges into the files there and knows the previous version.
 */
class RegenerationTest {

	@TempDir
	Path project;

	@AfterEach
	void drop() throws Exception {
		dropDatabase("Again");
	}

	/**
	 * Counter with the given attributes and operations; "op()" takes nothing, "op(values)" a
	 * collection of integers. Classes named in brackets, "[Register]", are singletons.
	 */
	private static JService model(String... features) {
		JService service = new JService("Again");
		JClass counter = new JClass("Counter", false);
		service.addClass(counter);
		for (String name : features)
			if (name.startsWith("["))
				service.addClass(new JClass(name.substring(1, name.length() - 1), true));
			else if (name.endsWith(")")) {
				JOperation operation = new JOperation(name.substring(0, name.indexOf('(')), name, "Does it.", false,
						null, null);
				if (name.endsWith("(values)"))
					operation.addFormalParameter(new JParameter("values", new JTypeAdapter(JInteger.instance(), true)));
				counter.addOperation(operation);
			} else
				counter.addAttribute(new JAttributeConnector(name, JInteger.instance(), new JTotalMap()));
		return service;
	}

	/** As the host runs the generator: with the previous version, then saving the model as the next one's. */
	private CodeGenerationVisitor generateAndSave(JService service) throws Exception {
		// The generator reads this file before the run writes it, so the first call sees no file
		// and every later call sees the model saved by the one before.
		Path xml = project.resolve("Again.xml");
		CodeGenerationVisitor generator = generate(service, project, xml);
		Files.writeString(xml, new XStream().toXML(service));
		return generator;
	}

	@Test
	void keepsEditableSectionsAddsNewOperationsAndRefreshesGeneratedOnes() throws Exception {
		generateAndSave(model("count", "reset(values)"));
		Path counter = project.resolve("src/generated/again/Counter.java");
		String edited = Files.readString(counter)
				.replace("// TODO: Implement Operation reset", "this.setCount(0); // by hand")
				.replace("return this.count;", "return this.count; // stale");
		Files.writeString(counter, edited);
		Path commands = project.resolve("src/generated/again/commands");
		// The deleted command is not written again; the second run writes only the command of the
		// new operation stop.
		Files.delete(commands.resolve("Counter_reset.java"));

		// The second model adds the attribute limit and the operation stop, and keeps reset
		// unchanged.
		CodeGenerationVisitor second = generateAndSave(model("count", "limit", "reset(values)", "stop()"));

		String merged = Files.readString(counter);
		assertEquals("[]", second.getProtocol().toString());
		// Exactly one copy each: the merge neither drops nor duplicates the edited reset, and it
		// adds the Collection import that the parameter of reset needs.
		assertEquals(1, count(merged, "this.setCount(0); // by hand"));
		assertEquals(1, count(merged, "public void reset(Collection<Integer> values)"));
		assertEquals(1, count(merged, "public void stop(){"));
		assertTrue(merged.contains("import java.util.Collection;"));
		assertFalse(merged.contains("// stale"));
		assertTrue(merged.contains("public Integer getLimit(){"));
		for (String proxy : new String[] {"proxies/ICounter.java", "proxies/CounterProxy.java"}) {
			assertEquals(1, count(read(project, "again", proxy), "public void reset("));
			assertEquals(1, count(read(project, "again", proxy), "public void stop()"));
		}
		assertFalse(Files.exists(commands.resolve("Counter_reset.java")));
		assertTrue(Files.exists(commands.resolve("Counter_stop.java")));
		assertEquals("[]", syntaxErrors(project).toString());
	}

	@Test
	void addsSingletonInLaterRun() throws Exception {
		generateAndSave(model("count"));

		CodeGenerationVisitor second = generateAndSave(model("count", "[Register]"));

		assertEquals("[]", second.getProtocol().toString());
		assertTrue(Files.exists(project.resolve("src/generated/again/Register.java")));
		// The unqualified table name resolves only because the connection that generate left open
		// points into the service's database.
		try (ResultSet rs = DBConnectionManager.getTheInstance().getConnection().createStatement()
				.executeQuery("SELECT COUNT(*) FROM Register")) {
			rs.next();
			assertEquals(1, rs.getInt(1));
		}
	}

	/** A previous version that is no XML, as when cut off while saving, is none: a first run. */
	@Test
	void takesMalformedPreviousVersionForFirstRun() throws Exception {
		Path xml = project.resolve("Again.xml");
		String saved = new XStream().toXML(model("reset()"));
		Files.writeString(xml, saved.substring(0, saved.length() / 2));

		CodeGenerationVisitor generator = generate(model("reset()"), project, xml);

		assertEquals("[]", generator.getProtocol().toString());
		assertTrue(read(project, "again", "Counter.java").contains("public void reset(){"));
		Files.writeString(xml, "not XML");
		assertEquals("[]", new CodeGenerationVisitor(project.toString(), xml.toString()).getProtocol().toString());
	}

	@Test
	void reportsPreviousVersionNamingUnknownClass() throws Exception {
		Path xml = project.resolve("Again.xml");
		// An element naming a class that does not exist makes XStream throw
		// CannotResolveClassException, which the constructor records as the single protocol entry.
		Files.writeString(xml, "<metaModel.JUnknown/>");

		CodeGenerationVisitor generator = new CodeGenerationVisitor(project.toString(), xml.toString());

		assertEquals(1, generator.getProtocol().size());
		assertTrue(generator.getProtocol().get(0) instanceof CannotResolveClassException);
	}
}
