package metaModel.enumerations;

import metaModel.visitorEnabling.JavaASTVisitor;

/**
 * How many targets a connector maps its owner to. Both answers are false unless a subclass says
 * otherwise, which fits exactly one.
 */
public abstract class JMultiplicity {

	public abstract void accept(JavaASTVisitor v);

	public abstract void accept(MultiplicityVisitor v);

	/**
	 * Overridden by JPartialMap.
	 */
	public boolean isZeroToOne() {
		return false;
	}

	/**
	 * Overridden by JCollection, so true for JList and JSet.
	 */
	public boolean isMany() {
		return false;
	}
}
