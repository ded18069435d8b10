/*
 * Singleton type descriptor for boolean attributes: it maps them to a BIT column and builds Java
 * source fragments that turn an attribute into SQL value text or read it from a ResultSet named
 * rs.
 */
package metaModel.primitives;

import metaModel.visitorEnabling.JavaASTVisitor;

public class JBoolean extends JPrimitiveType {
	private static final JBoolean instance = new JBoolean("Boolean");

	public static JBoolean instance() {
		return instance;
	}

	protected JBoolean(String name) {
		super(name);
	}

	public void accept(JavaASTVisitor v) {
		v.handle(this);
	}
	
	public String getDatabaseType() {
		return "BIT";
	}
	
	/**
	 * For attributeAccess flag, non-optional gives flag.toString(), and an absent Optional gives
	 * the text NULL.
	 */
	public String getDataBaseValueConversionCode(String attributeAccess, boolean optional) {
		if(optional) {
			return "("+attributeAccess+".isPresent() ? "+attributeAccess+".get().toString() : \"NULL\")";
		} else return attributeAccess+".toString()";
	}

	@Override
	public String baseOfCall(String roleName) {
		return "rs.getBoolean(\"" + roleName + "\")";
	}

}
