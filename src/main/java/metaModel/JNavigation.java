package metaModel;

import metaModel.visitorEnabling.JavaASTVisitor;

/**
 * Whether an association can also be navigated from target to owner.
 */
public abstract class JNavigation {

	public abstract void accept(JavaASTVisitor v);

	public abstract boolean isBidirectional();

	/**
	 * True only where a change can break what the navigation demands.
	 */
	public abstract boolean mayViolateConstraint();
}
