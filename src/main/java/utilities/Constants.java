/*
 * Shared string constants for the code generator: package, class and member names used in
 * generated sources, an expression for obtaining the DML executer, file path parts, default
 * collection classes, and headers and markers that separate generated from editable sections.
 * Fields of an interface are implicitly public static final, so any class can refer to them
 * through Constants or by implementing the interface.
 */
package utilities;

public interface Constants {
	
	public static final String mainPackageNameForGeneratedSources = "generated";
	public static final String packageNameForRelationControl = "relationControl";
	public static final String packageNameForProxyManagement = "proxies";
	public static final String packageNameForCommands = "commands";
	public static final String proxy = "Proxy";
	public static final String supervisor = "Supervisor";
	public static final String initialProxyLoader = "InitialProxyLoader";
	public static final String initialRelationLoader = "InitialRelationLoader";
	
	public static final String idManagement = "idManagement";
	public static final String identifiable = "Identifiable";
	public static final String theObject = "theObject";
	public static final String receiver = "receiver";
	public static final String getTheObject = "getTheObject()";
	public static final String dmlExecuterObject = "PersistenceExecuterFactory.getConfiguredFactory().getDBDMLExecuter()";
	/**
	 * Appends the executer lookup expression to a local variable declaration, so generated code
	 * gets a ready dmlExecuter in one statement.
	 */
	public static final String dmlExecuterFull = "db.executer.DBDMLExecuter dmlExecuter = "+dmlExecuterObject;
	public static final String id = "id";
	
	public static final String baseTypes = "baseTypes";
	/**
	 * Alias of baseTypes; both names hold the same package name.
	 */
	public static final String basePackageName = baseTypes;
	/**
	 * Read once when the interface is initialised, so paths use the separator of the machine
	 * running the generator; for example, srcDirectory is \src on Windows and /src on Unix-like
	 * systems.
	 */
	public static final String fileSep = System.getProperty("file.separator");
	public static final String sourceFileExtension = ".java";
	public static final String srcDirectory = fileSep + "src";
	
	public static final String collection = "Collection";
	public static final String list = "List";
	public static final String setType = "Set";
	public static final String mapType = "Map";
	
	/**
	 * Concrete classes for the list, set and map kinds above; the map default is the sorted
	 * TreeMap.
	 */
	public static final String defaultList = "ArrayList";
	public static final String defaultSet = "HashSet";
	public static final String defaultMap = "TreeMap";
	
	public static final String optional = "Optional";
	
	public static final String add = "add";
	public static final String addElement = "addElement";
	public static final String remove = "remove";
	public static final String removeOnce = "removeOnce";
	public static final String removeElement = "removeElement";
	public static final String removeAll = "removeAll";
	public static final String change = "change";
	public static final String get = "get";
	public static final String set = "set";
	public static final String addTo = "addTo";
	public static final String alreadyPersistent = "AlreadyPersistent";
	public static final String removeFrom = "removeFrom";
	
	public static final String singletonInstanceName = "theInstance";
	public static final String singletonInstanceAccessor = "getInstance";
	public static final String constructor = "constructor";
	public static final String createFresh = "createFresh";
	
	public static final String constraintViolation = "ConstraintViolation";
	
	/**
	 * Section marker lines start with // followed by one of these intros.
	 */
	public static final String sectionCommentStart = "//";
	public static final String generatedSectionIntro = "===== GENERATED";
	public static final String editableSectionIntro = "===== Editable ";
	/**
	 * Error text for a name a class may not use; for example, forbiddenAttribute("select",
	 * "Order") gives Keyword select is forbidden in class Order.
	 */
	public static  String forbiddenAttribute(String attrName, String className) {return "Keyword "+attrName+" is forbidden in class "+className;}
	
	public static final String dot = ".";
	
	/**
	 * Header block comment for generated files whose editable sections may be changed; the
	 * timestamp text is inserted as given.
	 */
	public static String generatorIntro(String timeStamp) {
		return "/**--- Generated at "+timeStamp+" \n"+
				" * --- Change only in Editable Sections!  \n"+
				" * --- Do not touch section numbering!   \n"+
				" */";
	}
	
	/**
	 * Stricter header for generated files that allow no change at all.
	 */
	public static String generatorIntroStrictWarning(String timeStamp) {
		return "/**--- Generated at "+timeStamp+" \n"+
				" * --- No Change Allowed!  \n" +
				" */";
	}

	/**
	 * The names of a class's proxy and interface; members of an interface are public, so the
	 * generators in other packages call them.
	 */
	static String proxyExtension(String classname) {
		return classname + proxy;
	}

	/**
	 * For example, Person becomes IPerson, and proxyExtension gives PersonProxy.
	 */
	static String interfaceExtension(String classname) {
		return "I"+classname;
	}

}
