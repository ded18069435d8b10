package dalriVex.codeGeneration.mainGen.multiplicityHandling;

import dalriVex.codeGeneration.WorkerCohort;
import dalriVex.codeGeneration.mainGen.CodeGenerationVisitorProxyGenerator;
import dalriVex.codeGeneration.mainGen.ConstructorManager;

/**
 * For an inherited attribute the superclass holds field and accessors, so only the constructor's
 * parameter and the proxy's load variable get the type.
 */
public class InheritedAttributeMultiplicityVisitor extends DeclaredAttributeMultiplicityVisitor {

	public InheritedAttributeMultiplicityVisitor(String typeName, WorkerCohort workers,
			ConstructorManager constructorManager, CodeGenerationVisitorProxyGenerator proxyGenerator,
			boolean abstractClass) {
		super(typeName, workers, constructorManager, proxyGenerator, abstractClass);
	}

	/**
	 * The field and the getters of class, proxy and interface are left out. Only the constructor
	 * parameter and, for non-abstract classes, the load variable get the type, so the subclass
	 * constructor still takes the inherited value.
	 */
	@Override
	protected void writeType(String type) {
		writeConstructorAndLoadType(type);
	}
}
