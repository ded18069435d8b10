package metaModel;

import metaModel.visitorEnabling.JavaASTVisitor;

/**
 * A type an attribute, association end or operation can use: a primitive or a link to a class.
 */
public abstract class JType {
	private final String name;

	protected JType(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/**
	 * True for JClassLink.
	 */
	public abstract Boolean isClass();

	public abstract boolean isPrimitiveType();

	public abstract void accept(JavaASTVisitor v);
}
