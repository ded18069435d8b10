package metaModel;

import java.util.Objects;

import metaModel.visitorEnabling.JavaASTVisitor;

/**
 * A type as an operation uses it, single or many. Equal by value (the type's kind and name), so
 * operations of another object graph compare equal.
 */
public class JTypeAdapter {
	private final JType type;
	private final boolean isMany;

	public JTypeAdapter(JType type, boolean isMany) {
		this.type = type;
		this.isMany = isMany;
	}

	public JType getType() {
		return type;
	}

	public boolean isIsMany() {
		return isMany;
	}

	public void accept(JavaASTVisitor v) {
		v.handle(this);
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof JTypeAdapter))
			return false;
		JTypeAdapter other = (JTypeAdapter) o;
		// Types match by name and concrete class, so a class link and a primitive of the same name
		// differ; a null type equals only another null type.
		return isMany == other.isMany && typeName(type).equals(typeName(other.type))
				&& typeClass(type) == typeClass(other.type);
	}

	@Override
	public int hashCode() {
		// Hashes a subset of the fields equals compares, so equal adapters share a hash.
		return Objects.hash(typeName(type), isMany);
	}

	private static String typeName(JType t) {
		return t == null ? "" : String.valueOf(t.getName());
	}

	private static Class<?> typeClass(JType t) {
		// A null type has no class to compare.
		return t == null ? null : t.getClass();
	}
}
