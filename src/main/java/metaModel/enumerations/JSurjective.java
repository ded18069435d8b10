package metaModel.enumerations;

import metaModel.visitorEnabling.JavaASTVisitor;

/**
 * Every target is related to some owner.
 */
public class JSurjective extends JFunctionalProperty {

	public JSurjective() {
	}

	@Override
	public void accept(JavaASTVisitor v) {
		v.handle(this);
	}

	@Override
	public boolean mayViolateConstraint() {
		// Removing a target's last owner breaks it.
		return true;
	}
}
