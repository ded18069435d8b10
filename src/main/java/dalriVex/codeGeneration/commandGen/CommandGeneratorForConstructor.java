package dalriVex.codeGeneration.commandGen;

import metaModel.JService;

import utilities.Constants;

/**
 * The command that makes a new object of a class through its createFresh; the constructor manager
 * hands it the parameters.
 */
public class CommandGeneratorForConstructor extends CommandGenerator {

	private final String commandName;
	private final String className;

	public CommandGeneratorForConstructor(JService jService, String commandName, String className) {
		super(jService);
		this.commandName = commandName;
		this.className = className;
	}

	public void addParameter(String type, String name) {
		parameters.add(new String[] {type, name});
	}

	@Override
	protected String getCommandName() {
		return commandName;
	}

	@Override
	protected String getCall() {
		// All parameters, from the first, in the order addParameter received them; they must match
		// createFresh's own parameters.
		return className + Constants.dot + Constants.createFresh + "(" + arguments(0) + ")";
	}

	@Override
	protected String getResultType() {
		return className;
	}
}
