package dalriVex;

/**
 * Signals a model that the generator cannot work with, e.g. a cyclic class hierarchy or a missing
 * relation type.
 */
public class MDEException extends Exception {
	private static final long serialVersionUID = 1L;

	/**
	 * The message is all a caller learns of what is wrong with the model.
	 */
	public MDEException(String message) {
		super(message);
	}
}
