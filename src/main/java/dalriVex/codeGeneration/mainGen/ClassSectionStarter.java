package dalriVex.codeGeneration.mainGen;

import java.util.List;

import dalriVex.codeGeneration.sectionStructure.AbstractSectionStructure;

import org.ainslec.picocog.PicoWriter;

/**
 * Opens the sections of a generated file one after the other: each starts with its intro line,
 * which holds the marker that regeneration finds it by.
 */
public class ClassSectionStarter {

	private final PicoWriter writer;
	private final AbstractSectionStructure sectionStructure;
	private final List<Integer> keys;
	private int nextSection = 0;

	public ClassSectionStarter(PicoWriter writer, AbstractSectionStructure sectionStructure) {
		this.writer = writer;
		this.sectionStructure = sectionStructure;
		this.keys = sectionStructure.getKeyList();
	}

	/**
	 * Writes the next section's intro and returns a writer at that place, so text given to it
	 * later still lands in this section.
	 */
	public PicoWriter startNextSection() {
		// Each call uses up the next key; calling more often than there are keys throws
		// IndexOutOfBoundsException.
		writer.writeln(sectionStructure.getSectionIntro(keys.get(nextSection++)));
		// Created after the intro, so its text follows the marker.
		return writer.createDeferredWriter();
	}
}
