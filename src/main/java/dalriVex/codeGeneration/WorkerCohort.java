package dalriVex.codeGeneration;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import dalriVex.codeGeneration.mainGen.ClassSectionStarter;
import dalriVex.codeGeneration.sectionStructure.ClassSectionStructure;

import metaModel.JRelationType;
import metaModel.visitorEnabling.JavaASTVisitor;

import org.ainslec.picocog.PicoWriter;

import utilities.Constants;

/**
 * The writers of one generated class, each at its place in the class's skeleton.
 */
public class WorkerCohort {

	private final JRelationType relationType;
	private final PicoWriter classWriter = new PicoWriter();

	public PicoWriter importSection;
	public PicoWriter extendsSection;
	public PicoWriter attributeSection;
	public ConstructorHeaderSection constructorHeaderSection;
	public ConstructorHeaderSectionClose constructorHeaderSectionClose = new ConstructorHeaderSectionClose();
	public PicoWriter constructorBodySection;
	public PicoWriter featureAccessSection;
	public PicoWriter modelersOperations;

	/**
	 * The visitor is the one the class is written for; the cohort needs only the relation type.
	 */
	public WorkerCohort(JRelationType relationType, JavaASTVisitor visitor) {
		this.relationType = relationType;
	}

	/**
	 * Lays out header, package, imports, the class declaration, attributes, constructor, feature
	 * access and the modeller's operations; the constructor's header is flushed by the caller,
	 * who then writes "){".
	 */
	public void createRelationCodeSkeleton(String packageName, boolean concrete) {
		// Each call writes the next intro line, in the order of the structure's keys.
		ClassSectionStarter starter = new ClassSectionStarter(classWriter, ClassSectionStructure.getTheInstance());
		classWriter.writeln(Constants.generatorIntro(new Date().toString()));
		classWriter.writeln("package " + packageName + ";");
		importSection = starter.startNextSection();
		// The two sections after the imports get only their intro lines; their writers are not
		// kept.
		starter.startNextSection();
		starter.startNextSection();
		classWriter.write("public " + (concrete ? "" : "abstract ") + "class " + relationType.getName());
		// This writer sits between the class name and "{", so text given to it later, such as an
		// extends clause, lands on the declaration line.
		extendsSection = classWriter.createDeferredWriter();
		classWriter.writeln_r("{");
		attributeSection = classWriter.createDeferredWriter();
		constructorHeaderSection = new ConstructorHeaderSection(classWriter.createDeferredWriter(),
				"public " + relationType.getName() + "(");
		// The body is one level deeper than the header; writeln_l then closes it with "}" back at
		// the header's level.
		classWriter.indentRight();
		constructorBodySection = classWriter.createDeferredWriter();
		classWriter.writeln_l("}");
		featureAccessSection = classWriter.createDeferredWriter();
		modelersOperations = starter.startNextSection();
		classWriter.indentLeft();
		// The last section's intro comes after the body has been dedented and before the closing
		// brace.
		starter.startNextSection();
		classWriter.writeln("}");
	}

	public String getFileContents() {
		return classWriter.toString();
	}

	/**
	 * Collects the constructor's parameters; flush() writes the header with them.
	 */
	public static class ConstructorHeaderSection {
		private final PicoWriter writer;
		private final String intro;
		private final List<String> parameters = new ArrayList<>();

		ConstructorHeaderSection(PicoWriter writer, String intro) {
			this.writer = writer;
			this.intro = intro;
		}

		public void addParameter(String parameter) {
			parameters.add(parameter);
		}

		public void flush() {
			// Writes the header each time it is called, so it is called once, after the last
			// parameter.
			writer.write(intro + String.join(", ", parameters));
		}

		public PicoWriter theWriter() {
			return writer;
		}
	}

	/**
	 * Collects the exceptions the constructor throws.
	 */
	public static class ConstructorHeaderSectionClose {
		/**
		 * Insertion order is kept and repeats are dropped, so collecting "A", "B", "A" gives "
		 * throws A, B".
		 */
		private final Set<String> exceptions = new LinkedHashSet<>();

		public void collect(String exception) {
			exceptions.add(exception);
		}

		public String throwsClause() {
			return exceptions.isEmpty() ? "" : " throws " + String.join(", ", exceptions);
		}
	}
}
