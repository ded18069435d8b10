package metaModel;

import metaModel.enumerations.JMultiplicity;
import metaModel.visitorEnabling.JavaASTVisitor;

/**
 * The target end of an association. A well formed model gives it a JClassLink as target type.
 */
public class JConstrainedTargetConnector extends JMapConnector {
	/**
	 * Typed as JType, so JService.getAssociationsToTarget checks for a JClassLink before following
	 * it.
	 */
	private final JType targetType;

	public JConstrainedTargetConnector(String role, JType targetType, JMultiplicity constraint) {
		super(role, constraint);
		this.targetType = targetType;
	}

	public JType getTargetType() {
		return targetType;
	}

	@Override
	public void accept(JavaASTVisitor v) {
		v.handle(this);
	}
}
