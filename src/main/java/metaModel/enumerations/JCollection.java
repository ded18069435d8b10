package metaModel.enumerations;

/**
 * Any number of targets; the names are those of the Java collection type used in generated code.
 */
public abstract class JCollection extends JMultiplicity {

	@Override
	public boolean isMany() {
		// JList and JSet both count as many.
		return true;
	}

	/**
	 * The interface name, e.g. "List".
	 */
	public abstract String getMonadName();

	/**
	 * The class instantiated for the interface, e.g. "ArrayList".
	 */
	public abstract String getDefaultImplementationName();
}
