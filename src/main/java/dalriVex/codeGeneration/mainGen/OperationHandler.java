/*
 * Emits one modelled operation into three generated outputs at once: the modeller's class, a proxy
 * class and an interface, the last two reached through the proxy generator's writers. generate
 * writes the same signature to all three and then finishes each one differently: a stub body for
 * the modeller, a delegating body for the proxy, and a bare semicolon for the interface.
 * Non-primitive return, parameter and exception types are added to the proxy and interface import
 * sections as they are met. Indentation of the shared proxy and interface writers is raised on
 * entry and lowered again on exit.
 */
package dalriVex.codeGeneration.mainGen;

import java.util.Iterator;
import java.util.Optional;

import dalriVex.codeGeneration.auxiliary.CodeFragmentProvider;

import metaModel.JOperation;
import metaModel.JParameter;
import metaModel.JTypeAdapter;
import metaModel.primitives.JPrimitiveType;

import org.ainslec.picocog.PicoWriter;

import utilities.StringManipulation;

public class OperationHandler {

	private final JOperation forOp;
	private final PicoWriter modelersOperations;
	private final CodeFragmentProvider cfp;
	private final CodeGenerationVisitorProxyGenerator proxyGenerator;
	private final String packageName;

	public OperationHandler(JOperation forOp, PicoWriter theWriter,
			CodeGenerationVisitorProxyGenerator proxyGenerator,
			String packageName) {
		this.forOp = forOp;
		this.modelersOperations = theWriter;
		this.cfp = new CodeFragmentProvider();
		this.proxyGenerator = proxyGenerator;
		this.packageName = packageName;
	}

	/**
	 * Returns true when the return type or any formal parameter is multi-valued, since
	 * getTypeDeclaration renders those as Collection<...>; a void operation with only
	 * single-valued parameters yields false.
	 */
	public boolean addCollectionImport() {
		if (this.forOp.getReturnType().isPresent())
			if (forOp.getReturnType().get().isIsMany())
				return true;

		for (JParameter currentParameter : forOp.getFormalParameters())
			if (currentParameter.getType().isIsMany())
				return true;

		return false;
	}

	public void generate() {

		// The Javadoc goes to the modeller writer only; shifting left and then right again leaves
		// that writer's indent as it was.
		modelersOperations.indentLeft();
		modelersOperations.writeln("/**");
		modelersOperations.writeln(" * " + forOp.getDocumentation());
		modelersOperations.writeln(" */");
		modelersOperations.indentRight();

		// Indents only the proxy and interface writers; simultaneousIndentLeft at the end undoes
		// it.
		simultaneousIndentRight();

		addImportToProxyMgmt(forOp.getReturnType());

		// An absent return type is written as void.
		String returnTypeName = (forOp.getReturnType().isPresent()) ? getTypeDeclaration(forOp
				.getReturnType().get()) : "void";

		simultaneousWrite("public " + (forOp.isAbstrakt() ? "abstract " : "")
				+ returnTypeName + " " + forOp.getTechName() + "(");

		// Collects the bare parameter names for the proxy call, e.g. (int a, String b) becomes "a,
		// b".
		String actualParameterListForDelegation = "";

		for (Iterator<JParameter> it = this.forOp.getFormalParameters()
				.iterator(); it.hasNext();) {
			JParameter jp = it.next();

			simultaneousWrite(getTypeDeclaration(jp.getType()) + " "
					+ jp.getName());
			actualParameterListForDelegation += jp.getName();

			addImportToProxyMgmt(Optional.of(jp.getType()));

			// The separator is written only between parameters, so no trailing comma appears.
			if (it.hasNext()) {
				simultaneousWrite(", ");
				actualParameterListForDelegation += ", ";
			}
		}
		// Abstract operations get one terminated signature in all three outputs and no bodies.
		if (forOp.isAbstrakt())
			simultaneousWriteln(")" + addException(forOp) + ";");
		else {
			simultaneousWrite(")" + addException(forOp));

			modelersOperations.writeln_r("{");
			proxyGenerator.modelersOperationsProxy.writeln_r("{");
			// The interface is closed with just the semicolon, while the modeller and proxy open a
			// body.
			proxyGenerator.modelersOperationsInterface.writeln(";");

			modelersOperations.writeln("// TODO: Implement Operation "
					+ forOp.getTechName());

			// Gives "return null;" when a return type exists, otherwise a bare "return;".
			modelersOperations.writeln("return"
					+ (forOp.getReturnType().isPresent() ? " null" : "") + ";");

			proxyGenerator.modelersOperationsProxy
					.writeln(cfp.theObjectDelegation(forOp.getReturnType()
							.isPresent())
							+ forOp.getTechName()
							+ "("
							+ actualParameterListForDelegation + ");");

			modelersOperations.writeln_l("}");
			proxyGenerator.modelersOperationsProxy.writeln_l("}");
		}

		simultaneousIndentLeft();
	}

