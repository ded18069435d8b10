package metaModel.enumerations;

import metaModel.visitorEnabling.JavaASTVisitor;

/**
 * Injective and surjective: every target has exactly one owner.
 */
public class JContainment extends JFunctionalProperty {

	public JContainment() {
	}

	@Override
	public void accept(JavaASTVisitor v) {
		v.handle(this);
	}

	@Override
	public boolean mayViolateConstraint() {
		// Both injectivity and surjectivity can be broken by a change.
		return true;
	}
}
