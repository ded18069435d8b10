/*
 * Walks one association with this visitor and writes its supervisor singleton's source into a
 * relationControl subdirectory. Entry is handle(JService), which records the service and visits
 * the association stored in the context; handle(JAssociation) builds the class skeleton through a
 * WorkerCohort, visits the target connector, hands the owner connector to InverseGetterGenerator,
 * and only then writes the file. The target's constraint decides which getters and modifier
 * methods are emitted. Each modifier method sets the context's modifier and visits the owner
 * connector, whose injectivity, surjectivity or containment handlers read that modifier to emit
 * matching checks.
 */
package dalriVex.codeGeneration.mainGen;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import dalriVex.codeGeneration.WorkerCohort;
import dalriVex.codeGeneration.auxiliary.CodeFragmentProvider;
import dalriVex.codeGeneration.auxiliary.GenerationContext;
import dalriVex.codeGeneration.mainGen.functionPropertyHandling.InverseGetterGenerator;

import metaModel.JAssociation;
import metaModel.JAttributeConnector;
import metaModel.JBidirectional;
import metaModel.JClass;
import metaModel.JClassLink;
import metaModel.JConstrainedTargetConnector;
import metaModel.JException;
import metaModel.JGeneralisation;
import metaModel.JMapConnector;
import metaModel.JOperation;
import metaModel.JOwnerConnector;
import metaModel.JParameter;
import metaModel.JService;
import metaModel.JTypeAdapter;
import metaModel.JUnidirectional;
import metaModel.enumerations.JCollection;
import metaModel.enumerations.JContainment;
import metaModel.enumerations.JDefault;
import metaModel.enumerations.JInjective;
import metaModel.enumerations.JList;
import metaModel.enumerations.JPartialMap;
import metaModel.enumerations.JSet;
import metaModel.enumerations.JSurjective;
import metaModel.enumerations.JTotalMap;
import metaModel.primitives.JBoolean;
import metaModel.primitives.JInteger;
import metaModel.primitives.JRational;
import metaModel.primitives.JString;
import metaModel.visitorEnabling.GenerationContextInterface;
import metaModel.visitorEnabling.JavaASTVisitor;

import utilities.Constants;
import utilities.FileCreator;
import utilities.StringManipulation;
import utilities.ThrowsStatementManager;

/**
 * Generates the supervisor singleton for an association. The supervisor
 * provides access to the navigable association and checks the constraints
 * required on it.
 * 
 * The class is a single-class ast-visitor, that is, it defines the handlers of
 * {@link JavaASTVisitor} itself.
 *
 */
public class RelationSupervisorGenerator implements JavaASTVisitor {

	/**
	 * File-writing failures are gathered here instead of stopping generation; getProtocol exposes
	 * them.
	 */
	private List<Exception> exceptions;
	/**
	 * Shared between handlers: holds the current association and service and the modifier name
	 * that the constraint handlers read.
	 */
	private GenerationContext context;

	private final File targetDirectory;
	private final String packageName;
	private final CodeFragmentProvider cfp;

	// Constants
	private final String o = "owner";
	/**
	 * Parameter names used in every generated owner/target signature; the constraint handlers
	 * write owner and target literally into the bodies, so these values must match them.
	 */
	private final String t = "target";

	// Objects
	private WorkerCohort workers;

	public RelationSupervisorGenerator(File targetDirectory,
			String packageName, JAssociation root) {
		// Output goes into a relationControl subfolder of the given directory.
		this.targetDirectory = new File(targetDirectory + Constants.fileSep
				+ "relationControl");
		this.packageName = packageName;
		this.cfp = new CodeFragmentProvider();
		this.exceptions = new ArrayList<>();
		context = new GenerationContext();
		// The root is stored because handle(JService) visits the association from the context, not
		// from a parameter.
		context.setCurrentJAssociation(root);
	}

	@Override
	public GenerationContextInterface getContext() {
		return context;
	}

	@Override
	public void handle(JService js) {
		// Has to happen before the association is visited, because handle(JAssociation) reads the
		// service name for the proxies import.
		this.context.setCurrentJService(js);
		context.getCurrentJAssociation().accept(this);
	}

