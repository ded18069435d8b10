package dalriVex.codeGeneration.sectionStructure;

import dalriVex.MDEException;

/**
 * Merges a newly generated text into a file generated before: generated sections take the new
 * text, editable sections keep the old.
 */
public class SectionReplacer {

	/**
	 * The sections change this buffer in place, so the StringBuffer passed in is altered as well.
	 */
	private final StringBuffer oldGenerat;
	private final String newGenerat;
	private final AbstractSectionStructure sectionStructure;

	public SectionReplacer(StringBuffer oldGenerat, String newGenerat,
			AbstractSectionStructure sectionStructure) {
		this.oldGenerat = oldGenerat;
		this.newGenerat = newGenerat;
		this.sectionStructure = sectionStructure;
	}

	public StringBuffer getOldGenerat() {
		return oldGenerat;
	}

	public String getNewGenerat() {
		return newGenerat;
	}

	public String updatedCode() throws MDEException {
		// Only the first section is called from here. The result is the old text after the
		// sections have changed it.
		sectionStructure.getFirstSection().tryInsert(this);
		return oldGenerat.toString();
	}
}
