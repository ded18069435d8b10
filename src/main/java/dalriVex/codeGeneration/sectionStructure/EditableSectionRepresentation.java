package dalriVex.codeGeneration.sectionStructure;

import utilities.Constants;
import utilities.StringManipulation;

/**
 * A section the user owns: on regeneration the old text stays as the user left it.
 */
public class EditableSectionRepresentation extends SectionRepresentation {

	public EditableSectionRepresentation(Integer key, String text, SectionRepresentation next) {
		super(key, text, next);
	}

	@Override
	public void doTryInsert(SectionReplacer caller) {
	}

	@Override
	public String getSectionIntro() {
		return StringManipulation.completeSectionStatement(Constants.sectionCommentStart + getKey() + " "
				+ Constants.editableSectionIntro + getText(getKey()));
	}
}
