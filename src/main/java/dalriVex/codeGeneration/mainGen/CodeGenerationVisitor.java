package dalriVex.codeGeneration.mainGen;

import com.thoughtworks.xstream.mapper.CannotResolveClassException;

import db.connection.NoConnectionException;
import db.executer.DBDMLExecuter;
import db.executer.DBExecuterFactory;
import db.executer.PersistenceDDLExecuter;
import db.executer.PersistenceException;

import java.io.File;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import dalriVex.MDEException;
import dalriVex.codeGeneration.WorkerCohort;
import dalriVex.codeGeneration.auxiliary.CodeFragmentProvider;
import dalriVex.codeGeneration.auxiliary.GenerationContext;
import dalriVex.codeGeneration.commandGen.CommandGenerator;
import dalriVex.codeGeneration.commandGen.CommandGeneratorForConstructor;
import dalriVex.codeGeneration.commandGen.CommandGeneratorStrutured;
import dalriVex.codeGeneration.mainGen.functionPropertyHandling.InheritedContainmentHandlingVisitor;
import dalriVex.codeGeneration.mainGen.multiplicityHandling.DeclaredAssociationAccessVisitor;
import dalriVex.codeGeneration.mainGen.multiplicityHandling.DeclaredAttributeMultiplicityVisitor;
import dalriVex.codeGeneration.mainGen.multiplicityHandling.DerivedAssociationAccessVisitor;
import dalriVex.codeGeneration.mainGen.multiplicityHandling.InheritedAssociationAccessVisitor;
import dalriVex.codeGeneration.mainGen.multiplicityHandling.InheritedAttributeMultiplicityVisitor;
import dalriVex.codeGeneration.oRVariants.ORVariant;
import dalriVex.codeGeneration.oRVariants.ORVariantTG;
import dalriVex.codeGeneration.sectionStructure.AbstractSectionStructure;
import dalriVex.codeGeneration.sectionStructure.ClassSectionStructure;
import dalriVex.codeGeneration.sectionStructure.SectionReplacer;
import dalriVex.codeGeneration.sectionStructure.ServiceClassSectionStructure;
import dalriVex.codeGeneration.serviceClassGen.ServiceClassGenerator;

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
import metaModel.JRelationType;
import metaModel.JService;
import metaModel.JTypeAdapter;
import metaModel.JUnidirectional;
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
import metaModel.visitorEnabling.JavaASTVisitor;

import org.ainslec.picocog.PicoWriter;

import utilities.Constants;
import utilities.DirectoryManager;
import utilities.FileCreator;
import utilities.FileReader;
import utilities.JServiceXMLReader;
import utilities.StringManipulation;
import utilities.ThrowsStatementManager;

public class CodeGenerationVisitor implements JavaASTVisitor {
	
	private final String eclipseProjectPath;
	private String packageName;
	private File targetDirectory;
	private final CodeFragmentProvider cfp;
	/*
	 * for any JRelation there is a different workerCohort
	 */
	private Map<JRelationType, WorkerCohort> workerCohorts;
	private GenerationContext context;
	private List<Exception> exceptions;
	private final Optional<JService> previousVersion;
	private final String xmlFilePathPreviousVersion;
	private PersistenceDDLExecuter ddlExecuter;
	private ORVariant orVariant;
	private CodeGenerationVisitorProxyGenerator proxyGenerator;
	private ConstructorManager constructorManager;

	public CodeGenerationVisitor(String eclipseProjectPath,
			String xmlFilePathPreviousVersion) {
		this.eclipseProjectPath = eclipseProjectPath;
		this.cfp = new CodeFragmentProvider();
		this.packageName = "noServiceName"; // Dummy string!
		this.targetDirectory = null; // Dummy File!
		this.workerCohorts = new HashMap<>();
		this.context = new GenerationContext();
		this.exceptions = new ArrayList<>();
		this.xmlFilePathPreviousVersion = xmlFilePathPreviousVersion;
		this.previousVersion = determinePreviousVersion();
		this.ddlExecuter = new DBExecuterFactory().getDBDDLExecuter();
		/*
		 * Choose Object Relational Variant here - For now there is no other
		 * choice!
		 */
		this.orVariant = new ORVariantTG();
	}

	/**
	 * This method sets the packageName and creates the directory designated for
	 * this Java service implementation. It also starts the iteration through
	 * the relation type hierarchy.
	 * 
	 * @param JService
	 *            the relation types of which need to be written.
	 * 
	 */
	public void handle(JService js) {
		/*
		 * Initialization of service level objects of the Generation context
		 */
		// Needs to be first because it is used for directory creation
		this.packageName = StringManipulation.firstCharacterToLowerCase(js.getName());
		initializeTargetDirectory(js);
		context.setCurrentJService(js);
		/*
		 * Create BD related stuff for service
		 */
		try {
			// Without the database and type key table nothing else for the service is generated,
			// so a failure is recorded and the whole service is skipped.
			createServicePersistence(js);
		} catch (Exception e) {
			exceptions.add(e);
			return;
		}
		/*
		 * Create the Service class itself
		 */
		ServiceClassGenerator serviceClassGenerator = new ServiceClassGenerator(js,
				targetDirectory, packageName, previousVersion, orVariant);
		this.createClassFile(js.getName(), serviceClassGenerator.getFileContents(),
				ServiceClassSectionStructure.getTheInstance());
		exceptions.addAll(serviceClassGenerator.getExceptions());
		/*
		 * Begin actual iteration over service structure
		 */
		for (JClass currentClass : js.getClasses()) {
			context.setCurrentJRelation(currentClass);
			currentClass.accept(this);
		}
		for (JAssociation currentAssociation : js.getAssociations()) {
			context.setCurrentJRelation(currentAssociation);
			currentAssociation.accept(this);
		}
		for (JException exception : js.getExceptions())
			exception.accept(this);
	}

	public void handle(JClassLink jcl) {
		jcl.getReferencedJClass().accept(this); // Just forward!
	}

	/**
	 * This method creates a worker cohort from the class itself and a
	 * representative of the sub structures of the class incl. the command
	 * classes for controller commands.
	 * 
	 * @param JClass
	 *            the class for which members are to be written.
	 * 
	 */

