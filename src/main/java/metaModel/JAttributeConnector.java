package metaModel;

import metaModel.enumerations.JMultiplicity;
import metaModel.primitives.JPrimitiveType;
import metaModel.visitorEnabling.JavaASTVisitor;

/**
 * An attribute: a role with a primitive type; it becomes a column of the hierarchy top's table.
 */
public class JAttributeConnector extends JMapConnector {
	private final JPrimitiveType targetType;

	/**
	 * The multiplicity limits how many values the attribute holds; unlike an association end, the
	 * type is always primitive.
	 */
	public JAttributeConnector(String role, JPrimitiveType targetType, JMultiplicity constraint) {
		super(role, constraint);
		this.targetType = targetType;
	}

	public JPrimitiveType getTargetType() {
		return targetType;
	}

	@Override
	public void accept(JavaASTVisitor v) {
		v.handle(this);
	}
}
