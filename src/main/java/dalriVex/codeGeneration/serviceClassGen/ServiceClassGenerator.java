/*
 * Builds the Java source of a generated service class from a JService model as one string, and
 * writes a command class file for each newly generated operation. getFileContents drives it: it
 * writes the header and sections in order and creates deferred PicoWriters, which hold a place in
 * the output and are filled in later. handleRelation then adds cache fields, load code and access
 * methods to those placeholders. Import statements added at any time go to the import section
 * created at the start, so importSection and the deferred writers must exist before the helpers
 * that use them run. Failures from command-file writing and class-hierarchy lookups are collected
 * in the exception list, and generation continues.
 */
package dalriVex.codeGeneration.serviceClassGen;

import db.connection.DBConnectionData;
import db.connection.DBConnectionManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Optional;

import dalriVex.MDEException;
import dalriVex.codeGeneration.auxiliary.CodeFragmentProvider;
import dalriVex.codeGeneration.commandGen.CommandGenerator;
import dalriVex.codeGeneration.commandGen.CommandGeneratorStrutured;
import dalriVex.codeGeneration.mainGen.ClassSectionStarter;
import dalriVex.codeGeneration.mainGen.CodeGenerationProxygeneratorDummy;
import dalriVex.codeGeneration.mainGen.OperationHandler;
import dalriVex.codeGeneration.oRVariants.ORVariant;
import dalriVex.codeGeneration.sectionStructure.ServiceClassSectionStructure;

import metaModel.JAssociation;
import metaModel.JClass;
import metaModel.JClassLink;
import metaModel.JOperation;
import metaModel.JRelationType;
import metaModel.JService;

import org.ainslec.picocog.PicoWriter;

import utilities.Constants;
import utilities.StringManipulation;

/**
 * Each call to getFileContents appends to the same serviceClassWriter, so a second call on one
 * instance would repeat the whole class.
 */
public class ServiceClassGenerator {

    private final JService jService;
    private final ORVariant orVariant;
    /**
     * When present, operations equal to one of its operations are neither generated nor given a
     * command class.
     */
    private final Optional<JService> previousVersion;
    private final PicoWriter serviceClassWriter;
    private final File targetDirectory;
    private final String packageName;
    private final CodeFragmentProvider cfp;
    /**
     * Collects IOExceptions from command-file writing and MDEExceptions from hierarchy lookups;
     * nothing here throws them on.
     */
    private final List<Exception> exceptions = new ArrayList<>();
    
    /**
     * These writers stay null until getFileContents creates them, so importHandling, handleClass
     * and handleAssociation work only during that call.
     */
    private PicoWriter importSection;
    private PicoWriter attributeSection;
    private PicoWriter initialLoadProxiesWriter;
    private PicoWriter initialLoadRelationsWriter;
    private PicoWriter proxyGetterCaller;
    private PicoWriter featureAccessSection;
    private ClassSectionStarter classSectionStarter;
    
    public ServiceClassGenerator(JService jService, File targetDirectory, String packageName, Optional<JService> previousVersion, ORVariant orVariant){
	this.jService = jService;
	this.orVariant = orVariant;
	this.previousVersion = previousVersion;
	this.serviceClassWriter = new PicoWriter();
	this.targetDirectory = targetDirectory;
	this.packageName = packageName;
	this.cfp = new CodeFragmentProvider();
	
	// The section starter writes into serviceClassWriter, and the order of startNextSection calls
	// in getFileContents decides which section each call opens.
	this.classSectionStarter = new ClassSectionStarter(serviceClassWriter, ServiceClassSectionStructure.getTheInstance());
    }
    
