package dalriVex.codeGeneration.mainGen;

import java.util.ArrayList;
import java.util.List;

import dalriVex.MDEException;
import dalriVex.codeGeneration.WorkerCohort;
import dalriVex.codeGeneration.auxiliary.CodeFragmentProvider;
import dalriVex.codeGeneration.commandGen.CommandGeneratorForConstructor;
import dalriVex.codeGeneration.oRVariants.ORVariant;

import metaModel.JAssociation;
import metaModel.JClass;
import metaModel.JService;
import metaModel.enumerations.JContainment;
import metaModel.enumerations.JSurjective;
import metaModel.enumerations.JTotalMap;
import metaModel.primitives.JPrimitiveType;

import org.ainslec.picocog.PicoWriter;

import utilities.Constants;
import utilities.StringManipulation;

/**
 * Builds the generated constructor of a class, its static creators createFresh (takes a new id,
 * inserts the row, builds the object) and createAlreadyPersistent (builds an object that is
 * stored already), and hands the creator's parameters to the constructor's command generator.
 * 
 * The constructor takes the id, the targets of total maps, the attributes (inherited ones first),
 * the owners that containments and surjective ends need, and objectOnly; with objectOnly set it
 * returns before it touches any relation.
 */
public class ConstructorManager {

	private final WorkerCohort workers;
	private final ORVariant orVariant;
	private final JService jService;
	private final JClass jClass;
	private final CommandGeneratorForConstructor commandGenerator;
	private final CodeFragmentProvider cfp = new CodeFragmentProvider();

	/** type and name of each parameter between the id and objectOnly */
	private final List<String[]> parameters = new ArrayList<>();
	/** the parameters that are attributes */
	private final List<String> attributes = new ArrayList<>();
	private String pendingType;
	private PicoWriter superCall;
	private final List<String> superArguments = new ArrayList<>();
	private final List<String> relationStatements = new ArrayList<>();
	private final List<String> insertColumns = new ArrayList<>();
	private final List<String> insertValues = new ArrayList<>();
	private PicoWriter staticBodies;

	/**
	 * The proxy generator is the one of the same class; the proxy takes no part in construction.
	 */
	public ConstructorManager(WorkerCohort workers, ORVariant orVariant, JService jService,
			JClass jClass, CodeGenerationVisitorProxyGenerator proxyGenerator,
			CommandGeneratorForConstructor commandGenerator) {
		this.workers = workers;
		this.orVariant = orVariant;
		this.jService = jService;
		this.jClass = jClass;
		this.commandGenerator = commandGenerator;
	}

	public void freshConstructorStart() {
		importInClass("import db.executer.PersistenceException;");
		// Collected first, so it heads the throws clause of the constructor and both creators.
		workers.constructorHeaderSectionClose.collect("PersistenceException");
	}

	public void constructorHeaderSectionIdParameter() {
		// Added directly, before close adds the remaining parameters, so the header starts with
		// the id.
		workers.constructorHeaderSection.addParameter("Integer " + Constants.id);
	}

	public void constructorBodyWriteSetId() {
		workers.constructorBodySection.writeln("this." + Constants.id + " = " + Constants.id + ";");
	}

	/**
	 * The creators are written where the feature access starts; an abstract class gets none.
	 */
	public void staticBodiesStart() {
		if (jService.isAbstractClass(jClass))
			return;
		// Deferred at the start of the feature access, so the creators come before any accessor
		// written there later.
		staticBodies = workers.featureAccessSection.createDeferredWriter();
		importInClass("import db.executer.PersistenceExecuterFactory;");
		importInClass("import db.connection.TypeKeyManager;");
		importInClass("import db.connection.NoConnectionException;");
		importInClass("import java.sql.SQLException;");
	}