	@Override
	public void handle(JAssociation ja) {
		// e.g. an association named Ownership yields the class OwnershipSupervisor.
		String classname = ja.getName() + "Supervisor";
		JClass supervisorSingleton = new JClass(classname, true);

		workers = new WorkerCohort(supervisorSingleton, this);
		workers.createRelationCodeSkeleton("generated." + packageName + "."
				+ "relationControl", true);

		workers.attributeSection
				.writeln(this.cfp.singletonInstanceAttribute(classname));
		workers.featureAccessSection.writeln(this.cfp
				.singletonInstanceAccess(classname));

		// Declares the elements field that every generated getter and modifier works on.
		generateLinkToRelationClass();

		// Get imports from investigation of current JAssociation
		StringManipulation
				.addImportStatement("import relationManagement.Relation;",
						workers.importSection);
		StringManipulation.addImportStatement(
				"import db.executer.PersistenceException;", workers.importSection);

		// Only the first character is lowered, so a service named Shop gives "import
		// generated.shop.proxies.*;".
		StringManipulation
				.addImportStatement(
						"import generated."
								+ StringManipulation
										.firstCharacterToLowerCase(context
												.getCurrentJService().getName()
												+ "." + "proxies"
												+ ".*" + ";"),
						workers.importSection);

		addImportOfConstraintViolationException();

		// The header is flushed and closed with "){", so the generated constructor takes no
		// parameters; its body creates the Relation named after the association.
		this.workers.constructorHeaderSection.flush();
		this.workers.constructorHeaderSection.theWriter().writeln("){");
		this.workers.constructorBodySection.writeln("this.elements = "
				+ "new Relation<>(\"" + ja.getName() + "\");");

		// Dispatches through the target's constraint to a map or collection handler, which fills
		// the feature access section; this requires the workers created above.
		ja.getTarget().accept(this);
		// Inverse getters go into the same cohort, so the file written next contains them.
		ja.getOwner().accept(
				new InverseGetterGenerator(ja, this.workers));
		this.createClassFile(supervisorSingleton.getName(),
				this.workers.getFileContents());
	}

	// JConstrainedTargetConnector
	@Override
	public void handle(JConstrainedTargetConnector jctc) {
		// We revert to the target's constraint; multiplicity is addressed
		// in the upcoming handlers
		jctc.getConstraint().accept(this);
	}

	@Override
	public void handle(JMapConnector jmc) {
	}

	// JPartialMap
	@Override
	public void handle(JPartialMap jp) {
		StringManipulation.addImportStatement("import java.util.Optional;",
				workers.importSection);

		workers.featureAccessSection.writeln_r("public Optional<"
				+ Constants.interfaceExtension(context.getCurrentJAssociation()
						.getTarget().getTargetType().getName()) + "> "
				+ nameOfTargetGetter() + "("
				+ Constants.interfaceExtension(context.getCurrentJAssociation()
						.getOwner().getOwnerType().getName()) + " " + o + "){");

		// The generated getter wraps the first related target, or returns empty when the owner has
		// none; any further targets are ignored.
		workers.featureAccessSection
				.writeln("return (this.elements.getRelatedTargets(owner).size() == 0) ? Optional.empty()"
						+ " : Optional.of(this.elements.getRelatedTargets(owner).get(0));");

		workers.featureAccessSection.writeln_l("}");

		// Expression text that provideSetters writes after "targetOld = "; for role address it
		// reads this.getAddress(owner).isPresent() ? this.getAddress(owner).get() : null;.
		String oldTargetRetrieval = "this." + nameOfTargetGetter() + "(" + o
				+ ").isPresent() ? this." + nameOfTargetGetter() + "(" + o
				+ ").get() : null; ";

		provideSetters(oldTargetRetrieval);
	}

	// JTotalMap
	@Override
	public void handle(JTotalMap jt) {
		workers.featureAccessSection.writeln_r("public "
				+ Constants.interfaceExtension(context.getCurrentJAssociation()
						.getTarget().getTargetType().getName()) + " "
				+ nameOfTargetGetter() + "("
				+ Constants.interfaceExtension(context.getCurrentJAssociation()
						.getOwner().getOwnerType().getName()) + " " + o + "){");

		// The generated getter returns null when the owner has no target, otherwise the first one.
		workers.featureAccessSection
				.writeln("return this.elements.getRelatedTargets(owner).isEmpty() ? null : this.elements.getRelatedTargets(owner).get(0);");

		workers.featureAccessSection.writeln_l("}");

		// The total-map getter already yields the target or null, so targetOld can call it
		// directly.
		String oldTargetRetrieval = "this." + nameOfTargetGetter() + "(" + o
				+ "); ";

		provideSetters(oldTargetRetrieval);
	}

	// Type-specific
	@Override
	public void handle(JList jl) {
		generateGetterMulti("List",
				"return this.elements.getRelatedTargets(owner);");
		generateFeatureModificationList();
	}