	public void handle(JClass jClass) {
		try {
			// Table and singleton row creation come first; if either fails, the error is recorded
			// and no code is generated for this class.
			this.createDatabaseTable(jClass);
			if (jClass.isSingleton())
				this.createSingleEntrance(jClass);
		} catch (PersistenceException | SQLException | NoConnectionException  e) {
			exceptions.add(e);
			return;
		}
		// A fresh proxy generator and constructor manager are created per class; the handlers
		// called below write into these fields, so they must be set before featureHandling runs.
		proxyGenerator = new CodeGenerationVisitorProxyGenerator(
				"generated." + packageName,
				jClass,
				context.getCurrentJService(),
				orVariant.getTableName(context.getCurrentJService(), jClass));
		try {
			proxyGenerator.createProxyCodeSkeleton();
		} catch (NoConnectionException | SQLException e1) {
			exceptions.add(e1);
			return;
		}
		
		CommandGeneratorForConstructor commandGeneratorForConstructor =
				new CommandGeneratorForConstructor(
						context.getCurrentJService(),
						jClass.getName() + "_" +
								"constructor",
						jClass.getName());
		constructorManager = new ConstructorManager(
				workerCohort(),
				orVariant,
				context.getCurrentJService(),
				jClass,
				proxyGenerator,
				commandGeneratorForConstructor);
		// The class skeleton is created concrete unless the service marks the class abstract.
		workerCohort().createRelationCodeSkeleton(
				"generated." + packageName,
				!context.getCurrentJService().isAbstractClass(jClass));
		constructorManager.freshConstructorStart();
		featureHandling(jClass);
		for (JOperation currentOperation : jClass.getOperations())
			currentOperation.accept(this);
		implementationOfInheritedAbstractOperations(jClass);
		this.createClassFile(jClass.getName(), workerCohort().getFileContents(),
				ClassSectionStructure.getTheInstance());
		this.createProxyClassFiles(
				jClass, 
				proxyGenerator.getProxyContents(),
				proxyGenerator.getInterfaceContents());
			try {
			// Abstract and singleton classes get no constructor command class.
			if (!context.getCurrentJService().isAbstractClass(jClass) &&
				!jClass.isSingleton())
				commandGeneratorForConstructor.createCommandClassFile(
						targetDirectory.toString());
		} catch (IOException e) {
			exceptions.add(e);
		}
	}
	
	public void handle(JAssociation ja) {
		// Derived associations get no table and no relation supervisor.
		if (!ja.isDerived())
			createAssociationSchemes(ja);
	}

	/**
	 * This method creates an attribute. These are at the moment always
	 * accompanied by respective getters and setters.
	 * 
	 * @param JAttributeMember
	 *            the attribute to be writtten.
	 * 
	 */

	public void handle(JAttributeConnector jac) {
		
		// For abstract classes the proxy load line is not written.
		boolean handlingAbstractClass = context.getCurrentJService()
				.isAbstractClass((JClass) context.getCurrentJRelation());
		
		/*
		 * The following is done in the following ways:
		 * 1. The type to be used is determined including OR considerations.
		 * 2. (Right Way) The constraint visitor is called to
		 * 		2.1. write the type to the field declaration section
		 * 		2.2. Enrich the constructor to get the new object
		 * 		2.3. Enrich the Proxy to not take over the object
		 */		
		jac.getTargetType().accept(this);
		jac.getConstraint().accept(
				new DeclaredAttributeMultiplicityVisitor(
					context.getTemporaryTypeName(),
					workerCohort(),
					constructorManager,
					proxyGenerator,
					context.getCurrentJService().isAbstractClass(
							(JClass) context.getCurrentJRelation())));	
		// Completes the field declaration whose type was just written by the multiplicity visitor.
		workerCohort().attributeSection.writeln(
					jac.getRole() + ";");
		constructorManager.simultaneousConstructorParameterRoleWriting(jac.getRole());
		if (!handlingAbstractClass)
			proxyGenerator.loadWriterDataCollector.writeln(
					jac.getRole() +
					" = "+
					jac.getTargetType().getResultSetCall(
							jac.getRole(),
							jac.getConstraint().isZeroToOne()) +
					";");

		jac.getConstraint().accept(this);
		constructorManager.simultaneousInsertStatementFieldValueWriting(
				jac.getRole(),
				jac.getTargetType(),
				jac.getConstraint().isZeroToOne());
		constructorManager.writeAttributeInitialisation(
				(cfp.generateAttributeInitialisation(jac.getRole())));
		writeAttributeGetter(jac);
		writeAttributeSetter(jac);
	}

	/**
	 * This method creates an operation based on visitor context.
	 * It remembers new classes for which structured command classes need to be
	 * created. The behavior depends on if the operation is already present in
	 * the previous service version. If this is the case the already present or
	 * implemnted piece of code is retained. Otherwise non-marked implementation in the
	 * modeler layer and a fresh method base is created.
	 * 
	 * It is to be noted, that the operation argument passed may not by part of
	 * the declared operations of the model element it really belongs. It also
	 * can be one of the inherited abstract operations which need to be generated for concrete classes.
	 * 
	 * @param JOperation
	 *            the operation to be created.
	 * 
	 */

	public void handle(JOperation jo) {
		operationHandling(jo,
				workerCohort().modelersOperations,
				workerCohort().importSection,
				true);
	}

	/**
	 * This method creates handling for a unidirectional attribute. This is a
	 * rather formal action, as no code is needed for it.
	 * 
	 * @param JUnidirectional
	 *            the association to be written.
	 * 
	 */
	public void handle(JUnidirectional ju) {
	}

	/**
	 * This method creates handling for a bidirectional attribute. This is a
	 * relatively formal action, as just a select from the context is needed.
	 * 
	 * @param JBidirectional
	 *            the association to be written.
	 * 
	 */

	public void handle(JBidirectional jm) {
		StringManipulation.addImportStatement(
				"import " + "generated." + packageName + "."
						+ "relationControl" + ".*;", 
						workerCohort().importSection);
		String impForOwnerType =
				"import "+ "generated." + packageName + "." +
				jm.getConnector().getOwnerType().getName() + ";";
		StringManipulation.addImportStatement(
				impForOwnerType,
				proxyGenerator.importSectionProxy);
		StringManipulation.addImportStatement(
				impForOwnerType,
				proxyGenerator.importSectionInterface);
		jm.getDomainEndSpecification().accept(this);
	}

	/**
	 * This method creates handling for an owner connector. This is ignored, as
	 * the navigation is generated under the connector itself.
	 * 
	 * @param JOwnerConnector
	 *            the association to be written.
	 * 
	 */

	public void handle(JOwnerConnector joc) {
	}

	/**
	 * This method creates handling for an injective multiplicity. This depends
	 * on a 0..1 attribute being written before. For this purpose only a call to
	 * the singelton relation supervisor is necessary as an object at the far
	 * end is "known" in advance.
	 * 
	 * @param JInjective
	 *            the association to be written.
	 * 
	 */

