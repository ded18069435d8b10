/*
 * Checks how SectionReplacer merges newly generated class text into an old file that is divided by
 * the section intros of ClassSectionStructure.
 */
package dalriVex.codeGeneration.sectionStructure;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class SectionReplacerTest {

	/**
	 * The file holds the intros of sections 1000 to 5000 in order, around the imports, the user
	 * imports, the body, an op method and the closing brace.
	 */
	private static String file(String imports, String userImports, String body) {
		ClassSectionStructure s = ClassSectionStructure.getTheInstance();
		return "package p;\n" + s.getSectionIntro(1000) + "\n" + imports + s.getSectionIntro(2000) + "\n"
				+ userImports + s.getSectionIntro(3000) + "\n" + body + s.getSectionIntro(4000) + "\n"
				+ "void op(){}\n" + s.getSectionIntro(5000) + "\n}\n";
	}

	/** A section whose marker the old file lacks stays as it is; the sections after it are merged. */
	@Test
	void mergesPastAMissingMarker() throws Exception {
		// Altering the old file's marker for section 3000 leaves that section unmarked in the old
		// text.
		String old = file("import a;\n", "import mine;\n", "class C{}\n").replaceFirst("//3000", "//x");
		String merged = new SectionReplacer(new StringBuffer(old),
				file("import b;\n", "", "class D{}\n").replace("void op(){}", "void added(){}"),
				ClassSectionStructure.getTheInstance()).updatedCode();

		// Expected result: the imports come from the new text, the user imports and class C are
		// kept, and the new method follows the old one.
		assertEquals(old.replace("import a;", "import b;").replace("void op(){}\n", "void op(){}\nvoid added(){}\n"), merged);
		// A file with no markers at all comes back unchanged.
		String unmarked = "class C{}\n";
		assertEquals(unmarked, new SectionReplacer(new StringBuffer(unmarked), file("", "", "class D{}\n"),
				ClassSectionStructure.getTheInstance()).updatedCode());
	}
}
