package dalriVex.codeGeneration.mainGen;

/**
 * A proxy generator for the service's operations: the service has no proxy, so what is written to
 * it goes nowhere.
 */
public class CodeGenerationProxygeneratorDummy extends CodeGenerationVisitorProxyGenerator {

	public CodeGenerationProxygeneratorDummy() {
		// All four fields are null, so createProxyCodeSkeleton must not be called.
		super(null, null, null, null);
	}
}
