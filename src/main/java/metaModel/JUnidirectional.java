package metaModel;

import metaModel.visitorEnabling.JavaASTVisitor;

/**
 * A navigation from owner to target only; nothing to check.
 */
public class JUnidirectional extends JNavigation {

	public JUnidirectional() {
	}

	@Override
	public boolean isBidirectional() {
		return false;
	}

	@Override
	public boolean mayViolateConstraint() {
		// Nothing is demanded of the reverse direction, so no change can fail a check.
		return false;
	}

	@Override
	public void accept(JavaASTVisitor v) {
		v.handle(this);
	}
}
