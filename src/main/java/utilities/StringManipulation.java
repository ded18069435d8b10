/*
 * Text helpers for the generator: they change the case of a name's first character, add an import
 * line only once, and pad section marker lines with = signs to a fixed width.
 */
package utilities;

import org.ainslec.picocog.PicoWriter;

public class StringManipulation {

	public static String firstCharacterToLowerCase(String input) {
		if(input.length() == 0) return input;
		return input.substring(0, 1).toLowerCase() + input.substring(1);
	}
	
	public static String firstCharacterToUpperCase(String input) {
		if(input.length() == 0) return input;
		return input.substring(0, 1).toUpperCase() + input.substring(1);
	}

	public static void addImportStatement(String theStatement, PicoWriter importSection) {
		// A substring search over the whole section, so a statement already contained in a longer
		// line counts as present and is not written again.
		if(importSection.toString().indexOf(theStatement) == -1) {
			importSection.writeln(theStatement);
		}
	}

	private static final int lengthOfSectionStatements = 50;
	
	public static String completeSectionStatement(String sectionStatement) {
		// Pads to 50 characters plus the separating space; a 14-character statement gets 36 =
		// signs, and a statement of 50 characters or more gets none but keeps the trailing space.
		return sectionStatement  + " " + getFillerOfLength(lengthOfSectionStatements - sectionStatement.length());
	}

	/**
	 * Recursive, adding one = per call; a length of zero or less ends with the empty string.
	 */
	private static String getFillerOfLength(int l) {
		if(l < 1) return "";
		return "=" + getFillerOfLength(l - 1);
	}

}
