/*
 * Overrides neither query, so isZeroToOne and isMany stay false; it adds only visitor dispatch.
 */
package metaModel.enumerations;

import metaModel.visitorEnabling.JavaASTVisitor;

/**
 * Exactly one target.
 */
public class JTotalMap extends JMultiplicity {

	public JTotalMap() {
	}

	@Override
	public void accept(JavaASTVisitor v) {
		v.handle(this);
	}

	@Override
	public void accept(MultiplicityVisitor v) {
		v.handle(this);
	}
}
