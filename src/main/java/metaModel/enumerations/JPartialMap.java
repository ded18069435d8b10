package metaModel.enumerations;

import metaModel.visitorEnabling.JavaASTVisitor;

/**
 * At most one target (0..1); generated code holds it as an Optional.
 */
public class JPartialMap extends JMultiplicity {

	public JPartialMap() {
	}

	@Override
	public void accept(JavaASTVisitor v) {
		v.handle(this);
	}

	@Override
	public void accept(MultiplicityVisitor v) {
		v.handle(this);
	}

	@Override
	public boolean isZeroToOne() {
		// isMany stays false, so code can tell 0..1 apart from collections.
		return true;
	}
}
