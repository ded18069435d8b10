package dalriVex.codeGeneration.sectionStructure;

import dalriVex.MDEException;

import utilities.Constants;
import utilities.StringManipulation;

/**
 * A section the generator owns: on regeneration its old text is replaced by the new one, from its
 * marker up to the next section's marker.
 */
public class GeneratedSectionRepresentation extends SectionRepresentation {

	public GeneratedSectionRepresentation(Integer key, String text, SectionRepresentation next) {
		super(key, text, next);
	}

	@Override
	public void doTryInsert(SectionReplacer caller) throws MDEException {
		int fromOld = positionInOldGenerat(caller, getKey());
		int fromNew = positionInNewGenerat(caller, getKey());
		// The last section has no next marker, so its range ends at the end of the text.
		int toOld = hasNext() ? positionInOldGenerat(caller, getNextKey()) : caller.getOldGenerat().length();
		int toNew = hasNext() ? positionInNewGenerat(caller, getNextKey()) : caller.getNewGenerat().length();
		// Without the next marker the extent of this section is unknown, so it stays as it is.
		if (toOld == -1 || toNew == -1)
			return;
		// The old range from this marker up to the next one, including the intro line, is replaced
		// by its counterpart in the new text.
		doReplace(caller, fromOld, toOld, fromNew, toNew);
	}

	@Override
	public String getSectionIntro() {
		return StringManipulation.completeSectionStatement(Constants.sectionCommentStart + getKey() + " "
				+ Constants.generatedSectionIntro + " " + getText(getKey()));
	}
}
