/*
 * Singleton descriptor for rational-number attributes, which are stored as text in a VARCHAR(255)
 * column and rebuilt through the Rational class of the baseTypes package when read.
 */
package metaModel.primitives;

import java.util.Optional;

import metaModel.visitorEnabling.JavaASTVisitor;
import utilities.Constants;

public class JRational extends JPrimitiveType {
	private static final JRational instance = new JRational("Rational");

	public static JRational instance() {
		return instance;
	}

	protected JRational(String name) {
		super(name);
	}
	
	public void accept(JavaASTVisitor v) {
		v.handle(this);
	}
	
	public String getDatabaseType() {
		return "VARCHAR(255)";
	}
	
	/**
	 * The prefix baseTypes. qualifies the Rational type name where generated code refers to it.
	 */
	public Optional<String> requiredPackageExtension() {
		return Optional.of(Constants.baseTypes+".");
	}
	
	/**
	 * The value's toString() text is wrapped in single quotes so that SQL sees a string literal;
	 * an absent Optional gives unquoted NULL.
	 */
	public String getDataBaseValueConversionCode(String attributeAccess, boolean optional) {
		if(optional) {
			return "("+attributeAccess+".isPresent() ? \"'\" + "+attributeAccess+".get().toString() + \"'\": \"NULL\")";
		} else return "\"'\" + "+attributeAccess+".toString() + \"'\"";
	}

	@Override
	public String baseOfCall(String roleName) {
		return "new "+Constants.baseTypes+".Rational(rs.getString(\"" + roleName + "\"))";
	}

}
