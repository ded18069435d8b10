/*
 * Singleton descriptor for text attributes, which are stored in VARCHAR(255) columns and read back
 * with rs.getString.
 */
package metaModel.primitives;

import metaModel.visitorEnabling.JavaASTVisitor;

public class JString extends JPrimitiveType {
	private static final JString instance = new JString("String");

	public static JString instance() {
		return instance;
	}

	protected JString(String name) {
		super(name);
	}

	public void accept(JavaASTVisitor v) {
		v.handle(this);
	}

	@Override
	public String getDatabaseType() {
		return "VARCHAR(255)";
	}

	/**
	 * The generated code doubles each single quote before quoting, so O'Neil becomes 'O''Neil';
	 * non-optional String.valueOf turns a null reference into the quoted text 'null', while an
	 * absent Optional gives NULL.
	 */
	public String getDataBaseValueConversionCode(String attributeAccess, boolean optional) {
		if(optional) {
			return "("+attributeAccess+".isPresent() ? \"'\" + "+attributeAccess+".get().replace(\"'\", \"''\") + \"'\": \"NULL\")";
		} else return "\"'\" + String.valueOf("+attributeAccess+").replace(\"'\", \"''\") + \"'\"";
	}
	
	@Override
	public String baseOfCall(String roleName) {
		return "rs.getString(\"" + roleName + "\")";
	}

}
