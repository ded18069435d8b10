package metaModel.enumerations;

/**
 * Visitor over the four multiplicities alone, for code that only branches on the multiplicity.
 */
public interface MultiplicityVisitor {

	/**
	 * No handle for JMultiplicity itself, so every concrete multiplicity must override accept.
	 */
	void handle(JTotalMap jt);

	void handle(JPartialMap jp);

	void handle(JList jl);

	void handle(JSet js);
}
