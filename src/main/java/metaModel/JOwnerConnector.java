package metaModel;

import metaModel.visitorEnabling.JavaASTVisitor;

/**
 * The owner end of an association, with its navigation.
 */
public class JOwnerConnector {
	private final JClassLink ownerType;
	private final String role;
	private final JNavigation navigation;

	public JOwnerConnector(JClassLink ownerType, String role, JNavigation navigation) {
		this.ownerType = ownerType;
		this.role = role;
		this.navigation = navigation;
		// Sets the back reference before the constructor returns; a JBidirectional passed to two
		// connectors keeps only the later one.
		if (navigation instanceof JBidirectional)
			((JBidirectional) navigation).setConnector(this);
	}

	public JClassLink getOwnerType() {
		return ownerType;
	}

	public String getRole() {
		return role;
	}

	public boolean isBidirectional() {
		return navigation.isBidirectional();
	}

	public boolean mayViolateConstraint() {
		return navigation.mayViolateConstraint();
	}

	/**
	 * The navigation is visited right after the connector, so visitors reach its handle through the
	 * connector.
	 */
	public void accept(JavaASTVisitor v) {
		v.handle(this);
		// The connector is handled before its navigation; a handle(JOwnerConnector) that also
		// visits the navigation handles it twice.
		navigation.accept(v);
	}
}
