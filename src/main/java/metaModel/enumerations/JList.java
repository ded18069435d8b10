/*
 * List-backed multiplicity; it answers both visitor kinds, and takes the interface and
 * implementation names for generated code from shared constants.
 */
package metaModel.enumerations;

import metaModel.visitorEnabling.JavaASTVisitor;
import utilities.Constants;

public class JList extends JCollection {

	public JList() {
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
		return Constants.list;
	}

	@Override
	public String getDefaultImplementationName() {
		return Constants.defaultList;
	}
}