	public void handle(JInjective ji) {
		JAssociation ja = context.getCurrentJAssociation();
		simultaneousImport("import java.util.Optional;");
		simultaneousImport("import db.executer.PersistenceException;");
		StringManipulation.addImportStatement(
			"import " + "generated." + packageName + "."
				+ "proxies" + "." +
				Constants.interfaceExtension(
						ja.getOwner().getOwnerType().getName()) +
						";",
			workerCohort().importSection);
		String role = ja.getOwner().getRole();
		simultaneousGetterIntro(
				"public Optional<" + ja.getOwner().getOwnerType().getName() +
				"> " + cfp.generateGetterIntro(role, getThrowsDeclaration(false, true)));
		// Queries the supervisor once to test presence, and the returned expression calls it again
		// to fetch the object.
		workerCohort().featureAccessSection.writeln(
			"Optional<" + 
			Constants.interfaceExtension(
					ja.getOwner().getOwnerType().getName())
			+ "> opt = "
			+cfp.getSupervisor(ja)+".get"
			+ StringManipulation.firstCharacterToUpperCase(
					ja.getOwner().getRole())
			+"(this);"
		);
		workerCohort().featureAccessSection.writeln(
			"return opt.isPresent() ? Optional.of(" +
			cfp.getSupervisor(ja) +
			".get" +
			StringManipulation.firstCharacterToUpperCase(
				ja.getOwner().getRole()) +
			"(this).get().getTheObject()" +
			") : Optional.empty();"
		);
		proxyGenerator.featureAccessProxy.writeln(
			cfp.theObjectDelegation(true) +
			cfp.generateGetterCall(role) +
			";");
		bracketClose();
	}

	/**
	 * This method creates handling for an surjective multiplicity. This
	 * depends on a 0..1 attribute being written before. For this purpose only a
	 * call to the singleton relation supervisor is necessary as an object at
	 * the far end is "known" in advance.
	 * 
	 * @param JSurjective
	 *            the association to be written.
	 * 
	 */

	public void handle(JSurjective js) {
		simultaneousImport("import java.util.List;");
		StringManipulation.addImportStatement(
			"import java.util.ArrayList;",
			workerCohort().importSection);
		JAssociation ja = context.getCurrentJAssociation();
		constructorManager.constructorContainmentHandling(
				ja,
				js);
		String role = ja.getOwner().getRole();
		simultaneousGetterIntro(
			"public List<" + ja.getOwner().getOwnerType().getName() +
			"> "+ cfp.generateGetterIntro(role, getThrowsDeclaration(false, true)));
		generateInverseMultiGetterMethod(ja, "List", "ArrayList");
		proxyGenerator.featureAccessProxy.writeln(
				cfp.theObjectDelegation(true) +
				cfp.generateGetterCall(role) +
				";");
		bracketClose();
	}

	/**
	 * This method creates handling for a containment. This depends on a
	 * mandatory detail being added in the constructor of the generated code. 
	 * It is staittd afterwards to ensure all objects being present.
	 * 
	 * @param JContainment
	 *            the association to be written.
	 * 
	 */

	public void handle(JContainment jc) {
		JAssociation ja = context.getCurrentJAssociation();
		constructorManager.constructorContainmentHandling(
				ja,
				jc);
		String role = ja.getOwner().getRole();
		simultaneousGetterIntro(
			"public " + ja.getOwner().getOwnerType().getName() +
			" "+ cfp.generateGetterIntro(role, getThrowsDeclaration(false, true)));
		workerCohort().featureAccessSection.writeln(
			"return " +	cfp.getSupervisor(ja) + "." +
			"get" +
			StringManipulation.firstCharacterToUpperCase(
				ja.getOwner().getRole()) +
			"(this)." + "getTheObject()" +
			";");
		proxyGenerator.featureAccessProxy.writeln(
				cfp.theObjectDelegation(true) +
				cfp.generateGetterCall(role) +
				";");
		bracketClose();
	}

	/**
	 * This method creates handling for a default multiplicity. This depends on a 
	 * 0..1 attribute being written before. For this purpose only a call to the
	 * singelton relation supervisor is necessary as an object at the far end is
	 * "known" in advance.
	 * 
	 * @param JDefault
	 *            the association to be written.
	 * 
	 */
	public void handle(JDefault jd) {
		simultaneousImport("import java.util.Set;");
		StringManipulation.addImportStatement(
				"import java.util.HashSet;",
				workerCohort().importSection);
		JAssociation ja = context.getCurrentJAssociation();
		String role = ja.getOwner().getRole();
		simultaneousGetterIntro(
			"public Set<" + ja.getOwner().getOwnerType().getName() +
			"> "+ cfp.generateGetterIntro(role, getThrowsDeclaration(false, true)));
		generateInverseMultiGetterMethod(ja, "Set", "HashSet");
		proxyGenerator.featureAccessProxy.writeln(
				cfp.theObjectDelegation(true) +
				cfp.generateGetterCall(role) +
				";");
		bracketClose();
	}
	
	public void handle(JInteger ji) {
		context.setTemporaryTypeName(ji.getName());
	}

	public void handle(JBoolean jb) {
		context.setTemporaryTypeName(jb.getName());
	}

	public void handle(JRational jr) {
		context.setTemporaryTypeName("baseTypes."
				+ jr.getName());
	}

	public void handle(JString jss) {
		context.setTemporaryTypeName(jss.getName());
	}

	// Has been handled in conjunction with the higher connector
	public void handle(JMapConnector jmc) {
	}

	public void handle(JException je) {
		/*
		 * 1. The Class Skeleton is created.
		 * 2. Constructor and its passing to super are created, including the ERROR TEXT.
		 */
		JClass theExceptionClass = new JClass(je.getName(), false);
		context.setCurrentJRelation(theExceptionClass);
		workerCohort().createRelationCodeSkeleton(
				"generated."+ packageName,
				true);
		workerCohort().extendsSection.write(" extends Exception");
		// Flushes the constructor header and closes it directly, giving the generated exception
		// constructor no parameters.
		workerCohort().constructorHeaderSection.flush();
		workerCohort().constructorHeaderSection.theWriter().writeln_r("){");
		// The error text is inserted between quotes unescaped, so it must not contain a double
		// quote or backslash.
		workerCohort().constructorBodySection.writeln(
				"super(\"" + je.getErrorText() + "\");");
		this.createClassFile(
				je.getName(),
				workerCohort().getFileContents(),
				ClassSectionStructure.getTheInstance());
	}

	public List<Exception> getProtocol() {
		return exceptions;
	}

	public GenerationContext getContext() {
		return context;
	}

	/*
	 * HELPER FUNCTIONS
	 */
	/**
	 * This method handles the fact that features are written to the class. It
	 * also handles the fact that any class has a constructor.
	 * 
	 */
	private void featureHandling(JClass jClass) {
		
		// The order of these steps decides the order of the generated code sections and of the
		// constructor parameters and super call; inherited associations and attributes come before
		// declared ones so that super arguments precede the class's own.
		singletonSpecials(jClass);		
		writeGetTheObject(jClass);
		handleIdManagement(jClass);
		handleInheritanceAspectsStart(jClass);
		handleInheritanceOfAssociations(jClass);
		handleDeclaredAssociations(jClass);
		handleInheritanceOfAttributes(jClass);
		handleDeclaredAttributes(jClass);
		// Everything written to the constructor body after this line is skipped when the generated
		// constructor runs with objectOnly set, so inverse association handling must stay below it
		// and attribute handling above it.
		workerCohort().constructorBodySection.writeln("if(objectOnly) return;");
		handleInheritedInverseAssociations(jClass);
		handleDeclaredInverseAssociations(jClass);		
		try {
			// Potential treatment of unsole parameters
			constructorManager.constructorFeatureHandlingClose(); 
		} catch (MDEException e) {
			exceptions.add(e);
		}
	}

