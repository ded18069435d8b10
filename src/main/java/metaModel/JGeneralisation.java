/*
 * Directed edge between two classes; JService finds edges by identity of the specific end, and the
 * first matching edge decides the Java superclass.
 */
package metaModel;

import metaModel.visitorEnabling.JavaASTVisitor;

/**
 * The specific class inherits from the general one.
 */
public class JGeneralisation {
	private final JClass specific;
	private final JClass general;

	public JGeneralisation(JClass specific, JClass general) {
		this.specific = specific;
		this.general = general;
	}

	public JClass getSpecific() {
		return specific;
	}

	public JClass getGeneral() {
		return general;
	}

	public void accept(JavaASTVisitor v) {
		v.handle(this);
	}
}
