/*
 * Turns one attribute's multiplicity into a Java type string and writes it, with a trailing space,
 * into every place where the caller then writes the attribute's name. A total map gives the plain
 * type and a partial map gives Optional. A list or set gives the collection named by the
 * multiplicity, wrapped around the type. writeType and writeConstructorAndLoadType are the hooks
 * that InheritedAttributeMultiplicityVisitor narrows.
 */
package dalriVex.codeGeneration.mainGen.multiplicityHandling;

import dalriVex.codeGeneration.WorkerCohort;
import dalriVex.codeGeneration.mainGen.CodeGenerationVisitorProxyGenerator;
import dalriVex.codeGeneration.mainGen.ConstructorManager;

import metaModel.enumerations.JCollection;
import metaModel.enumerations.JList;
import metaModel.enumerations.JPartialMap;
import metaModel.enumerations.JSet;
import metaModel.enumerations.JTotalMap;
import metaModel.enumerations.MultiplicityVisitor;

import utilities.Constants;
import utilities.StringManipulation;

/**
 * Writes the type of a declared attribute, as its multiplicity makes it, wherever the caller then
 * writes the attribute's name: the field, the getters of class, proxy and interface, the
 * constructor's parameter and (not for abstract classes) the proxy's load variable. 0..1 is
 * Optional<Type>.
 */
public class DeclaredAttributeMultiplicityVisitor implements MultiplicityVisitor {

	/**
	 * The attribute's element type as Java text; it is wrapped by the multiplicity's type.
	 */
	protected final String typeName;
	protected final WorkerCohort workers;
	protected final ConstructorManager constructorManager;
	protected final CodeGenerationVisitorProxyGenerator proxyGenerator;
	protected final boolean abstractClass;

	public DeclaredAttributeMultiplicityVisitor(String typeName, WorkerCohort workers,
			ConstructorManager constructorManager, CodeGenerationVisitorProxyGenerator proxyGenerator,
			boolean abstractClass) {
		this.typeName = typeName;
		this.workers = workers;
		this.constructorManager = constructorManager;
		this.proxyGenerator = proxyGenerator;
		this.abstractClass = abstractClass;
	}

	@Override
	public void handle(JTotalMap jt) {
		// A total map means exactly one value, so the type goes in unwrapped, with no import.
		writeType(typeName);
	}

	@Override
	public void handle(JPartialMap jp) {
		importType(Constants.optional);
		writeType(Constants.optional + "<" + typeName + ">");
	}

	@Override
	public void handle(JList jl) {
		handleCollection(jl);
	}

	@Override
	public void handle(JSet js) {
		handleCollection(js);
	}

	/**
	 * The monad name serves both as the java.util import and as the outer type. So for a set of
	 * strings, the field written is the monad name followed by <String>.
	 */
	private void handleCollection(JCollection jc) {
		importType(jc.getMonadName());
		writeType(jc.getMonadName() + "<" + typeName + ">");
	}

	/**
	 * Every write ends in a space and no name, because the caller appends the attribute's name to
	 * each section. If a section is missed here, that section gets a name with no type.
	 */
	protected void writeType(String type) {
		workers.attributeSection.write("private " + type + " ");
		workers.featureAccessSection.write("public " + type + " ");
		proxyGenerator.synchronousFeatureWrite("public " + type + " ");
		writeConstructorAndLoadType(type);
	}

	/**
	 * Kept apart from writeType so that the inherited-attribute visitor can reuse it alone: a
	 * constructor still takes inherited values.
	 */
	protected void writeConstructorAndLoadType(String type) {
		constructorManager.constructorParameterType(type);
		// An abstract class skips the proxy's load variable.
		if (!abstractClass)
			proxyGenerator.loadWriterDataCollector.write(type + " ");
	}

	/**
	 * The type appears in three generated files (class, proxy and interface), so each needs the
	 * import.
	 */
	protected void importType(String type) {
		String statement = "import java.util." + type + ";";
		StringManipulation.addImportStatement(statement, workers.importSection);
		StringManipulation.addImportStatement(statement, proxyGenerator.importSectionProxy);
		StringManipulation.addImportStatement(statement, proxyGenerator.importSectionInterface);
	}
}