	/*
	 * Determines whether the JOperation must be explicitly generated or is 
	 * present in the point of generation.
	 * The analysis methods work as follows.
	 * 
	 * if isAccessorOperation(jo, context.getCurrentJRelation())
	 * 		- no generation
	 * else if previousVersion is not present
	 * 		- generation
	 * else if currentJRelation is not Class
	 * 		- generation
	 * else if currentJRelation is not present in previous version
	 * 		- generation
	 * else if the previous version of the class neither contains the operation
	 * 		nor has to implement it
	 * 		- generation
	 * else
	 * 		- no generation
	 */
	private boolean mustBeGenerated(JOperation jo) throws MDEException {
		// Accessor operations are never generated here because getters, setters, add and remove
		// methods come from attribute and association handling.
		if (isAccessorOperation(jo, context.getCurrentJRelation())) {
			return false;
		}
		if (!previousVersion.isPresent()) {
			// There is no previous version, hence this is generated. 
			return true;
		}
		
		if (!context.getCurrentJRelation().isClass()) {
			return true;
		}
		
		if (!previousVersion.get().relationTypeIsPresent(
							context.getCurrentJRelation().getName()))
			return true;
		
		// Classes present in the previous version keep their existing code for operations they
		// already had or already had to implement.
		JClass currentPreviousJClass = getCurrentClassInPreviousVersion();

		if (!currentPreviousJClass.containsOperation(jo)) {
			if (!getOperationsToImplementFor(currentPreviousJClass, previousVersion.get()).stream()
				.anyMatch(op ->  op.equals(jo))) {
					return true;
			}	
		}
		
		return false;
	}
	
	private boolean isAccessorOperation (JOperation jo, JRelationType inRelType) {
		if (!(inRelType instanceof JClass)) {
			return false;
		}
		JClass inClass = (JClass) inRelType;
		
		List<String> attributeRoleNames = inClass.getDeclaredAttributes()
				.stream()
				.map(ac -> ac.getRole())
				.collect(Collectors.toList());
		for (String current : attributeRoleNames) {
			// Matching is by technical name only; an operation that happens to share an accessor's
			// name is skipped regardless of parameters.
			if (jo.getTechName().equals(cfp.createGetForRole(current)) ||
				jo.getTechName().equals(cfp.createSetForRole(current))) {
				return true;
			}
		}
		List<String> associationRoleNames = 
				context.getCurrentJService().getDeclaredAssociationsOfOwner(inClass)
					.stream()
					.map(ass -> ass.getTarget().getRole())
					.collect(Collectors.toList());		
		// Careful String literals in code for association access!
		for (String current : associationRoleNames) {
			if (jo.getTechName().equals(cfp.createGetForRole(current)) ||
				jo.getTechName().equals(cfp.createSetForRole(current)) ||
				jo.getTechName().equals(cfp.createAddForRole(current)) ||
				jo.getTechName().equals(cfp.createRemoveForRole(current))) {
					return true;
			}
		}
		return false;
	}
	
	
	private JClass getCurrentClassInPreviousVersion() throws MDEException {
		return (JClass) previousVersion.get().getRelationType(
				context.getCurrentJRelation().getName());
	}
	
	private void operationHandling(
			JOperation jo,
			PicoWriter modelersOperations,
			PicoWriter importSection,
			boolean ownOperation) {
		if (isAccessorOperation(jo, context.getCurrentJRelation()))
			return;
		try {
			// An inconsistency with the previous service version is reported as a comment in the
			// generated operations section instead of stopping the run.
			// Proxy, interface and imports are written whole on every run, so they get every
			// operation; the class's editable section only the ones the previous version lacks.
			boolean generate = mustBeGenerated(jo);
			PicoWriter discarded = new PicoWriter();
			discarded.indentRight(); // the handler steps out once for the documentation
			OperationHandler oh = new OperationHandler(
					jo,
					generate ? modelersOperations : discarded,
					proxyGenerator,
					packageName);
			importsForOperationGeneration(oh, importSection);
			oh.generate();
			if (generate) {
					// Command classes are created only for operations the class declares itself,
					// not for implementations of inherited abstract operations.
					if (ownOperation)
						// No command classes for implementations of inherited abstract operations
						createCommandClassFile(
								new CommandGeneratorStrutured(
									jo,
									context.getCurrentJService(),
									Optional.of((JClass) context.getCurrentJRelation())));
			}
		} catch (MDEException e) {
			modelersOperations.writeln("// Could not generate" + 
					" Code, because of previous service version inconsistency");
		}
		
	}
	private void importsForOperationGeneration(
				OperationHandler oh,
				PicoWriter importSection) {
		
		if (!oh.addCollectionImport())
			return;
		String i = "import java.util.Collection;";
		StringManipulation.addImportStatement(		
				i,
				importSection);
		StringManipulation.addImportStatement(
				i,
				proxyGenerator.importSectionProxy);
		StringManipulation.addImportStatement(
				i,
				proxyGenerator.importSectionInterface);
	}
		
	private Set<JOperation> getOperationsToImplementFor(JClass jClass, JService inService) {
		// Checks neccessity of abstract operation implementation in hierarchy
		Set<JOperation> result = new HashSet<>();
		// Abstract classes need not implement inherited abstract operations, so they get an empty
		// set.
		if (inService.isAbstractClass(jClass)) {
			return result;
		}
		return inService.getOperationsToImplementIn(jClass);
	}
	
	private void implementationOfInheritedAbstractOperations(JClass jClass) {
		for (JOperation operationToImplement :
					getOperationsToImplementFor(jClass, context.getCurrentJService())) {
			implementationOfInheritedAbstractOperation(operationToImplement);
		}
	}
	
	/**
	 * Builds a non-stub copy of an inherited abstract operation with the same name, documentation,
	 * return type, exception and parameters, and generates it in the current class.
	 */
	private void implementationOfInheritedAbstractOperation(JOperation operationToImplement) {
		JTypeAdapter returnType;
		try {
			// Return type possibly there
			returnType = operationToImplement.getReturnType().get();
		} catch(NoSuchElementException nsee) {
			// No return type present
			returnType = null;
		}
		JException exception;
		try {
			// Exception possibly there
			exception = operationToImplement.getException().get();
		} catch(NoSuchElementException nsee) {
			exception = null;
		}		
		// Creates a copy of the operation
		JOperation implementation = new JOperation(
				operationToImplement.getTechName(),
				operationToImplement.getReadableName(),
				operationToImplement.getDocumentation(),
				false, //no stub
				returnType,
				exception);
		for (JParameter parameter : operationToImplement.getFormalParameters())
			implementation.addFormalParameter(parameter);
		operationHandling(
				implementation,
				workerCohort().modelersOperations,
				workerCohort().importSection,
				false);
	}
	
