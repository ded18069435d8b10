/*
 * Turns one operation into a command. The constructor fills the inherited parameter list, putting
 * the receiver first when a class is given, and getCall and getResultType read that list back when
 * CommandGenerator writes the file.
 */
package dalriVex.codeGeneration.commandGen;

import java.util.Optional;

import dalriVex.codeGeneration.mainGen.OperationHandler;

import metaModel.JClass;
import metaModel.JOperation;
import metaModel.JParameter;
import metaModel.JService;

import utilities.Constants;

/**
 * The command that calls an operation: on the receiver, an object of the class, or on the service
 * when no class is given.
 */
public class CommandGeneratorStrutured extends CommandGenerator {

	private final JOperation jOperation;
	private final Optional<JClass> jClass;

	public CommandGeneratorStrutured(JOperation jOperation, JService jService, Optional<JClass> jClass) {
		super(jService);
		this.jOperation = jOperation;
		this.jClass = jClass;
		// The receiver must stay at index 0, because getCall skips exactly one leading entry
		// whenever a class is present.
		if (jClass.isPresent())
			parameters.add(new String[] {jClass.get().getName(), Constants.receiver});
		for (JParameter parameter : jOperation.getFormalParameters())
			parameters.add(new String[] {OperationHandler.getTypeDeclaration(parameter.getType()),
					parameter.getName()});
	}

	@Override
	protected String getCommandName() {
		// For example, class Order and operation ship give Order_ship; without a class, the
		// service's name takes the class's place.
		return (jClass.isPresent() ? jClass.get().getName() : jService.getName()) + "_"
				+ jOperation.getTechName();
	}

	@Override
	protected String getCall() {
		String receiver = jClass.isPresent() ? "this." + Constants.receiver
				: jService.getName() + Constants.dot + Constants.singletonInstanceAccessor + "()";
		return receiver + Constants.dot + jOperation.getTechName() + "("
				+ arguments(jClass.isPresent() ? 1 : 0) + ")";
	}

	@Override
	protected String getResultType() {
		return jOperation.getReturnType().isPresent()
				? OperationHandler.getTypeDeclaration(jOperation.getReturnType().get()) : "";
	}
}
