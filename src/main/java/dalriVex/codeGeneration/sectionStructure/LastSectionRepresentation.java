package dalriVex.codeGeneration.sectionStructure;

/**
 * The generated section that ends the chain; it reaches to the end of the file.
 */
public class LastSectionRepresentation extends GeneratedSectionRepresentation {

	public LastSectionRepresentation(Integer key, String text) {
		super(key, text, null);
	}

	@Override
	public boolean hasNext() {
		// Returning false makes the parent end the range at the end of the text instead of at a
		// next marker.
		return false;
	}
}
