package example;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import dalriVex.codeGeneration.mainGen.GeneratedSources;

class ExampleTest {

	/** Run twice into one folder, as a host does: the second run merges into the first's files. */
	@Test
	void runsTwiceIntoOneProject(@TempDir Path project) throws Exception {
		// The second run merges into the files the first left; Shop.xml is the model the runs
		// save.
		Example.main(new String[] {project.toString()});
		Example.main(new String[] {project.toString()});

		assertTrue(Files.exists(project.resolve("Shop.xml")));
		assertTrue(Files.exists(project.resolve("src/generated/shop/Book.java")));
		assertEquals("[]", GeneratedSources.syntaxErrors(project).toString());
	}
}
