package dalriVex.codeGeneration.sectionStructure;

import dalriVex.MDEException;

import utilities.Constants;
import utilities.StringManipulation;

/**
 * A section the user owns: on regeneration the old text stays as the user left it, and what this run
 * generated for the section (the text after its intro line) is added at its end.
 */
public class EditableSectionRepresentation extends SectionRepresentation {

	public EditableSectionRepresentation(Integer key, String text, SectionRepresentation next) {
		super(key, text, next);
	}

	@Override
	public void doTryInsert(SectionReplacer caller) throws MDEException {
		// The new text starts after the line holding this section's marker, so the intro line is
		// not copied a second time.
		int fromNew = indexOfNewLineAfterPositionInNewGenerat(caller, positionInNewGenerat(caller, getKey())) + 1;
		int toNew = positionInNewGenerat(caller, getNextKey());
		int toOld = positionInOldGenerat(caller, getNextKey());
		// Without the next marker the end of this section is unknown, so it stays as it is.
		if (toOld == -1 || toNew == -1)
			return;
		// Replacing the empty range toOld..toOld inserts the new text just before the next marker
		// of the old file. The user's old text before that point stays untouched.
		doReplace(caller, toOld, toOld, fromNew, toNew);
	}

	@Override
	public String getSectionIntro() {
		return StringManipulation.completeSectionStatement(Constants.sectionCommentStart + getKey() + " "
				+ Constants.editableSectionIntro + getText(getKey()));
	}
}
