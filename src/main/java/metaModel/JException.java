/*
 * Value object for an exception an operation throws; comparisons use the name alone, so
 * JOperation's signature equality ignores the error text.
 */
package metaModel;

import java.util.Objects;

import metaModel.visitorEnabling.JavaASTVisitor;

/**
 * An exception an operation may throw; it becomes an exception class. Equal by name.
 */
public class JException {
	private final String name;
	private final String errorText;

	public JException(String name, String errorText) {
		this.name = name;
		this.errorText = errorText;
	}

	public String getName() {
		return name;
	}

	public String getErrorText() {
		return errorText;
	}

	public void accept(JavaASTVisitor v) {
		v.handle(this);
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof JException))
			return false;
		// Null-tolerant: two exceptions with null names are equal, which matches Objects.hashCode.
		return Objects.equals(name, ((JException) o).name);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(name);
	}
}
