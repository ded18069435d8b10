package dalriVex.codeGeneration.mainGen.functionPropertyHandling;

import dalriVex.codeGeneration.WorkerCohort;
import dalriVex.codeGeneration.mainGen.ConstructorManager;

import metaModel.JAssociation;
import metaModel.enumerations.JContainment;
import metaModel.enumerations.JSurjective;

/**
 * Visits the owner end of an association that points to a superclass: where that end needs an
 * owner at creation (containment, surjective), the subclass's constructor takes the owner too and
 * hands it on to the super call, which links it and may then throw ConstraintViolation.
 */
public class InheritedContainmentHandlingVisitor extends OwnerEndVisitor {

	private final JAssociation ja;
	private final ConstructorManager constructorManager;
	private boolean haveToAddConstraintViolationExceptionAtConstructor = false;

	/**
	 * The worker cohort is the subclass's; all that is written goes through the constructor
	 * manager.
	 */
	public InheritedContainmentHandlingVisitor(JAssociation ja, WorkerCohort workers,
			ConstructorManager constructorManager) {
		this.ja = ja;
		this.constructorManager = constructorManager;
	}

	@Override
	public void handle(JContainment jc) {
		ownerNeededAtCreation();
	}

	@Override
	public void handle(JSurjective js) {
		ownerNeededAtCreation();
	}

	/**
	 * The owner's type becomes a constructor parameter, and the role is written twice: once as
	 * that parameter's name and once as the argument of the super call. This is how the superclass
	 * constructor receives the owner and links it.
	 */
	private void ownerNeededAtCreation() {
		String role = ja.getOwner().getRole();
		constructorManager.constructorParameterType(ja.getOwner().getOwnerType().getName());
		constructorManager.simultaneousConstructorParameterRoleWriting(role);
		constructorManager.superCallRoleWriting(role);
		// Containment and surjective both set this. Once set, it stays true for the life of this
		// visitor.
		haveToAddConstraintViolationExceptionAtConstructor = true;
	}

	/**
	 * The caller reads this after the visit. It is false when the end was neither containment nor
	 * surjective.
	 */
	public boolean getHaveToAddConstraintViolationExceptionAtConstructor() {
		return haveToAddConstraintViolationExceptionAtConstructor;
	}
}
