package metaModel;

import metaModel.enumerations.JMultiplicity;
import metaModel.visitorEnabling.JavaASTVisitor;

/**
 * Maps an owner to targets under a role, constrained by a multiplicity.
 */
public abstract class JMapConnector {
	private final String role;
	private final JMultiplicity constraint;

	protected JMapConnector(String role, JMultiplicity constraint) {
		this.role = role;
		this.constraint = constraint;
	}

	public String getRole() {
		return role;
	}

	public JMultiplicity getConstraint() {
		return constraint;
	}

	/**
	 * Subclasses override this with the handle for their own type.
	 */
	public void accept(JavaASTVisitor v) {
		// Here this is typed JMapConnector, so handle(JMapConnector) runs; a subclass that does
		// not override accept reaches only that generic handle.
		v.handle(this);
	}
}
