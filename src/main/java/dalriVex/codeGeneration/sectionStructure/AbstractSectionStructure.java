package dalriVex.codeGeneration.sectionStructure;

import java.util.List;

/**
 * The ordered chain of sections of one kind of generated file.
 */
public abstract class AbstractSectionStructure {

	private final SectionRepresentation first;

	protected AbstractSectionStructure(SectionRepresentation first) {
		this.first = first;
	}

	public SectionRepresentation getFirstSection() {
		return first;
	}

	/**
	 * Keys and intros come from the chain starting at the first section. The structure holds only
	 * its head.
	 */
	public List<Integer> getKeyList() {
		return first.getKeyList();
	}

	public String getSectionIntro(Integer key) {
		return first.getSectionIntro(key);
	}
}