	@Override
	public void handle(JSet js) {
		// A set produces code only when it is also a JCollection; otherwise this handler emits
		// nothing.
		if (js instanceof JCollection) {
			generateGetterMulti("Set",
					"return this.elements.getRelatedTargets(owner).stream().collect(Collectors.toSet());");

			// Needed because the getter body above collects through Collectors.toSet().
			StringManipulation.addImportStatement(
					"import java.util.stream.Collectors;",
					workers.importSection);

			this.generateFeatureModificationSet();
		}
	}

	@Override
	public void handle(JUnidirectional ju) {
	}

	@Override
	public void handle(JBidirectional jm) {
		// Only bidirectional owners forward to their domain-end specification, so a unidirectional
		// association gets no constraint checks in its modifier bodies.
		jm.getDomainEndSpecification().accept(this);
	}

	@Override
	public void handle(JInjective ji) {

		// The argument names refer to variables of the enclosing generated method: targetNew and
		// targetOld in the set, setAlreadyPersistent and change bodies, and the target parameter
		// in add and remove methods.
		if (context.getModifier().equals("set"))
			workers.featureAccessSection
					.writeln("this.elements.willViolateInjectivity(owner, targetNew);");

		if (context.getModifier().equals("addElement"))
			workers.featureAccessSection
					.writeln("this.elements.willViolateInjectivity(owner, target);");

		// A removal has no new target, so null is passed.
		if (context.getModifier().equals("removeElement"))
			workers.featureAccessSection
					.writeln("this.elements.willViolateInjectivity(owner, null);");
	}

	@Override
	public void handle(JSurjective js) {

		if (context.getModifier().equals("set"))
			workers.featureAccessSection
					.writeln("this.elements.willViolateSurjectivity(owner, targetOld);");

		if (context.getModifier().equals("addElement"))
			workers.featureAccessSection
					.writeln("this.elements.willViolateSurjectivity(owner, null);");

		if (context.getModifier().equals("removeElement"))
			workers.featureAccessSection
					.writeln("this.elements.willViolateSurjectivity(owner, target);");
	}

	@Override
	public void handle(JContainment jc) {

		// For set, containment is checked with both the old and the new target; add and remove
		// reuse the injectivity and surjectivity checks.
		if (context.getModifier().equals("set"))
			workers.featureAccessSection
					.writeln("this.elements.willViolateContainment(owner, targetOld, targetNew);");

		if (context.getModifier().equals("addElement"))
			workers.featureAccessSection
					.writeln("this.elements.willViolateInjectivity(owner, target);");

		if (context.getModifier().equals("removeElement"))
			workers.featureAccessSection
					.writeln("this.elements.willViolateSurjectivity(owner, target);");
	}

	@Override
	public void handle(JDefault jd) {
	}

	// Ends for JConstrainedTargetConnector
	@Override
	public void handle(JOwnerConnector joc) {
	}

	@Override
	public void handle(JInteger ji) {
	}

	@Override
	public void handle(JBoolean jb) {
	}

	@Override
	public void handle(JRational jr) {
	}

	@Override
	public void handle(JString jss) {
	}

	@Override
	public void handle(JClassLink jcl) {
	}

	@Override
	public void handle(JClass jc) {
	}

	@Override
	public void handle(JAttributeConnector jac) {
	}

	@Override
	public void handle(JException je) {
	}

	@Override
	public void handle(JGeneralisation jg) {
	}

	@Override
	public void handle(JOperation jo) {
	}

	@Override
	public void handle(JParameter jp) {
	}

	@Override
	public void handle(JTypeAdapter jta) {
	}

	@Override
	public List<Exception> getProtocol() {
		return this.exceptions;
	}

	////////////////////////////////////////////
	///////// Generation Method ///////////////
	//////////////////////////////////////////

	private void generateGetterMulti(String collectionType,
			String implementation) {
		// e.g. collectionType Set and role items produce an import of java.util.Set and a method
		// getItems(owner) returning Set<...>.
		StringManipulation.addImportStatement("import java.util."
				+ collectionType + ";", workers.importSection);

		workers.featureAccessSection.writeln_r("public " + collectionType
				+ "<"
				+ Constants.interfaceExtension(context.getCurrentJAssociation()
						.getTarget().getTargetType().getName())
				+ "> "
				+ "get"
				+ StringManipulation.firstCharacterToUpperCase(context.getCurrentJAssociation()
						.getTarget().getRole())
				+ "("
				+ Constants.interfaceExtension(context.getCurrentJAssociation()
						.getOwner().getOwnerType().getName()) + " " + o + "){");
		workers.featureAccessSection.writeln(implementation);
		workers.featureAccessSection.writeln_l("}");
	}

