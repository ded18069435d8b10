/*
 * Common base for primitive attribute types: each one is a non-class type that names a column
 * type, needs no package prefix unless a subclass overrides it, and supplies code fragments for
 * writing SQL values and reading a ResultSet rs.
 */
package metaModel.primitives;

import java.util.Optional;

import metaModel.JType;

public abstract class JPrimitiveType extends JType {
	protected JPrimitiveType(String name) {
		super(name);
	}

	@Override
	public Boolean isClass() {
		return false;
	}

	@Override
	public boolean isPrimitiveType() {
		return true;
	}
	
	public abstract String getDatabaseType();
	
	public Optional<String> requiredPackageExtension() {
		return Optional.empty();
	}
	
	public abstract String getDataBaseValueConversionCode(String attributeAccess, boolean optional);

	/**
	 * Optional reads test rs.getObject for SQL NULL first, because getInt or getBoolean return 0
	 * or false for NULL; for example, role age as non-optional in JInteger gives rs.getInt("age").
	 */
	public String getResultSetCall(String roleName, boolean optional) {
		if(optional) {
			return "rs.getObject(\""+roleName+"\") == null ? Optional.empty() : Optional.of("+baseOfCall(roleName)+")";
		} else {
			return baseOfCall(roleName);
		}
	}
	
	public abstract String baseOfCall(String roleName);

}
