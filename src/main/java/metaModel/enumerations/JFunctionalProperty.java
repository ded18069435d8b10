package metaModel.enumerations;

import metaModel.visitorEnabling.JavaASTVisitor;

/**
 * What a bidirectional end demands of the relation; the generated supervisor checks it on every
 * change.
 */
public abstract class JFunctionalProperty {

	/**
	 * Each concrete property passes itself to its own handle.
	 */
	public abstract void accept(JavaASTVisitor v);

	/**
	 * True when a change can break the property, so generated modifiers throw ConstraintViolation.
	 */
	public abstract boolean mayViolateConstraint();
}