	private void generateFeatureModificationList() {
		generateFeatureModificationMultiAdd();

		// The modifier is set before the owner is visited, so the constraint handlers emit removal
		// checks into this method's body.
		context.setModifier("removeElement");
		this.generateModifierIntro("public", "boolean remove", o, t);

		context.getCurrentJAssociation().getOwner().accept(this);

		workers.featureAccessSection
				.writeln("return this.elements.removeElement(owner,target);");
		workers.featureAccessSection.writeln_l("}");
	}

	private void generateFeatureModificationSet() {
		generateFeatureModificationMultiAdd();

		context.setModifier("removeElement");
		this.generateModifierIntro("public", "boolean remove", o, t);

		// The generated remove calls removeOnce until it returns false; result keeps only the
		// first call's outcome, so true means at least one removal happened.
		workers.featureAccessSection.writeln("boolean loop = this.removeOnce("
				+ o + ", " + t + ");");
		workers.featureAccessSection.writeln("boolean result = loop;");
		workers.featureAccessSection
				.writeln("while(loop) loop = this.removeOnce(" + o + ", " + t
						+ ");");
		workers.featureAccessSection.writeln("return result;");
		workers.featureAccessSection.writeln_l("}");

		// Implement helper method for removal
		this.generateModifierIntro("private", "boolean removeOnce", o, t);

		context.getCurrentJAssociation().getOwner().accept(this);
		workers.featureAccessSection
				.writeln("return this.elements.removeElement(owner,target);");
		workers.featureAccessSection.writeln_l("}");
	}

	private void generateFeatureModificationMultiAdd() {
		// Emits a plain add method first, then its AlreadyPersistent variant.
		generateFeatureModificationMultiAdd(false);
		generateFeatureModificationMultiAdd(true);
	}

	private void generateFeatureModificationMultiAdd(boolean alreadyPersistent) {
		// e.g. true gives a method addAlreadyPersistent whose body uses the
		// addElementAlreadyPersistent fragment.
		String addendum = alreadyPersistent ? "AlreadyPersistent" : "";
		context.setModifier("addElement");
		this.generateModifierIntro("public", "void add" + addendum, o, t);
		context.getCurrentJAssociation().getOwner().accept(this);

		workers.featureAccessSection.writeln(this.cfp
				.relationElementModification("addElement" + addendum, o, t));

		workers.featureAccessSection.writeln_l("}");
	}

	private void generateModifierIntro(String visibility, String what,
			String owner, String target) {
		// The persistence exception is always declared here; ConstraintViolation is declared only
		// when the owner may violate a constraint.
		workers.featureAccessSection.writeln_r(visibility
				+ " "
				+ what
				+ "("
				+ Constants.interfaceExtension(context.getCurrentJAssociation()
						.getOwner().getOwnerType().getName()) + " " + owner
				+ ", "
				+ Constants.interfaceExtension(context.getCurrentJAssociation()
						.getTarget().getTargetType().getName()) + " " + target
				+ ") " + this.addThrowsPostfix(needThrowsConstraintViolation(), true) + "{");
	}

	private void generateChangeIntro(String owner, String target) {
		// Parameters become targetOld and targetNew, the names that the set-mode checks and
		// relationElementChange refer to.
		workers.featureAccessSection
				.writeln_r("public void change("
						+ Constants.interfaceExtension(
								context.getCurrentJAssociation().getOwner()
										.getOwnerType().getName()) + " "
						+ owner
						+ ", "
						+ Constants.interfaceExtension(context.getCurrentJAssociation()
								.getTarget().getTargetType().getName()) + " "
						+ target
						+ "Old, "
						+ Constants.interfaceExtension(context.getCurrentJAssociation()
								.getTarget().getTargetType().getName()) + " "
						+ target + "New) "
						 + this.addThrowsPostfix(needThrowsConstraintViolation(), true) + "{");

	}

	private void generateInitialSetterIntro(String owner, String target, boolean alreadyPersistent) {
		String aP = alreadyPersistent ? "AlreadyPersistent" : "";
		String text =
				"public void set" + aP + "("
						+ Constants.interfaceExtension(context.getCurrentJAssociation()
								.getOwner().getOwnerType().getName()) + " "
						+ owner + ", "
						+ Constants.interfaceExtension(context.getCurrentJAssociation()
								.getTarget().getTargetType().getName()) + " "
						+ target + ") ";
		// The AlreadyPersistent variant leaves the persistence exception out of its throws clause.
		text = text + addThrowsPostfix(needThrowsConstraintViolation(), !alreadyPersistent);
		workers.featureAccessSection.writeln_r(text + "{");

	}

