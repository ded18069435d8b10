package metaModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import metaModel.visitorEnabling.JavaASTVisitor;

/**
 * An operation of a class or of the service. Equal by signature only (technical name, return type,
 * exception, formal parameters): a non-abstract implementation equals the abstract operation it
 * implements, and operations read back from a previous version equal the current ones.
 * The nullable fields are plain fields so XStream can serialise them.
 */
public class JOperation {
	private final String techName;
	private final String readableName;
	private final String documentation;
	private final boolean abstrakt;
	private final JTypeAdapter returnType;
	private final JException exception;
	/**
	 * Part of equals and hashCode, so add all parameters before putting the operation in a hash
	 * set; the hash changes with each one.
	 */
	private final List<JParameter> formalParameters = new ArrayList<>();

	/**
	 * A null return type means void, a null exception means none.
	 */
	public JOperation(String techName, String readableName, String documentation, boolean abstrakt,
			JTypeAdapter returnType, JException exception) {
		this.techName = techName;
		this.readableName = readableName;
		this.documentation = documentation;
		this.abstrakt = abstrakt;
		this.returnType = returnType;
		this.exception = exception;
	}

	public String getTechName() {
		return techName;
	}

	public String getReadableName() {
		return readableName;
	}

	public String getDocumentation() {
		return documentation;
	}

	public boolean isAbstrakt() {
		return abstrakt;
	}

	/**
	 * Empty means void.
	 */
	public Optional<JTypeAdapter> getReturnType() {
		return Optional.ofNullable(returnType);
	}

	public Optional<JException> getException() {
		return Optional.ofNullable(exception);
	}

	public List<JParameter> getFormalParameters() {
		return Collections.unmodifiableList(formalParameters);
	}

	public void addFormalParameter(JParameter parameter) {
		formalParameters.add(parameter);
	}

	public void accept(JavaASTVisitor v) {
		v.handle(this);
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof JOperation))
			return false;
		JOperation other = (JOperation) o;
		// Readable name, documentation and abstractness are left out, so an abstract operation
		// equals its implementation.
		return Objects.equals(techName, other.techName)
				&& Objects.equals(returnType, other.returnType)
				&& Objects.equals(exception, other.exception)
				&& formalParameters.equals(other.formalParameters);
	}

	@Override
	public int hashCode() {
		// Uses the same fields as equals; parameter order counts, as List.equals does.
		return Objects.hash(techName, returnType, exception, formalParameters);
	}
}
