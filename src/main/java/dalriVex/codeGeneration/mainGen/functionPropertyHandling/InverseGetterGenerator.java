/*
 * Generates Java source text into the feature access section of the worker cohort, one inverse
 * getter per visited owner end. Each specification handler picks the return type and body text,
 * adds the imports that text needs, and then calls getter, which writes signature, body and
 * closing brace. For the shop's bidirectional default end with role "catalogue", the generated
 * method's name ends in Catalogue and it returns a set of the owner's interface type.
 */
package dalriVex.codeGeneration.mainGen.functionPropertyHandling;

import dalriVex.codeGeneration.WorkerCohort;

import metaModel.JAssociation;
import metaModel.enumerations.JContainment;
import metaModel.enumerations.JDefault;
import metaModel.enumerations.JInjective;
import metaModel.enumerations.JSurjective;

import utilities.Constants;
import utilities.StringManipulation;

/**
 * Writes the supervisor's inverse getters get<OwnerRole>(target) of a bidirectional owner end,
 * typed by its specification: at most one owner (injective), at least one (surjective), exactly
 * one (containment) or any number (default).
 */
public class InverseGetterGenerator extends OwnerEndVisitor {

	private final JAssociation ja;
	private final WorkerCohort workers;
	/**
	 * This is Java text, not a call made here. It is pasted into each generated body, so the
	 * generated injective and containment getters evaluate it twice: once for the emptiness test
	 * and once for get(0).
	 */
	private final String owners = "this.elements.getRelatedOwners(target)";

	public InverseGetterGenerator(JAssociation ja, WorkerCohort workers) {
		this.ja = ja;
		this.workers = workers;
	}

	@Override
	public void handle(JInjective ji) {
		// The generated body names Optional by its simple name, so the import must be present.
		importUtil(Constants.optional);
		getter(Constants.optional + "<" + ownerInterface() + ">", "return " + owners
				+ ".isEmpty() ? Optional.empty() : Optional.of(" + owners + ".get(0));");
	}

	@Override
	public void handle(JSurjective js) {
		importUtil(Constants.list);
		getter(Constants.list + "<" + ownerInterface() + ">", "return " + owners + ";");
	}

	@Override
	public void handle(JContainment jc) {
		// Needs no import, because the return type is the owner's interface itself. When there are
		// no owners, the generated code gives null rather than an empty Optional.
		getter(ownerInterface(), "return " + owners + ".isEmpty() ? null : " + owners + ".get(0);");
	}

	@Override
	public void handle(JDefault jd) {
		importUtil(Constants.setType);
		// The generated body also refers to Collectors by its simple name, so it is imported
		// alongside the set type.
		StringManipulation.addImportStatement("import java.util.stream.Collectors;", workers.importSection);
		getter(Constants.setType + "<" + ownerInterface() + ">", "return " + owners
				+ ".stream().collect(Collectors.toSet());");
	}

	private String ownerInterface() {
		return Constants.interfaceExtension(ja.getOwner().getOwnerType().getName());
	}

	/**
	 * The signature is opened with writeln_r and closed with writeln_l, so the body line always
	 * sits between them. The parameter is typed by the target's interface, built the same way as
	 * the owner's.
	 */
	private void getter(String returnType, String body) {
		workers.featureAccessSection.writeln_r("public " + returnType + " " + Constants.get
				+ StringManipulation.firstCharacterToUpperCase(ja.getOwner().getRole()) + "("
				+ Constants.interfaceExtension(ja.getTarget().getTargetType().getName()) + " target){");
		workers.featureAccessSection.writeln(body);
		workers.featureAccessSection.writeln_l("}");
	}

	private void importUtil(String type) {
		StringManipulation.addImportStatement("import java.util." + type + ";", workers.importSection);
	}
}