	// Generates two setters and one change-operation
	private void provideSetters(String oldTargetRetrieval) {

		String targetType = Constants.interfaceExtension(context
				.getCurrentJAssociation().getTarget().getTargetType().getName());
		// Generates the setter
		context.setModifier("set");
		this.generateInitialSetterIntro(o, t, false);
		// targetOld and targetNew end up on one line; targetOld comes from the retrieval
		// expression supplied by the map handler.
		workers.featureAccessSection.write(targetType + " targetOld = "
				+ oldTargetRetrieval);
		workers.featureAccessSection.writeln(targetType
				+ " targetNew = " + t + ";");
		context.getCurrentJAssociation().getOwner().accept(this);

		workers.featureAccessSection.writeln(this.cfp
				.relationElementChange(o, "targetOld", "targetNew"));

		workers.featureAccessSection.writeln_l("}");

		this.generateInitialSetterIntro(o,t,true);
		// The already-persistent setter has no previous target, so targetOld is null and a
		// containment check receives null as the old value.
		workers.featureAccessSection.write(targetType + " targetOld = null; ");
		workers.featureAccessSection.writeln(targetType + " targetNew = " + t
				+ ";");
		context.getCurrentJAssociation().getOwner().accept(this);
		
		workers.featureAccessSection.writeln(this.cfp.relationElementSetAlreadyPersistent(o,"targetNew"));
		workers.featureAccessSection.writeln_l("}");

		// Generates the change method
		this.generateChangeIntro(o, t);
		// The modifier is still set, so the checks reference the change method's targetOld and
		// targetNew parameters.
		context.getCurrentJAssociation().getOwner().accept(this);

		workers.featureAccessSection.writeln(this.cfp
				.relationElementChange(o, "targetOld", "targetNew"));

		workers.featureAccessSection.writeln_l("}");

	}

	/**
	 * The elements of the represented relation are held within an object of
	 * {@link Relation}
	 */
	private void generateLinkToRelationClass() {
		// Owner type comes first and target type second, e.g. private Relation<O,T> elements;.
		this.workers.attributeSection.write("private Relation<");
		this.workers.attributeSection.write(Constants.interfaceExtension(context
				.getCurrentJAssociation().getOwner().getOwnerType().getName()));
		this.workers.attributeSection.write(",");
		this.workers.attributeSection.write(Constants.interfaceExtension(context
				.getCurrentJAssociation().getTarget().getTargetType().getName()));
		this.workers.attributeSection.writeln("> elements;");
	}

	private void createClassFile(String fileName, String contents) {
		try {
			this.createDirectory(targetDirectory);
			FileCreator fc = new FileCreator();
			fc.createFile(new File(targetDirectory + Constants.fileSep + fileName
					+ ".java"), contents);
		} catch (IOException e) {
			// The message is printed and the exception kept in exceptions, so the remaining
			// generation continues.
			System.out.println("Fehler" + e.getMessage());
			exceptions.add(e);
		}
	}

	private void createDirectory(File targetDirectory) throws IOException {

		// mkdir creates only the final directory level, so the parent directory must already
		// exist.
		if (!targetDirectory.exists()) {
			targetDirectory.mkdir();
		}

	}

	/**
	 * e.g. role address gives getAddress; both the map getters and oldTargetRetrieval use this, so
	 * their names match.
	 */
	private String nameOfTargetGetter() {
		return "get"
				+ StringManipulation.firstCharacterToUpperCase(context.getCurrentJAssociation()
						.getTarget().getRole());
	}

	private void addImportOfConstraintViolationException() {
		// ConstraintViolation is imported only when the owner connector is bidirectional.
		if(context.getCurrentJAssociation().getOwner().isBidirectional())
			StringManipulation.addImportStatement("import exceptions.ConstraintViolation;",
					workers.importSection);
	}
	
	private String addThrowsPostfix(boolean constraintViolationPossible, boolean persistenceExcPossible){
		return ThrowsStatementManager.addThrowsPostfixConstraints_Persistence(constraintViolationPossible,
				persistenceExcPossible);
	}
	
	private boolean needThrowsConstraintViolation(){
		// Decides whether the generated modifier throws clauses name ConstraintViolation.
		return context.getCurrentJAssociation().getOwner().mayViolateConstraint();
	}
	
}