	/**
	 * The super call must be the constructor's first statement, so its place is kept before
	 * anything else is written to the body; its arguments are known only at the close.
	 */
	public void superCallStart() {
		if (!jService.hasGeneralisation(jClass))
			return;
		superCall = workers.constructorBodySection.createDeferredWriter();
		// The id is the first super argument and objectOnly, added at close, the last: role "name"
		// gives "super(id, name, objectOnly);".
		superArguments.add(Constants.id);
	}

	public void superCallRoleWriting(String role) {
		superArguments.add(role);
	}

	/**
	 * The type of the next parameter; simultaneousConstructorParameterRoleWriting names it.
	 */
	public void constructorParameterType(String type) {
		pendingType = type;
	}

	public void simultaneousConstructorParameterRoleWriting(String role) {
		// Each role must follow its own constructorParameterType call; otherwise its type is null.
		parameters.add(new String[] {pendingType, role});
		pendingType = null;
	}

	/**
	 * Makes the role an attribute: a column of the row that createFresh inserts and a parameter
	 * of createAlreadyPersistent.
	 */
	public void simultaneousInsertStatementFieldValueWriting(String role, JPrimitiveType type,
			boolean optional) {
		// The role doubles as column name, and writeCreators tells attributes from other
		// parameters by this name.
		attributes.add(role);
		insertColumns.add(role);
		insertValues.add(type.getDataBaseValueConversionCode(role, optional));
	}

	public void writeAttributeInitialisation(String initialisation) {
		workers.constructorBodySection.writeln(initialisation);
	}

	/**
	 * A total map needs its target when the object is made.
	 */
	public void generalTotalMapHandling(JAssociation ja, JTotalMap jt, String targetTypeName,
			String targetRole) {
		parameters.add(new String[] {targetTypeName, targetRole});
		// The constraint violation is declared only when the owner end may violate its constraint.
		if (ja.getOwner().mayViolateConstraint())
			registerConstraintViolation();
	}

	public void associationValueSettingForTotalMap(String supervisorCall, String targetRole) {
		// Held until close, so relation statements follow the super call and everything written to
		// the body while visiting.
		relationStatements.add(supervisorCall + Constants.dot + Constants.set + "(this, " + targetRole + ");");
	}

	public void handleTotalMapAssociationSuperCall(JAssociation ja) {
		superCallRoleWriting(ja.getTarget().getRole());
	}

	public void constructorContainmentHandling(JAssociation ja, JContainment jc) {
		ownerNeededAtCreation(ja);
	}

	public void constructorContainmentHandling(JAssociation ja, JSurjective js) {
		ownerNeededAtCreation(ja);
	}

	/**
	 * The object is linked to the owner it is made with, as the owner end demands one.
	 */
	private void ownerNeededAtCreation(JAssociation ja) {
		String ownerRole = ja.getOwner().getRole();
		parameters.add(new String[] {ja.getOwner().getOwnerType().getName(), ownerRole});
		relationStatements.add(cfp.getSupervisor(ja) + Constants.dot
				+ (ja.getTarget().getConstraint().isMany() ? Constants.add : Constants.set)
				+ "(" + ownerRole + ", this);");
		registerConstraintViolation();
	}

	public void registerConstraintViolation() {
		workers.constructorHeaderSectionClose.collect(Constants.constraintViolation);
		importInClass("import exceptions." + Constants.constraintViolation + ";");
	}

	/**
	 * Writes the header, the super call, the relation statements and the creators, and feeds the
	 * command generator.
	 */
	public void constructorFeatureHandlingClose() throws MDEException {
		// A total map target "owner" of type Person, then attribute "name" of type String, give
		// "(Integer id, Person owner, String name, boolean objectOnly)".
		for (String[] parameter : parameters)
			workers.constructorHeaderSection.addParameter(parameter[0] + " " + parameter[1]);
		workers.constructorHeaderSection.addParameter("boolean objectOnly");
		workers.constructorHeaderSection.flush();
		// Computed once and reused by both creators, which declare what the constructor they call
		// declares.
		String throwsClause = workers.constructorHeaderSectionClose.throwsClause();
		workers.constructorHeaderSection.theWriter().writeln_r(")" + throwsClause + "{");
		if (superCall != null) {
			superArguments.add("objectOnly");
			superCall.writeln("super(" + String.join(", ", superArguments) + ");");
		}
		for (String statement : relationStatements)
			workers.constructorBodySection.writeln(statement);
		// The command gets the parameters without id and objectOnly, the same list createFresh
		// takes.
		for (String[] parameter : parameters)
			commandGenerator.addParameter(parameter[0], parameter[1]);
		if (staticBodies != null)
			writeCreators(throwsClause);
	}

