/*
 * Name and type pair whose equality also compares the JTypeAdapter by value; it feeds JOperation's
 * signature equality, so renaming a parameter makes two operations unequal.
 */
package metaModel;

import java.util.Objects;

import metaModel.visitorEnabling.JavaASTVisitor;

/**
 * A formal parameter of an operation; equal by name and type.
 */
public class JParameter {
	private final String name;
	private final JTypeAdapter type;

	public JParameter(String name, JTypeAdapter type) {
		this.name = name;
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public JTypeAdapter getType() {
		return type;
	}

	public void accept(JavaASTVisitor v) {
		v.handle(this);
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof JParameter))
			return false;
		JParameter other = (JParameter) o;
		return Objects.equals(name, other.name) && Objects.equals(type, other.type);
	}

	@Override
	public int hashCode() {
		// Hashes the same two fields that equals compares, so equal parameters always land in the
		// same hash bucket.
		return Objects.hash(name, type);
	}
}
