package metaModel;

import metaModel.visitorEnabling.JavaASTVisitor;

/**
 * A type standing for a class of the model, so association ends and operations can refer to it.
 */
public class JClassLink extends JType {
	private final JClass referenced;

	public JClassLink(JClass referenced) {
		// Dereferences referenced at once, so a link must be given a class.
		super(referenced.getName());
		this.referenced = referenced;
	}

	public JClass getReferencedJClass() {
		return referenced;
	}

	@Override
	public String getName() {
		// Reads through to the referenced class instead of the stored name, so the link always
		// shows the class's own name.
		return referenced.getName();
	}

	@Override
	public Boolean isClass() {
		return true;
	}

	@Override
	public boolean isPrimitiveType() {
		return false;
	}

	@Override
	public void accept(JavaASTVisitor v) {
		v.handle(this);
	}
}