    private void importHandling(){
	// Normal imports
	StringManipulation.addImportStatement("import db.executer.PersistenceException;", importSection);
	// The relationControl package import is added only when the service has associations.
	if(jService.hasAssociations()){
	    StringManipulation.addImportStatement("import generated." + StringManipulation.firstCharacterToLowerCase(jService.getName()) + "."
			    + "relationControl" + ".*;", importSection);
	}
	StringManipulation.addImportStatement("import utilities.InitialProxyLoader;", importSection);
	StringManipulation.addImportStatement("import utilities.InitialRelationLoader;", importSection);
	StringManipulation.addImportStatement("import utilities.InitialRelationLoader.IntegerPair;", importSection);
	StringManipulation.addImportStatement("import exceptions.ConstraintViolation;", importSection);
	// With no relation types, no proxies are generated, so the proxies package import is skipped.
	if(jService.getRelationTypes().isEmpty()){
	    return;
	}
	StringManipulation.addImportStatement("import generated." + StringManipulation.firstCharacterToLowerCase(jService.getName()) + "."
			+ "proxies" + ".*;", importSection);
    }
    
    
    //------------------------------------------------------------------------------------------------------
    //	From here on Generation of Class file
    //------------------------------------------------------------------------------------------------------
    
    public String getFileContents(){
	/* Header generation */
	/* ================= */
	serviceClassWriter.writeln(Constants.generatorIntro(new Date().toString()));
	serviceClassWriter.writeln("package generated." + packageName + ";");
	// This section's writer is kept so that imports found later, even while writing operations,
	// still appear at the top of the file.
	importSection = this.startNextSection();
	this.importHandling();
	/* class declaration */
	/* ================= */
	this.startNextSection();
	// Two sections are started back to back, so the first of them stays empty.
	this.startNextSection();
 	// writeln_r indents the class body, and the matching indentLeft comes after the operations.
 	serviceClassWriter.writeln_r("public class " + jService.getName() + " extends Observable{");
	StringManipulation.addImportStatement("import observation.Observable;", importSection);
	/* Attributes */
	/* ========== */
        attributeSection = serviceClassWriter.createDeferredWriter(); 
	// Because attributeSection is deferred, the cache fields that handleClass adds later appear
	// here, above the constructor.
	attributeSection.writeln("DBDMLExecuter dmlExecuter = PersistenceExecuterFactory.getConfiguredFactory().getDBDMLExecuter();");
	StringManipulation.addImportStatement("import db.executer.PersistenceExecuterFactory;", importSection);
	StringManipulation.addImportStatement("import db.executer.DBDMLExecuter;", importSection);
	StringManipulation.addImportStatement("import db.connection.TypeKeyManager;", importSection);
	StringManipulation.addImportStatement("import db.connection.DBConnectionManager;", importSection);
	StringManipulation.addImportStatement("import db.connection.DBConnectionData;", importSection);
	
	/* Singleton Instance and constructor */
	/* ================================== */
	serviceClassWriter.writeln(cfp.singletonInstanceAttribute(jService.getName()));
	serviceClassWriter.writeln_r("private " + jService.getName() +"(){");
	// Optional.get throws NoSuchElementException if the manager holds no connection data, which
	// aborts generation.
	DBConnectionData connectionData = DBConnectionManager.getTheInstance().getConnectionData().get();
	// The current url and database name are written as string literals into the generated
	// constructor; user and password are read from the environment when the service starts.
	serviceClassWriter.writeln_r("try{DBConnectionManager.getTheInstance().openDBConnection(new DBConnectionData(\"" + literal(connectionData.getUrl())
                    	    		+ "\", \"" + literal(connectionData.getDatabaseName()) + "\", System.getenv(\"DB_USER\")"
                    	    		+ " , System.getenv(\"DB_PASSWORD\")));");
        // Type keys are initialised before proxies and relations are loaded, in the generated
        // constructor.
        serviceClassWriter.writeln("TypeKeyManager.getTheInstance().initializeFor(\"" + jService.getName() +"\");");
        serviceClassWriter.writeln("this.loadProxies();");
        serviceClassWriter.writeln("this.loadRelations();");
        // A failed connection or load ends the constructor with an exception, so no instance is kept.
        serviceClassWriter.writeln_l("}catch(Exception e){throw new IllegalStateException(\"Failed to establish initial database connection. Program aborted: \" + e.getMessage(), e);}");
	serviceClassWriter.writeln_l("}");
	// The instance field and the getInstance method are produced by CodeFragmentProvider for the
	// service name.
	serviceClassWriter.writeln(cfp.singletonInstanceAccess(jService.getName()));
	
	/* LoadProxiesRelations */
	/* =================== */
	initialLoadProxiesWriter = serviceClassWriter.createDeferredWriter();
	// The creation order of these deferred writers fixes their order in the file: loadProxies,
	// loadRelations, the add...Element helpers, then the access methods.
	initialLoadRelationsWriter = serviceClassWriter.createDeferredWriter();
	proxyGetterCaller = serviceClassWriter.createDeferredWriter();
	// Proxy Get methods
	featureAccessSection = serviceClassWriter.createDeferredWriter();
	// This opens both load methods; their closing braces are written only after every relation has
	// added its body lines.
	initialLoadMethodHandling();
		
	/* Inner Classes and Proxies */
	/* === ====== === ========== */

	for(JRelationType rel : jService.getRelationTypes()){
	    this.handleRelation(rel);
	}	
	// These closes must follow the relation loop, or lines written to the load methods after it
	// would fall outside them.
	initialLoadProxiesWriter.writeln_l("}");
	initialLoadRelationsWriter.writeln_l("}");
	
	/* Operations  */
	/* ========  */

	this.startNextSection();
	// Operation code goes straight into serviceClassWriter after the new section, so it appears
	// below every deferred writer created earlier.
	for(JOperation currentOperation : jService.getOperations()){
	    this.generateOperation(currentOperation);
	}
	
	// Method to close Connection to DB
	writeConnectionCloseMethod();
	// This undoes the indentation opened with the class declaration.
	serviceClassWriter.indentLeft();
	
	/* End */
	/* === */

	this.startNextSection();
	serviceClassWriter.writeln("}");
	return serviceClassWriter.toString();
    }
    