	private void handleInheritedInverseAssociations(JClass jClass) {
		for (JAssociation currentJassociation :
					context.getCurrentJService().getInheritedAssociationsToTarget(jClass))
			handleInheritedInverseAssociation(currentJassociation);
	}
	
	private void handleInheritedInverseAssociation(JAssociation ja) {
		InheritedContainmentHandlingVisitor ichv =
				new InheritedContainmentHandlingVisitor(
					ja,
					workerCohort(),
					constructorManager);
		ja.getOwner().accept(ichv);
		if (ichv.getHaveToAddConstraintViolationExceptionAtConstructor())
			constructorManager.registerConstraintViolation();
	}
	
	private void handleDeclaredInverseAssociations(JClass jClass) {
		for (JAssociation currentJAssociation : 
					context.getCurrentJService().getAssociationsToTarget(jClass))
			handleDeclaredInverseAssociation(currentJAssociation);	
	}

	private void handleDeclaredAssociations(JClass jClass) {
		// The shared imports are added only when the class owns at least one declared association.
		Iterator<JAssociation> it = context.getCurrentJService()
				.getDeclaredAssociationsOfOwner(jClass).iterator();
		if (it.hasNext()) {
			StringManipulation.addImportStatement(
				"import " + "generated." + packageName + "."
					+ "relationControl" + ".*;", 
				workerCohort().importSection);
			StringManipulation.addImportStatement(
				"import " + "generated." + packageName + "."
					+ "proxies" + ".*;",
				workerCohort().importSection);
		}
		while (it.hasNext()) {
			handleDeclaredAssociation(it.next());
		}
	}
	
	private void handleDeclaredAssociation(JAssociation ja) {
		String importStmt = "import generated." + packageName + "."
						+ ja.getTarget().getTargetType().getName()+ ";";
		StringManipulation.addImportStatement(importStmt, proxyGenerator.importSectionProxy);
		StringManipulation.addImportStatement(importStmt, proxyGenerator.importSectionInterface);
		if (ja.isDerived())
			ja.getTarget().getConstraint().accept(
					new DerivedAssociationAccessVisitor(
							ja,
							workerCohort(),
							constructorManager,
							proxyGenerator));
		else
			ja.getTarget().getConstraint().accept(
					new DeclaredAssociationAccessVisitor(
							ja,
							workerCohort(), constructorManager,
							proxyGenerator));
	}
	
	private void handleInheritanceOfAssociations(JClass jClass) {
		for (JAssociation inheritedAssociation :
					context.getCurrentJService().getInheritedAssociationsOfOwner(
						jClass)) {
			inheritedAssociation.getTarget().getConstraint().accept(
					new InheritedAssociationAccessVisitor(
							inheritedAssociation,
							workerCohort(),
							constructorManager,
							proxyGenerator));
		}
	}
	
	/**
	 * This method creates hanlding for an inverse declared association
	 * relative to the context. These may be written to the file separately.
	 * 
	 * @param JAssociation
	 *            the association to be considered.
	 * 
	 */
	private void handleDeclaredInverseAssociation(JAssociation ja) {
		
		context.setCurrentJAssociation(ja);
		ja.getOwner().accept(this);
	}
	
	/**
	 * This method creates a relation supervisor for an association.
	 * 
	 * @param JAssociation
	 *            the association to be considered.
	 * 
	 */
	private void createAssociationSchemes(JAssociation ja) {
		try {
			this.createDatabaseTable(ja);
		} catch (Exception e) {
			exceptions.add(e);
		}
		context.getCurrentJService().accept(new RelationSupervisorGenerator(targetDirectory,
				packageName, ja));
	}
	/**
	 * This method creates the Java code for attributes inherited from generalizations of 
	 * classes. It writes constructor statements and proxy load code for them.
	 * 
	 * @param JClass
	 *            the attribute to be considered.
	 * 
	 */
	private void handleInheritanceOfAttributes(JClass jClass) {
		for (JAttributeConnector jAttributeConnector :
					context.getCurrentJService().getInheritedAttributes(
						jClass)) {
			jAttributeConnector.getTargetType().accept(this);
			jAttributeConnector.getConstraint().accept(
					new InheritedAttributeMultiplicityVisitor(
							context.getTemporaryTypeName(),
							workerCohort(),
							constructorManager,
							proxyGenerator,
							context.getCurrentJService().isAbstractClass(
									(JClass) context.getCurrentJRelation())));
			constructorManager.simultaneousConstructorParameterRoleWriting(
				jAttributeConnector.getRole());
			constructorManager.simultaneousInsertStatementFieldValueWriting(
					jAttributeConnector.getRole(),
					jAttributeConnector.getTargetType(),
					jAttributeConnector.getConstraint().isZeroToOne());
			constructorManager.superCallRoleWriting(jAttributeConnector.getRole());
			
			String role = jAttributeConnector.getRole();
			if (!context.getCurrentJService().isAbstractClass(jClass))
				proxyGenerator.loadWriterDataCollector.writeln(
						role +
						" = "+
						jAttributeConnector.getTargetType().getResultSetCall(
								role,
								jAttributeConnector.getConstraint().isZeroToOne()) +
						";");
		}
	}
	
	/**
	 * This method creates handling for the attributes of a class (any).
	 * 
	 * 
	 */
	private void handleDeclaredAttributes(JClass jClass) {
		for (JAttributeConnector aAC : jClass.getDeclaredAttributes())
			aAC.accept(this);
	}
	/**
	 * This method writes the getter method for the JAttributeMember and also
	 * adds the fragment for the modelers operations portion of the class.
	 * 
	 * @param JAttributeMember
	 *            the attribute member for which the getter is needed.
	 */
	private void writeAttributeGetter(JAttributeConnector jac) {
		String getterIntro = cfp.generateGetterIntro(
				jac.getRole(),
				"");
		workerCohort().featureAccessSection.writeln_r(getterIntro + "{");
		proxyGenerator.synchronousFeatureWrite(getterIntro);
		proxyGenerator.featureAccessProxy.writeln_r("{");
		proxyGenerator.featureAccessInterface.writeln(";");
		workerCohort().featureAccessSection.writeln(
				cfp.generateSimpleReturnStatement(jac.getRole()));
		proxyGenerator.featureAccessProxy.writeln(
				cfp.theObjectDelegation(true) +
				cfp.generateGetterCall(jac.getRole()) +
				";");
		proxyGenerator.featureAccessProxy.writeln_l("}");
		workerCohort().featureAccessSection.writeln_l("}");
	}

