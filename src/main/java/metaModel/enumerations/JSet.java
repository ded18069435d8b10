/*
 * Set counterpart of JList: the same two visitor entry points, with the interface and
 * implementation names read from the set constants.
 */
package metaModel.enumerations;

import metaModel.visitorEnabling.JavaASTVisitor;
import utilities.Constants;

public class JSet extends JCollection {

	public JSet() {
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
	public String getMonadName() {
		return Constants.setType;
	}

	@Override
	public String getDefaultImplementationName() {
		return Constants.defaultSet;
	}
}
