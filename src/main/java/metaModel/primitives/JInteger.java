/*
 * Singleton type descriptor for integer attributes: it maps them to an INT column and builds Java
 * source fragments that turn an attribute into SQL value text or read it from a ResultSet named
 * rs.
 */
package metaModel.primitives;

import metaModel.visitorEnabling.JavaASTVisitor;

public class JInteger extends JPrimitiveType {
	private static final JInteger instance = new JInteger("Integer");

	public static JInteger instance() {
		return instance;
	}

	protected JInteger(String name) {
		super(name);
	}

	public void accept(JavaASTVisitor v) {
		v.handle(this);
	}

	@Override
	public String getDatabaseType() {
		return "INT";
	}
	
	/**
	 * Numbers go unquoted into SQL; for attributeAccess count, non-optional gives
	 * count.toString(), and an absent Optional gives NULL.
	 */
	public String getDataBaseValueConversionCode(String attributeAccess, boolean optional) {
		if(optional) {
			return "("+attributeAccess+".isPresent() ? "+attributeAccess+".get().toString() : \"NULL\")";
		} else return attributeAccess+".toString()";
	}

	@Override
	public String baseOfCall(String roleName) {
		return "rs.getInt(\"" + roleName + "\")";
	}

}