	/**
	 * This method writes the setter method for the JAttributeMember and also
	 * adds the fragment for the modelers operations portion of the class.
	 * 
	 * @param JAttributeConnector
	 *            the attribute member for which the setter is needed.
	 */
	private void writeAttributeSetter(JAttributeConnector jac) {
		String newParameterName = cfp.newParameterNameInSetter(jac.getRole());
		String setterIntro = cfp.generateSetterIntro(jac.getRole());
		setterIntro = setterIntro + context.getTemporaryTypeName() + 
				" " + newParameterName +
				") throws PersistenceException";
		workerCohort().featureAccessSection.writeln_r(setterIntro + "{");
		proxyGenerator.synchronousFeatureWrite(setterIntro);
		proxyGenerator.featureAccessProxy.writeln_r("{");	
		proxyGenerator.featureAccessInterface.writeln(";");
		// A zero-to-one attribute is wrapped in Optional.of, so the setter cannot store an empty
		// value.
		workerCohort().featureAccessSection.writeln(
				jac.getConstraint().isZeroToOne() ?
						"this." + jac.getRole() + " = Optional.of(" + newParameterName + ");" :
						"this." + jac.getRole() + " = " + newParameterName + ";");
		String tableName = this.orVariant.getTableName(
				context.getCurrentJService(),
				(JClass) context.getCurrentJRelation());
		// The generated setter writes the column right away through an update by id, and rethrows
		// SQL and connection errors as PersistenceException.
		String value = jac.getTargetType().getDataBaseValueConversionCode(
				newParameterName, false);
		workerCohort().featureAccessSection.writeln(
			"try{" +
			"PersistenceExecuterFactory.getConfiguredFactory().getDBDMLExecuter().update(" +
				"\"" + tableName +"\", " +
				"\"" + jac.getRole() + "\", " +
				value + ", " +
				"this.getId());");
		workerCohort().featureAccessSection.writeln("}catch(SQLException|NoConnectionException e){" +
				"throw new PersistenceException(e.getMessage());" +
				"}");
		StringManipulation.addImportStatement(
			"import db.executer.PersistenceExecuterFactory;", 
			workerCohort().importSection);
		proxyGenerator.featureAccessProxy.writeln(
				cfp.theObjectDelegation(false) +
				cfp.generateSetterCall(jac.getRole()));
		proxyGenerator.featureAccessProxy.writeln_l("}");
		workerCohort().featureAccessSection.writeln_l("}");
		setterImports();
	}
	
	private void setterImports() {
		
		StringManipulation.addImportStatement(
				"import db.executer.PersistenceExecuterFactory;", workerCohort().importSection);
		StringManipulation.addImportStatement(
				"import java.sql.SQLException;", workerCohort().importSection);
		StringManipulation.addImportStatement(
				"import db.connection.NoConnectionException;", workerCohort().importSection);
		StringManipulation.addImportStatement(
			"import db.executer.PersistenceException;", workerCohort().importSection);
		StringManipulation.addImportStatement(
				"import db.executer.PersistenceException;", proxyGenerator.importSectionInterface);
		StringManipulation.addImportStatement(
				"import db.executer.PersistenceException;", proxyGenerator.importSectionProxy);	
	}
	
	
	/**
	 * This method appends the remaining constructor bodies to the features of
	 * the class at hand. It enforces the generalization constructor parameters.
	 */
	private void handleIdManagement(JClass jClass) {
		handleIdManagementTopClass(jClass);
		handleIdManagementConcreteClass(jClass);
	}
	
	private void handleIdManagementConcreteClass(JClass jClass) {
		constructorManager.constructorHeaderSectionIdParameter();
		// Classes with specialisations stop before the static bodies are started.
		if (context.getCurrentJService().hasSpecialisations(jClass))
			return;
		constructorManager.staticBodiesStart();
	}
	
	private void handleIdManagementTopClass(JClass jClass) {
		// Only the top of a hierarchy declares the id, its accessors, equals and hashCode;
		// subclasses inherit them.
		if (context.getCurrentJService().hasGeneralisation(jClass))
			return;
		workerCohort().attributeSection.writeln("private Integer id;");
		constructorManager.constructorBodyWriteSetId();
		workerCohort().featureAccessSection.writeln_r("public Integer getId(){");
		workerCohort().featureAccessSection.writeln("return this.id;");
		workerCohort().featureAccessSection.writeln_l("}");
		workerCohort().featureAccessSection.writeln_r("protected void setId(Integer id){");
		workerCohort().featureAccessSection.writeln("this.id = id;");
		workerCohort().featureAccessSection.writeln_l("}");
		String ifExt = Constants.interfaceExtension(jClass.getName());
		/*
		 *  Equals and hashCode are needed to use proxies where they are
		 *  members of sets. As an alternative similar predicates need to
		 *  be used, which takes the top id into account!
		 */
		workerCohort().featureAccessSection.writeln_r("public boolean equals(Object o) {");
		// Equality and the hash code rest on getId alone, so objects compare equal through the
		// interface whenever ids match, and an object with a null id fails in both.
		workerCohort().featureAccessSection.writeln(
				"if(!(o instanceof " + ifExt +")) return false;");
		workerCohort().featureAccessSection.writeln(
				"return ((" + ifExt + ")o).getId().equals(this.getId());"
				);
		workerCohort().featureAccessSection.writeln_l("}");
		workerCohort().featureAccessSection.writeln(
				"public int hashCode() {return this.getId().hashCode();}"
				);
		
	}
	
	private void writeGetTheObject(JClass jClass) {
		workerCohort().featureAccessSection
		.writeln_r(
				"public "+
				jClass.getName() + " " + 
				"getTheObject()" + "{");
		workerCohort().featureAccessSection
			.writeln("return this;");
		workerCohort().featureAccessSection
			.writeln_l("}");
	}
	
