package metaModel;

import metaModel.enumerations.JFunctionalProperty;
import metaModel.visitorEnabling.JavaASTVisitor;

/**
 * A navigation in both directions; the domain end specification says what the relation must keep.
 * The connector is set by the JOwnerConnector that receives this navigation.
 */
public class JBidirectional extends JNavigation {
	private final JFunctionalProperty domainEndSpecification;
	/**
	 * Not final: null until a JOwnerConnector is built with this navigation, then the last such
	 * connector.
	 */
	private JOwnerConnector connector;

	public JBidirectional(JFunctionalProperty domainEndSpecification) {
		this.domainEndSpecification = domainEndSpecification;
	}

	public JOwnerConnector getConnector() {
		return connector;
	}

	void setConnector(JOwnerConnector connector) {
		this.connector = connector;
	}

	public JFunctionalProperty getDomainEndSpecification() {
		return domainEndSpecification;
	}

	@Override
	public boolean isBidirectional() {
		return true;
	}

	@Override
	public boolean mayViolateConstraint() {
		// Delegates to the property, so with JDefault a bidirectional end has nothing to check.
		return domainEndSpecification.mayViolateConstraint();
	}

	@Override
	public void accept(JavaASTVisitor v) {
		v.handle(this);
	}
}
