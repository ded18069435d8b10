package metaModel;

import metaModel.visitorEnabling.JavaASTVisitor;

/**
 * A class or an association: what gets a type key and generated code of its own. Equality is
 * identity, as the generator uses relation types as map keys.
 */
public abstract class JRelationType {
	private final String name;

	protected JRelationType(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/**
	 * True for JClass, false for JAssociation.
	 */
	public abstract Boolean isClass();

	public abstract void accept(JavaASTVisitor v);
}