	/**
	 * 
	 * This method appends the start to the notion of a given relation type. Right
	 * now is is an extension of observable.
	 * 
	 * @param jClass
	 */
	private void handleInheritanceAspectsStart(JClass jClass) {
		// Only the first direct generalisation becomes the superclass; with more than one, a
		// comment is appended to the extends section and the rest are ignored.
		if (context.getCurrentJService().getDirectGeneralisationsOf(jClass).size() > 0) {
			workerCohort().extendsSection.write(" extends " +
					context.getCurrentJService().getDirectGeneralisationsOf(
							jClass).get(0).getGeneral().getName());
		} else {
			// A class with no generalisation extends Observable, so every hierarchy has it at the
			// top.
			workerCohort().extendsSection.write(" extends Observable");
			StringManipulation.addImportStatement(
					"import observation.Observable;",
					workerCohort().importSection);
		}
		handleExtendsSection(jClass);
		proxyGenerator.extendsSectionProxy.write(
				" implements " +
				Constants.interfaceExtension(jClass.getName()) +
				"{");
		if (context.getCurrentJService().getDirectGeneralisationsOf(
				jClass).size() > 1) {
			workerCohort().extendsSection.write(
				"// Ignored additional superclasses!!!");
		}
		constructorManager.superCallStart();
		
	}
	private String getThrowsDeclaration(boolean constraintViolation, boolean persistenceException) {
		return ThrowsStatementManager.addThrowsPostfixConstraints_Persistence(constraintViolation,
				persistenceException);
	}
	
	
	private void handleExtendsSection(JClass jClass) {
		String text =
				" implements java.io.Serializable, " +
				Constants.interfaceExtension(jClass.getName());
		String importStatement =
				"import " +	"generated." +
				StringManipulation.firstCharacterToLowerCase(
						context.getCurrentJService().getName()) +
				"." + "proxies" + "." +
				Constants.interfaceExtension(jClass.getName()) + ";";
		StringManipulation.addImportStatement(
				importStatement,
				workerCohort().importSection);
		workerCohort().extendsSection.write(text);
	}
	
	/**
	 * This method creates a getter for multi-valued inverses.
	 */
	private void generateInverseMultiGetterMethod(
			JAssociation ja,
			String collection, String collectionImplementation) {
		workerCohort().featureAccessSection.writeln(
				collection +"<" +
				ja.getOwner().getOwnerType().getName() + "> result = new " +
				collectionImplementation +"<>();");
		workerCohort().featureAccessSection.writeln(
				"for (" +
				Constants.interfaceExtension(
						ja.getOwner().getOwnerType().getName()) + " i : "+
				cfp.getSupervisor(ja) + ".get"
				+ StringManipulation.firstCharacterToUpperCase(
						ja.getOwner().getRole())
				+ "(this)) result.add(i." + 
				"getTheObject()" + ");");
		workerCohort().featureAccessSection.writeln(
				"return result;");
		StringManipulation.addImportStatement(
				"import " + "generated." + packageName + "."
						+ "proxies" + "." +
						Constants.interfaceExtension(ja.getOwner().getOwnerType().getName()) +
						";",
				workerCohort().importSection);			
	}
	
	private void simultaneousImport(String imp) {
		StringManipulation.addImportStatement(
				imp,
				workerCohort().importSection);			
		StringManipulation.addImportStatement(
				imp,
				proxyGenerator.importSectionProxy);			
		StringManipulation.addImportStatement(
				imp,
				proxyGenerator.importSectionInterface);						
	}
	
	private void simultaneousGetterIntro(String intro) {
		workerCohort().featureAccessSection.writeln_r(intro + "{");
		writeForProxies(intro);
	}
	
	private void writeForProxies(String s) {
		proxyGenerator.synchronousFeatureWrite(s);
		proxyGenerator.featureAccessProxy.writeln_r("{");
		proxyGenerator.featureAccessInterface.writeln(";");
	}
	
	private void bracketClose() {
		workerCohort().featureAccessSection.writeln_l("}");
		proxyGenerator.featureAccessProxy.writeln_l("}");
	}
	
	private void singletonSpecials(JClass jClass) {
		if (!jClass.isSingleton())
			return;
		StringManipulation.addImportStatement(
				"import java.util.Optional;", workerCohort().importSection);
		workerCohort().attributeSection.writeln(
				cfp.singletonOptionalInstanceAttribute(jClass.getName()));
		workerCohort().featureAccessSection.writeln_r(
				"public static " +
				jClass.getName() + " " + "getInstance" + 
				"() throws PersistenceException" + "{");
		// The generated getInstance loads the instance on first call and caches it.
		workerCohort().featureAccessSection.writeln(
				"if(!theInstance.isPresent())" +
				"theInstance = Optional.of(" + "load()" + ");");
		workerCohort().featureAccessSection.writeln(
				"return theInstance.get();");
		workerCohort().featureAccessSection.writeln_l("}");
		SingletonLoadMethodWriter slmw = new SingletonLoadMethodWriter(
				workerCohort().featureAccessSection,
				workerCohort().importSection,
				context.getCurrentJService(),
				jClass,
				orVariant.getTableName(
						context.getCurrentJService(),
						jClass));
		slmw.collectCode();		
	}

	
	/**
	 * The cohort is chosen by the current relation in the context, so every caller must set that
	 * relation first; a cohort is created on first use and reused afterwards, which lets several
	 * passes over the same class write into one set of sections.
	 */
	WorkerCohort workerCohort() { // For internal use only!
		if (!workerCohorts.containsKey(context.getCurrentJRelation())) {
			workerCohorts.put(context.getCurrentJRelation(), new WorkerCohort(
					context.getCurrentJRelation(), this));
		}
		return workerCohorts.get(context.getCurrentJRelation());
	}

	private void createClassFile(String fileName, String contents,
			AbstractSectionStructure sectionStructure) {
		
		String absoluteFileName = targetDirectory + Constants.fileSep + fileName
				+ ".java";
		File toBeWritten = new File(absoluteFileName);
		FileCreator fc = new FileCreator();
		try {
			// An existing file is merged section by section with the new output rather than
			// overwritten, so code kept in the file's sections survives regeneration.
			if (toBeWritten.exists() ) {// Merge!
				fc.createFile(toBeWritten, (replaceSectionsInFile(
						absoluteFileName, contents, sectionStructure)));
			} else { // just create!
				fc.createFile(toBeWritten, contents);
			}
		} catch (IOException | MDEException e) {
			exceptions.add(e);
			return;
		}

	}

	private void createProxyClassFiles(
			JClass jClass,
			String contentsProxy,
			String interfaze) {
		File proxyDirectory = new File (
				targetDirectory +
				Constants.fileSep +
				"proxies");
		if (!proxyDirectory.exists())
			proxyDirectory.mkdir();
		FileCreator fc = new FileCreator();
		File toBeWritten = null;
		try {
			toBeWritten = new File(
					proxyDirectory +
					Constants.fileSep +
					Constants.interfaceExtension(jClass.getName()) +
					".java");
			fc.createFile(toBeWritten, interfaze);
			// Singletons get an interface file but no proxy file.
			if (!jClass.isSingleton()) {
				toBeWritten = new File(
						proxyDirectory +
						Constants.fileSep +
						Constants.proxyExtension(jClass.getName()) +
						".java");
				fc.createFile(toBeWritten, contentsProxy);
			}
		} catch (IOException e) {
			exceptions.add(e);
			return;
		}
	}

	private void createCommandClassFile(CommandGenerator commandGenerator) {
		try {
				commandGenerator.createCommandClassFile(targetDirectory
						.toString());
		} catch (IOException e) {
			exceptions.add(e);
			return;
		}
	}