    /**
     * What went wrong while the file contents were generated.
     */
    public List<Exception> getExceptions(){
	// The live list is returned, so it only holds the failures of generation that has already run.
	return exceptions;
    }

    /**
     * The text of a Java string literal holding the value.
     */
    private static String literal(String value){
	// Backslashes are escaped before quotes so the added backslashes are not doubled again; a"b\c
	// becomes a\"b\\c, while the reverse order would turn a"b into a\\"b and end the literal
	// early.
	return value.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    private void writeConnectionCloseMethod(){
	// Although it is written last, featureAccessSection is deferred, so this method sits with the
	// cache access methods, before the operations.
	featureAccessSection.writeln_r("public void closeDBConnection() throws java.sql.SQLException{");
	featureAccessSection.writeln("db.connection.DBConnectionManager.getTheInstance().close();");
	featureAccessSection.writeln_l("}");
	
    }

    /**
     * Generates the operation.
     * Operation generation is performed by OperationHandler.
     * The Command for the operation is generated separately.
     */
    private void generateOperation(JOperation toGenerate){
	OperationHandler oh = new OperationHandler(toGenerate, serviceClassWriter, new CodeGenerationProxygeneratorDummy(), packageName);
	// The Collection import is added even when the operation is later skipped as already present.
	if(oh.addCollectionImport()){
	    StringManipulation.addImportStatement("import java.util.Collection;", importSection);
	}
	// Only generate operations that are not already present in the previous version.
	if(! previousVersion.isPresent() || ! previousVersion.get().getOperations().stream().anyMatch(op -> op.equals(toGenerate))){
	    oh.generate();
	    // The command generator gets an empty previous version, so its class file is built without
	    // comparison.
	    this.createCommandClassFile(new CommandGeneratorStrutured(toGenerate, jService, Optional.empty()));
	}

    }
    
    private void createCommandClassFile(CommandGenerator commandGenerator){
	try {
	    // The command class file is written under the target directory.
	    commandGenerator.createCommandClassFile(targetDirectory.toString());
	} catch (IOException e) {
	    // An IOException is recorded as a comment in the generated class and in the exceptions, and
	    // generation continues.
	    featureAccessSection.writeln("// Command Class could not be generated due to IOException!!");
	    exceptions.add(e);
	}

    }
    
    /**
     *  Handles class relations by category.
     */
    private void handleRelation(JRelationType currentRelation){
	// The exact runtime class is compared, so subclasses of JClass or JAssociation, and any other
	// relation type, produce no code.
	if(currentRelation.getClass().equals(JClass.class)){
	    this.handleClass((JClass)currentRelation);
	    return;
	}
	if(currentRelation.getClass().equals(JAssociation.class)){
	    this.handleAssociation((JAssociation)currentRelation);
	    return;
	}
    }

    private void handleAssociation(JAssociation ja){
	// Derived associations have no supervisor and no table; one whose target is not a class is
	// reported by the CodeGenerationVisitor.
	if(ja.isDerived() || !(ja.getTarget().getTargetType() instanceof JClassLink)){
	    return;
	}
	// The owner and target class decide which tables hold the ids of each pair.
	JClass ownerType = ja.getOwner().getOwnerType().getReferencedJClass();
	JClass targetType = ((JClassLink)ja.getTarget().getTargetType()).getReferencedJClass();
	String tableName1 = orVariant.getTableName(jService, ownerType);
	String tableName2 = orVariant.getTableName(jService, targetType);
	
	// The generated loop reads id pairs for this association, looks up each id's concrete class
	// name in its table, and passes both to the add...Element helper. A ConstraintViolation there
	// is rethrown as a PersistenceException, which loadRelations declares.
	initialLoadRelationsWriter.writeln_r("for(IntegerPair pair : new InitialRelationLoader(\"" + ja.getName() + "\").perform().values()){");
	initialLoadRelationsWriter.writeln("String className1 = this.dmlExecuter.getNameOfConcreteType(pair.getP1(), \"" + tableName1 + "\", \""
		+ jService.getName() +  "\");");
	initialLoadRelationsWriter.writeln("String className2 = this.dmlExecuter.getNameOfConcreteType(pair.getP2(), \"" + tableName2 + "\", \""
			+ jService.getName() + "\");");
	initialLoadRelationsWriter.writeln("try{this.add" + ja.getName() + "Element(pair.getP1(), className1, pair.getP2(), className2);"
		+ "}catch(ConstraintViolation cv){throw new PersistenceException(cv.getMessage());}");
	initialLoadRelationsWriter.writeln_l("}");
	
	// The helper starts with both proxies null and sets each one through a chain of checks on the
	// class name.
	proxyGetterCaller.writeln_r("private void add" + ja.getName() + "Element(Integer id1, String className1, Integer id2, String className2)"
			+ " throws ConstraintViolation, PersistenceException{");
	proxyGetterCaller.writeln(Constants.interfaceExtension(ownerType.getName())
		+ " proxy1 = null; " + Constants.interfaceExtension(targetType.getName()) + " proxy2 = null; ");
	// For every concrete class whose superclasses contain the owner or target type, one line
	// compares the class name and assigns proxy1 or proxy2; a name that no check matches leaves
	// the proxy null.
	for(JRelationType current : jService.getRelationTypes()){
	    if(current instanceof JClass){
		if(!jService.isAbstractClass((JClass)current)){
		    JClass concreteClass = (JClass)current;
		    String concreteClassName = concreteClass.getName();
		    try{
			// check superclass
    			if(jService.getSuperclassesOf(concreteClass).contains(ownerType)){
    			    proxyGetterCaller.writeln("if(className1.equals(\"" + concreteClassName + "\")) " + this.proxyAssignment(concreteClass, 1));
    			}
    			if(jService.getSuperclassesOf(concreteClass).contains(targetType)){
    			    proxyGetterCaller.writeln("if(className2.equals(\"" + concreteClassName + "\")) " + this.proxyAssignment(concreteClass, 2));
    			}
		    }catch(MDEException mde){
			// A hierarchy error leaves a comment and is recorded in the exceptions; the proxies for
			// that class stay null in the generated method.
			proxyGetterCaller.writeln("//Could not be generated due to structure error in class hierarchy.");
			exceptions.add(mde);
		    }
		}
	    }
	}
	String supervisor = ja.getName() + "Supervisor" + "." + "getInstance" + "()";
	// A many-valued target constraint gives addAlreadyPersistent, any other gives
	// setAlreadyPersistent, so the supervisor call becomes for example
	// NameSupervisor.getInstance().addAlreadyPersistent(proxy1, proxy2).
	String updateMethodName = ((ja.getTarget().getConstraint().isMany()) ? "add" : "set") + "AlreadyPersistent";
	
	proxyGetterCaller.writeln(supervisor + "." + updateMethodName + "(proxy1, proxy2);");
	proxyGetterCaller.writeln_l("}");
    }
    
    /**
     * Singletons are fetched through getInstance, other classes from their id cache; concrete
     * class Foo and number 2 give " proxy2 = this.<cache of Foo>.get(id2);".
     */
    private String proxyAssignment(JClass concreteClass, Integer proxyNumber){
	String value;
	if(concreteClass.isSingleton()){
	    value = concreteClass.getName() + "." + "getInstance" + "();";
	}else{
	    value = "this." + cfp.getCacheFor(concreteClass) + ".get(id" + proxyNumber + ");";
	}
	return " proxy" + proxyNumber + " = " + value;
    }
    
    /**
     *  Only non-abstract, non-singleton classes are handled.
     *  For each such class a proxy cache and its access methods are created.
     */
    private void handleClass(JClass jClass){
	// Abstract classes have no instances of their own and singletons are reached through
	// getInstance, so neither gets a cache.
	if(jService.isAbstractClass(jClass) || jClass.isSingleton()){
	    return;
	}
	// featureName is the name of the generated Map field, and the same name is used in the loader
	// line and all three access methods.
	String proxyName = Constants.proxyExtension(jClass.getName());
	String featureName = this.cfp.getCacheFor(jClass);
	// Proxy Load method
	StringManipulation.addImportStatement("import java.util.Map;", importSection);
	attributeSection.writeln("private Map<Integer," + proxyName + "> " + featureName + ";");
        // In loadProxies the cache is filled by an InitialProxyLoader given the package prefix,
        // service name, lower-cased package, class name and the class's table under the ORVariant.
        initialLoadProxiesWriter.writeln("this." + cfp.getCacheFor(jClass) + " = new " + "InitialProxyLoader" + "<" + jClass.getName() + "Proxy" 
        	+ ">(" + "\"" + "generated" + "\", " + "\"" + jService.getName() + "\", " + "\"" 
        	+ StringManipulation.firstCharacterToLowerCase(jService.getName()) + "\", " + "\"" + jClass.getName() + "\", " + "\"" 
        	+ this.orVariant.getTableName(jService, jClass) + "\"" + ")" + ".perform();");
	
        // Proxy Get methods
        featureAccessSection.writeln_r("public " + jClass.getName() + " get" + jClass.getName() + "(Integer id){");
        // The getter unwraps the cached proxy with getTheObject; the cache is looked up by id, and
        // what get returns for a missing id decides what happens when no proxy is stored.
        featureAccessSection.writeln("return this." + featureName + ".get(id)." + "getTheObject()" + ";");
        featureAccessSection.writeln_l("}");
        featureAccessSection.writeln_r("public void add" + proxyName + "(" + proxyName + " p) throws PersistenceException{");
        featureAccessSection.writeln("this." + featureName + ".put(p.getId(), p);"); 
        featureAccessSection.writeln_l("}");
        featureAccessSection.writeln_r("public Map<Integer," + proxyName + "> get" + jClass.getName() + "Cache(){");
        featureAccessSection.writeln("return this." + featureName + ";");
        featureAccessSection.writeln_l("}");
    }
    
    private PicoWriter startNextSection(){
	return this.classSectionStarter.startNextSection();
    }
    
    /**
     * The comment line is written one level further left, and indentRight restores the level; the
     * two method headers are opened here, while their bodies and closing braces are written by
     * handleRelation and getFileContents.
     */
    private void initialLoadMethodHandling(){
	initialLoadProxiesWriter.writeln("");
	initialLoadProxiesWriter.indentLeft();
	initialLoadProxiesWriter.writeln("// The methods loadProxies/Relations will be replaced by more intelligent lazy-load-strategies!");
	initialLoadProxiesWriter.indentRight();
	
	initialLoadProxiesWriter.writeln_r("private void loadProxies() throws PersistenceException{");
	
	initialLoadRelationsWriter.writeln_r("private void loadRelations() throws PersistenceException{");
    }
}
