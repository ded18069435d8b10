package db.executer;

/**
 * Hands out the executers the generator uses to build a service's database.
 */
public class DBExecuterFactory {

	/**
	 * Returns a new executer on every call. The executer keeps no state; all executers work on the
	 * manager's single connection.
	 */
	public PersistenceDDLExecuter getDBDDLExecuter() {
		return new PersistenceDDLExecuter();
	}
}