	private String replaceSectionsInFile(String absoluteFileName,
			String newGenerat, AbstractSectionStructure sectionStructure) throws IOException, MDEException {
		SectionReplacer sr = new SectionReplacer(new StringBuffer(
				FileReader.readAsString(absoluteFileName)), newGenerat,
				sectionStructure);
		return sr.updatedCode();
	}

	private void initializeTargetDirectory(JService js) {
		targetDirectory = DirectoryManager.determineTargetDirectory(
				eclipseProjectPath, js.getName());
		FileCreator.createDirectory(targetDirectory);
	}
	
	/**
	 * A missing or unreadable previous version file yields no previous version and generation
	 * proceeds as a first run; an unresolvable class in the XML is also recorded in the protocol.
	 */
	private Optional<JService> determinePreviousVersion() {
		try {
			return Optional.ofNullable(new JServiceXMLReader().read(xmlFilePathPreviousVersion));
		} catch (IOException e) {
			return Optional.empty();
		} catch (CannotResolveClassException crce) {
			exceptions.add(crce);
			return Optional.empty();
		}		
	}
	
	/*
	 * Object Relational Mapping related methods
	 */
	
	/**
	 * This method creates a new database and a table containing type keys
	 * and their type information. It calls the database executer to connect
	 * and disconnect.
	 * 
	 * @param JService
	 *            the service for which the persistence infrastructure is
	 *            needed.
	 */
	private void createServicePersistence(JService js) throws NoConnectionException, SQLException, ClassNotFoundException {
		// The connection is closed after the database is created and then opened on that database,
		// so the type key statements run inside it.
		ddlExecuter.createDatabase(js.getName());
		ddlExecuter.closeConnection();
		ddlExecuter.establishConnectionToDatabase(js.getName());		
		// Type key entries are written on every run, so relation types added in later runs get one;
		// a type listed before keeps its key.
		if (!ddlExecuter.typeKeysTableExists(js.getName()))
			ddlExecuter.createTypeKeyTable(js.getName());
		for (JRelationType relType : js.getRelationTypes())
			this.ddlExecuter.createTypeKeyTableEntry(
					js.getName(), relType.getName());
	}
	
/**
 * This method creates a database tables for (inherited) in a class with the inherited
 * and non-inherited attributes. Table names are unique.
 * Table names are derived from the classes where inheritance hierarchies start with the leaves.
 * Tables are created in a specific database whose name is the same as the service name.
 * 
 * @param JClass the class for which the tables are to be created.
 */
	private void createDatabaseTable(JClass jClass) throws SQLException, NoConnectionException {
		// Only the top class of a hierarchy gets a table, and it holds the attributes of the whole
		// hierarchy; specialised classes return here and share that table.
		if (context.getCurrentJService().hasGeneralisation(jClass)) {
			return;
		}
		// An existing table is left untouched, so rerunning the generator does not recreate or
		// alter it.
		if (this.ddlExecuter.tableExists(jClass.getName()))
			return;
		this.ddlExecuter.createClassTable(
				context.getCurrentJService().getName(),
				jClass.getName(),
				toColumnList(context.getCurrentJService().
						getDeclaredAttributesInClassHierarchy(jClass)));
	}
	
	/**
	 * This method creates a single entry in a singleton table. It uses the type key
	 * to do this! It is supposed that the singleton relation is not a specialization.
	 * 
	 * @param singleton
	 * @throws SQLException 
	 */
	private void createSingleEntrance(JClass singleton) throws SQLException, NoConnectionException, PersistenceException {
		DBDMLExecuter dml = new DBDMLExecuter();
		String tableName = context.getCurrentJService().getHierarchyTop(singleton).getName();
		// The next id is fetched before it is known whether an insert will follow.
		Integer id = dml.getNextId();
		Optional<Integer> typeKey = Optional.empty();
		// Scans the type key table for the row whose second column is the singleton's name and
		// takes its first column as the key; only the first match counts.
		try (ResultSet rs = dml.selectAllEntriesOfTypeKeyTable(context.getCurrentJService().getName())) {
			while (rs.next()) {
				if (rs.getString(2).equals(singleton.getName())) {
					typeKey = Optional.of(rs.getInt(1));
					break;
				}
			}
		}
		if (!typeKey.isPresent())
			throw new PersistenceException("Could not find TypeKey for Singleton Class "+
						singleton.getName());
		// If a row with this type key already exists, the singleton entry is in place and nothing
		// is inserted, which keeps reruns to one entry.
		try (ResultSet entries = dml.selectIdsOfEntriesOfTable(tableName, typeKey.get())) {
			if (entries.next())
				return;
		}
		dml.insertInto(
					tableName,
					"id, typeKey",
					id.toString() + ", " + typeKey.get().toString());
	}
	
	private void createDatabaseTable(JAssociation ja) throws MDEException, SQLException, NoConnectionException {
		if (this.ddlExecuter.tableExists(ja.getName()))
			return;
		
		JClass p1Sub = ja.getOwner().getOwnerType().getReferencedJClass();
		// The association target must be a class link; otherwise an MDEException is thrown and
		// recorded by the caller.
		if (!(ja.getTarget().getTargetType() instanceof JClassLink))
			throw new MDEException("Misstructured Association " + ja.getName() + ": Target Type is not a class!");
		JClass p2Sub = ((JClassLink) ja.getTarget().getTargetType()).getReferencedJClass();
		// Relation tables point to the top class of each end's hierarchy, since only that class
		// has a table.
		String p1Type = getDBTableNameForObjectsOfType(p1Sub);
		String p2Type = getDBTableNameForObjectsOfType(p2Sub);
		this.ddlExecuter.createRelationTable(ja.getName(), p1Type, p2Type);
	}
	
	private String getDBTableNameForObjectsOfType(JClass jClass) {
		return context.getCurrentJService().getHierarchyTop(jClass).getName();
	}

	/**
	 * Builds the column list recursively, one attribute per call; every column, the last one
	 * included, is followed by ", ". For example, attributes a and b give "a T1, b T2, " and an
	 * empty list gives "".
	 */
	private String toColumnList(List<JAttributeConnector> attributes) {
		if (attributes.isEmpty())
			return "";
		return toColumn(attributes.get(0)) + ", " +
				toColumnList(attributes.subList(1, attributes.size()));
	}
	
	private String toColumn(JAttributeConnector attribute) {
		return attribute.getRole() + " " + attribute.getTargetType().getDatabaseType();
	}
	
	@Override
	public void handle(JConstrainedTargetConnector jctc) {
		
	}

	@Override
	public void handle(JPartialMap jp) {
		
	}

	@Override
	public void handle(JTotalMap jt) {
		
	}

	@Override
	public void handle(JList jl) {
		
	}

	@Override
	public void handle(JSet js) {	
		
	}

	@Override
	public void handle(JTypeAdapter jta) {
		
	}

	@Override
	public void handle(JParameter jp) {
		
	}

	@Override
	public void handle(JGeneralisation jg) {
		
		
	}
	
}
