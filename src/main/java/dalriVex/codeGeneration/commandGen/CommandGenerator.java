package dalriVex.codeGeneration.commandGen;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import metaModel.JService;

import org.ainslec.picocog.PicoWriter;

import utilities.Constants;
import utilities.FileCreator;
import utilities.StringManipulation;

/**
 * Writes a command class into the commands package of the generated service: it holds the
 * arguments of one call, makes the call in execute() and keeps its result.
 */
public abstract class CommandGenerator {

	protected final JService jService;
	/** type and name of each argument */
	protected final List<String[]> parameters = new ArrayList<>();

	protected CommandGenerator(JService jService) {
		this.jService = jService;
	}

	protected abstract String getCommandName();

	/** The call execute() makes, with the arguments as this.<name>. */
	protected abstract String getCall();

	/** The call's result type; empty for none. */
	protected abstract String getResultType();

	public void createCommandClassFile(String targetDirectory) throws IOException {
		// The commands directory is created before the file; the file is named after the command.
		File directory = new File(targetDirectory + Constants.fileSep + Constants.packageNameForCommands);
		FileCreator.createDirectory(directory);
		new FileCreator().createFile(new File(directory + Constants.fileSep + getCommandName()
				+ Constants.sourceFileExtension), getContents());
	}

	/**
	 * The arguments from the given one on, as this.<name>.
	 */
	protected String arguments(int from) {
		List<String> arguments = new ArrayList<>();
		// From 1 skips a receiver held first; from equal to the size gives "", from beyond it
		// throws IndexOutOfBoundsException.
		for (String[] parameter : parameters.subList(from, parameters.size()))
			arguments.add("this." + parameter[1]);
		return String.join(", ", arguments);
	}

	private String getContents() {
		// The command's package lies below the service's package, whose last part is the service
		// name with a lower-case first letter.
		String servicePackage = Constants.mainPackageNameForGeneratedSources + Constants.dot
				+ StringManipulation.firstCharacterToLowerCase(jService.getName());
		PicoWriter writer = new PicoWriter();
		writer.writeln(Constants.generatorIntroStrictWarning(new Date().toString()));
		writer.writeln("package " + servicePackage + Constants.dot + Constants.packageNameForCommands + ";");
		writer.writeln("import " + servicePackage + ".*;");
		writer.writeln("import java.util.*;");
		writer.writeln_r("public class " + getCommandName() + "{");
		List<String> constructorParameters = new ArrayList<>();
		for (String[] parameter : parameters) {
			writer.writeln("private " + parameter[0] + " " + parameter[1] + ";");
			constructorParameters.add(parameter[0] + " " + parameter[1]);
		}
		// An empty result type means no result field, no getter, and execute drops the call's
		// value.
		boolean result = !getResultType().isEmpty();
		if (result)
			writer.writeln("private " + getResultType() + " result;");
		writer.writeln_r("public " + getCommandName() + "(" + String.join(", ", constructorParameters) + "){");
		for (String[] parameter : parameters)
			writer.writeln("this." + parameter[1] + " = " + parameter[1] + ";");
		writer.writeln_l("}");
		// Declares Exception so that whatever the call throws passes through unchanged.
		writer.writeln_r("public void execute() throws Exception{");
		writer.writeln((result ? "this.result = " : "") + getCall() + ";");
		writer.writeln_l("}");
		if (result)
			writer.writeln("public " + getResultType() + " getResult(){return this.result;}");
		writer.writeln_l("}");
		return writer.toString();
	}
}
