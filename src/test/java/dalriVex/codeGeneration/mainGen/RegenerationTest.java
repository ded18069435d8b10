package dalriVex.codeGeneration.mainGen;

import static dalriVex.codeGeneration.mainGen.GeneratedSources.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.mapper.CannotResolveClassException;

import metaModel.JAttributeConnector;
import metaModel.JClass;
import metaModel.JOperation;
import metaModel.JService;
import metaModel.enumerations.JTotalMap;
import metaModel.primitives.JInteger;
import utilities.JServiceXMLReader;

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

	private static JService model(String... attributesAndOperations) {
		JService service = new JService("Again");
		JClass counter = new JClass("Counter", false);
		for (String name : attributesAndOperations)
			if (name.endsWith("()"))
				counter.addOperation(new JOperation(name.replace("()", ""), name, "Does it.", false, null, null));
			else
				counter.addAttribute(new JAttributeConnector(name, JInteger.instance(), new JTotalMap()));
		service.addClass(counter);
		return service;
	}

	@Test
	void keepsEditableSectionsAndRefreshesGeneratedOnes() throws Exception {
		Path none = project.resolve("none.xml");
		generate(model("count", "reset()"), project, none);
		Path counter = project.resolve("src/generated/again/Counter.java");
		String edited = Files.readString(counter)
				.replace("// TODO: Implement Operation reset", "this.setCount(0); // by hand")
				.replace("return this.count;", "return this.count; // stale");
		Files.writeString(counter, edited);

		CodeGenerationVisitor second = generate(model("count", "limit", "reset()"), project, none);

		String merged = Files.readString(counter);
		assertEquals("[]", second.getProtocol().toString());
		assertTrue(merged.contains("this.setCount(0); // by hand"));
		assertFalse(merged.contains("// stale"));
		assertTrue(merged.contains("public Integer getLimit(){"));
		assertEquals(1, merged.split("public void reset\\(\\)").length - 1);
		assertEquals("[]", syntaxErrors(project).toString());
	}

	@Test
	void generatesOnlyOperationsThePreviousVersionLacks() throws Exception {
		Path xml = project.resolve("Again.xml");
		generate(model("reset()"), project, xml);
		Files.writeString(xml, new XStream().toXML(model("reset()")));
		Path commands = project.resolve("src/generated/again/commands");
		Files.delete(commands.resolve("Counter_reset.java"));

		assertEquals(model("reset()").getClasses().get(0).getOperations(),
				new JServiceXMLReader().read(xml.toString()).getClasses().get(0).getOperations());
		CodeGenerationVisitor second = generate(model("reset()", "stop()"), project, xml);

		assertEquals("[]", second.getProtocol().toString());
		assertFalse(Files.exists(commands.resolve("Counter_reset.java")));
		assertTrue(Files.exists(commands.resolve("Counter_stop.java")));
	}

	@Test
	void reportsPreviousVersionNamingUnknownClass() throws Exception {
		Path xml = project.resolve("Again.xml");
		Files.writeString(xml, "<metaModel.JUnknown/>");

		CodeGenerationVisitor generator = new CodeGenerationVisitor(project.toString(), xml.toString());

		assertEquals(1, generator.getProtocol().size());
		assertTrue(generator.getProtocol().get(0) instanceof CannotResolveClassException);
	}
}
