/*
 * Property without constraints; JBidirectional passes its false answer on, so generated modifiers
 * need no violation check.
 */
package metaModel.enumerations;

import metaModel.visitorEnabling.JavaASTVisitor;

/**
 * No demand; nothing to check.
 */
public class JDefault extends JFunctionalProperty {

	public JDefault() {
	}

	@Override
	public void accept(JavaASTVisitor v) {
		v.handle(this);
	}

	@Override
	public boolean mayViolateConstraint() {
		return false;
	}
}
