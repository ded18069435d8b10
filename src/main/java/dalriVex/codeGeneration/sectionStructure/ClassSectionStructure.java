package dalriVex.codeGeneration.sectionStructure;

/**
 * The sections of a generated class: imports, the user's imports, the class body, the modeller's
 * operations and the end.
 */
public class ClassSectionStructure extends AbstractSectionStructure {

	private static final ClassSectionStructure theInstance = new ClassSectionStructure();

	/**
	 * Keys rise by 1000 in file order, and generated and editable sections alternate. The two
	 * "Imports" sections differ only by key. The chain must end in a LastSectionRepresentation so
	 * that it reaches the end of the file.
	 */
	private ClassSectionStructure() {
		super(new GeneratedSectionRepresentation(1000, "Imports",
				new EditableSectionRepresentation(2000, "Imports",
				new GeneratedSectionRepresentation(3000, "Class",
				new EditableSectionRepresentation(4000, "Operations",
				new LastSectionRepresentation(5000, "End"))))));
	}

	public static ClassSectionStructure getTheInstance() {
		return theInstance;
	}
}
