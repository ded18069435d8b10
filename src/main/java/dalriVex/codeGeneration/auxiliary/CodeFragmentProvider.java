package dalriVex.codeGeneration.auxiliary;

import metaModel.JAssociation;
import metaModel.JClass;

import utilities.Constants;
import utilities.StringManipulation;

/**
 * Code text shared by the generators, so that declarations and calls of generated methods agree
 * on their names.
 */
public class CodeFragmentProvider {

	private String upper(String role) {
		return StringManipulation.firstCharacterToUpperCase(role);
	}

	public String createGetForRole(String role) {
		return Constants.get + upper(role);
	}

	public String createSetForRole(String role) {
		return Constants.set + upper(role);
	}

	public String createAddForRole(String role) {
		return Constants.addTo + upper(role);
	}

	public String createRemoveForRole(String role) {
		return Constants.removeFrom + upper(role);
	}

	/**
	 * "getRole()" and the postfix; the caller writes the return type before and "{" after.
	 */
	public String generateGetterIntro(String role, String throwsPostfix) {
		// No modifier or return type is included; an empty postfix gives a getter that declares no
		// exceptions.
		return generateGetterCall(role) + throwsPostfix;
	}

	public String generateGetterCall(String role) {
		return createGetForRole(role) + "()";
	}

	/**
	 * "public void setRole("; the caller appends the type, the parameter and ")".
	 */
	public String generateSetterIntro(String role) {
		return "public void " + createSetForRole(role) + "(";
	}

	public String newParameterNameInSetter(String role) {
		// The setter's parameter name; generateSetterCall passes the same name, so both sides must
		// be written with this method.
		return "new" + upper(role);
	}

	public String generateSetterCall(String role) {
		// Unlike the add and remove calls, this one ends with ";".
		return createSetForRole(role) + "(" + newParameterNameInSetter(role) + ");";
	}

	/**
	 * The signature's start; the caller appends "Type arg)".
	 */
	public String generateAddMethodIntro(String role) {
		return "public void " + createAddForRole(role) + "(";
	}

	public String generateRemoveMethodIntro(String role) {
		return "public boolean " + createRemoveForRole(role) + "(";
	}

	public String generateAddCall(String role, String argument) {
		return createAddForRole(role) + "(" + argument + ")";
	}

	public String generateRemoveCall(String role, String argument) {
		return createRemoveForRole(role) + "(" + argument + ")";
	}

	/**
	 * The start of a proxy's statement that hands a call on to the object it stands for.
	 */
	public String theObjectDelegation(boolean returns) {
		// Without "return " the statement suits a void call; the caller appends the method call
		// itself.
		return (returns ? "return " : "") + "this." + Constants.getTheObject + Constants.dot;
	}

	public String generateSimpleReturnStatement(String role) {
		return "return this." + role + ";";
	}

	public String generateAttributeInitialisation(String role) {
		return "this." + role + " = " + role + ";";
	}

	public String getSupervisor(JAssociation ja) {
		// The supervisor class is named after the association and reached through its singleton
		// accessor.
		return ja.getName() + Constants.supervisor + Constants.dot + Constants.singletonInstanceAccessor + "()";
	}

	/**
	 * The name of the service's field that caches the proxies of a class.
	 */
	public String getCacheFor(JClass jClass) {
		// Class "Person" gives "personCache".
		return StringManipulation.firstCharacterToLowerCase(jClass.getName()) + "Cache";
	}

	public String singletonInstanceAttribute(String className) {
		return "private static " + className + " " + Constants.singletonInstanceName + ";";
	}

	public String singletonOptionalInstanceAttribute(String className) {
		// The field starts as an empty Optional, never null.
		return "private static " + Constants.optional + "<" + className + "> "
				+ Constants.singletonInstanceName + " = " + Constants.optional + ".empty();";
	}

	/**
	 * A getInstance() method that creates the instance on first use.
	 */
	public String singletonInstanceAccess(String className) {
		// Written on one line; it reads and sets the field that singletonInstanceAttribute
		// declares, under the same name.
		return "public static " + className + " " + Constants.singletonInstanceAccessor + "(){"
				+ "if(" + Constants.singletonInstanceName + " == null) "
				+ Constants.singletonInstanceName + " = new " + className + "(); "
				+ "return " + Constants.singletonInstanceName + ";}";
	}

	public String relationElementModification(String modification, String owner, String target) {
		// The modification is a method name of the generated elements field; "add" gives
		// "this.elements.add(owner, target);".
		return "this.elements." + modification + "(" + owner + ", " + target + ");";
	}

	public String relationElementChange(String owner, String oldTarget, String newTarget) {
		return "this.elements." + Constants.change + "(" + owner + ", " + oldTarget + ", " + newTarget + ");";
	}

	public String relationElementSetAlreadyPersistent(String owner, String target) {
		return "this.elements." + Constants.set + Constants.alreadyPersistent + "(" + owner + ", " + target + ");";
	}

	public String throwsStatement(String exceptionName) {
		// The leading space lets it follow ")" directly.
		return " throws " + exceptionName;
	}
}
