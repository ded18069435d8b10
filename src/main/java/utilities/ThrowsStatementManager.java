package utilities;

/**
 * Builds the throws clauses of generated methods.
 */
public class ThrowsStatementManager {

	/**
	 * Gives "", " throws ConstraintViolation", " throws PersistenceException" or
	 * " throws ConstraintViolation, PersistenceException".
	 */
	public static String addThrowsPostfixConstraints_Persistence(boolean constraintViolation,
			boolean persistence) {
		if (!constraintViolation && !persistence)
			return "";
		String result = " throws ";
		// The comma comes only when PersistenceException follows, so the clause never ends in one;
		// ConstraintViolation always stands first.
		if (constraintViolation)
			result += Constants.constraintViolation + (persistence ? ", " : "");
		if (persistence)
			result += "PersistenceException";
		return result;
	}
}
