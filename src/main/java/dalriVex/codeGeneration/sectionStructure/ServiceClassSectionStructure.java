package dalriVex.codeGeneration.sectionStructure;

/**
 * The sections of a generated service class: imports, the user's imports, the service body, the
 * service operations and the end.
 */
public class ServiceClassSectionStructure extends AbstractSectionStructure {

	private static final ServiceClassSectionStructure theInstance = new ServiceClassSectionStructure();

	/**
	 * The keys and section kinds are the same as in ClassSectionStructure. Only the names of the
	 * third and fourth sections differ.
	 */
	private ServiceClassSectionStructure() {
		super(new GeneratedSectionRepresentation(1000, "Imports",
				new EditableSectionRepresentation(2000, "Imports",
				new GeneratedSectionRepresentation(3000, "Service",
				new EditableSectionRepresentation(4000, "Service Operations",
				new LastSectionRepresentation(5000, "End"))))));
	}

	public static ServiceClassSectionStructure getTheInstance() {
		return theInstance;
	}
}
