package metaModel.enumerations;

import metaModel.visitorEnabling.JavaASTVisitor;

/**
 * No target is related to two owners.
 */
public class JInjective extends JFunctionalProperty {

	public JInjective() {
	}

	@Override
	public void accept(JavaASTVisitor v) {
		v.handle(this);
	}

	@Override
	public boolean mayViolateConstraint() {
		// Relating a target to a second owner breaks it.
		return true;
	}
}