	/**
	 * Empty optionals and primitive types add nothing; e.g. packageName shop and type Order yield
	 * "import generated.shop.Order;".
	 */
	private void addImportToProxyMgmt(Optional<JTypeAdapter> typeAdapter) {
		if (!typeAdapter.isPresent())
			return;
		if (typeAdapter.get().getType().isPrimitiveType())
			return;

		String imp = "import generated." + packageName + "."
				+ typeAdapter.get().getType().getName() + ";";

		StringManipulation.addImportStatement(imp, proxyGenerator.importSectionProxy);
		StringManipulation.addImportStatement(imp, proxyGenerator.importSectionInterface);
	}

	/**
	 * Signature text has to match across the three outputs, so it goes through here rather than to
	 * a single writer.
	 */
	private void simultaneousWrite(String text) {
		modelersOperations.write(text);
		proxyGenerator.modelersOperationsProxy.write(text);
		proxyGenerator.modelersOperationsInterface.write(text);
	}

	private void simultaneousWriteln(String text) {
		modelersOperations.writeln(text);
		proxyGenerator.modelersOperationsProxy.writeln(text);
		proxyGenerator.modelersOperationsInterface.writeln(text);
	}

	private void simultaneousIndentRight() {
		proxyGenerator.modelersOperationsProxy.indentRight();
		proxyGenerator.modelersOperationsInterface.indentRight();
	}

	private void simultaneousIndentLeft() {
		proxyGenerator.modelersOperationsProxy.indentLeft();
		proxyGenerator.modelersOperationsInterface.indentLeft();
	}

	/**
	 * Imports the exception into the proxy and interface sections and returns the throws clause to
	 * append after the parameter list; without an exception nothing is appended.
	 */
	private String addException(JOperation jo) {
		if (jo.getException().isPresent()) {
			String imp = "import generated." + packageName + "."
					+ jo.getException().get().getName() + ";";

			StringManipulation.addImportStatement(imp, proxyGenerator.importSectionProxy);
			StringManipulation.addImportStatement(imp, proxyGenerator.importSectionInterface);

			return cfp.throwsStatement(jo.getException().get().getName());
		} else
			return "";
	}

	/**
	 * Builds the type text: the name, prefixed by the primitive's package extension when it has
	 * one, then wrapped when multi-valued; e.g. a non-primitive Order that is many becomes
	 * Collection<Order>.
	 */
	public static String getTypeDeclaration(JTypeAdapter jta) {
		String result = jta.getType().getName();
		if (jta.getType().isPrimitiveType())
			if (((JPrimitiveType) jta.getType()).requiredPackageExtension().isPresent())
				result = (((JPrimitiveType) jta.getType())
						.requiredPackageExtension().get())
						+ result;
		if (jta.isIsMany())
			result = "Collection<" + result + ">";

		return result;
	}
}