	private void writeCreators(String throwsClause) {
		String name = jClass.getName();
		List<String> freshParameters = new ArrayList<>();
		List<String> freshArguments = new ArrayList<>();
		List<String> persistentParameters = new ArrayList<>();
		List<String> persistentArguments = new ArrayList<>();
		persistentParameters.add("Integer " + Constants.id);
		for (String[] parameter : parameters) {
			freshParameters.add(parameter[0] + " " + parameter[1]);
			freshArguments.add(parameter[1]);
			// The persistent creator takes only attributes; others are passed as null, so (Person
			// owner, String name) gives createAlreadyPersistent(Integer id, String name) calling
			// new X(id, null, name, true).
			boolean attribute = attributes.contains(parameter[1]);
			if (attribute)
				persistentParameters.add(parameter[0] + " " + parameter[1]);
			persistentArguments.add(attribute ? parameter[1] : "null");
		}
		// With insertValues ["v"] this is id.toString() + ", " + typeKey.toString() + ", " + v,
		// matching the columns "id, typeKey, ..." in order.
		String values = Constants.id + ".toString() + \", \" + typeKey.toString()";
		for (String value : insertValues)
			values += " + \", \" + " + value;
		staticBodies.writeln_r("public static " + name + " " + Constants.createFresh + "("
				+ String.join(", ", freshParameters) + ")" + throwsClause + "{");
		staticBodies.writeln_r("try{");
		staticBodies.writeln(Constants.dmlExecuterFull + ";");
		staticBodies.writeln("Integer " + Constants.id + " = dmlExecuter.getNextId();");
		staticBodies.writeln("Integer typeKey = TypeKeyManager.getTheInstance().getTypeKey(\""
				+ jService.getName() + "\", \"" + name + "\");");
		// Changes the field list, so the creators are written once per manager.
		insertColumns.add(0, Constants.id + ", typeKey");
		staticBodies.writeln("dmlExecuter.insertInto(\"" + orVariant.getTableName(jService, jClass)
				+ "\", \"" + String.join(", ", insertColumns) + "\", " + values + ");");
		freshArguments.add(0, Constants.id);
		// objectOnly false: a fresh object is linked into its relations.
		freshArguments.add("false");
		staticBodies.writeln("return new " + name + "(" + String.join(", ", freshArguments) + ");");
		// SQL and connection failures become PersistenceException; a ConstraintViolation from the
		// constructor is not caught and passes through.
		staticBodies.writeln_l("}catch(SQLException | NoConnectionException e){");
		staticBodies.indentRight();
		staticBodies.writeln("throw new PersistenceException(e.getMessage());");
		staticBodies.writeln_l("}");
		staticBodies.writeln_l("}");
		persistentArguments.add(0, Constants.id);
		// objectOnly true: an object that is stored already is built without touching relations.
		persistentArguments.add("true");
		staticBodies.writeln_r("public static " + name + " " + "create" + Constants.alreadyPersistent + "("
				+ String.join(", ", persistentParameters) + ")" + throwsClause + "{");
		staticBodies.writeln("return new " + name + "(" + String.join(", ", persistentArguments) + ");");
		staticBodies.writeln_l("}");
	}

	private void importInClass(String statement) {
		StringManipulation.addImportStatement(statement, workers.importSection);
	}
}
