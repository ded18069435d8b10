package metaModel;

import metaModel.visitorEnabling.JavaASTVisitor;

/**
 * A relation from an owner class to a target class. A derived association gets accessors but
 * neither a table nor a supervisor.
 */
public class JAssociation extends JRelationType {
	private final JOwnerConnector owner;
	private final JConstrainedTargetConnector target;
	private final boolean derived;

	/**
	 * The owner connector carries the navigation and the target connector the multiplicity; a
	 * derived association still keeps both.
	 */
	public JAssociation(String name, JOwnerConnector owner, JConstrainedTargetConnector target, boolean derived) {
		super(name);
		this.owner = owner;
		this.target = target;
		this.derived = derived;
	}

	public JOwnerConnector getOwner() {
		return owner;
	}

	public JConstrainedTargetConnector getTarget() {
		return target;
	}

	public boolean isDerived() {
		return derived;
	}

	@Override
	public Boolean isClass() {
		return false;
	}

	@Override
	public void accept(JavaASTVisitor v) {
		v.handle(this);
	}
}
