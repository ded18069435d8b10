/*
 * Builds two texts side by side, the proxy and its interface, and leaves deferred writers open at
 * their import, feature and operation places so that other generators can fill them after
 * createProxyCodeSkeleton. The public section writers start as separate fresh writers and are
 * replaced by deferred ones only when createProxyCodeSkeleton runs, so text written to them before
 * that call never reaches the returned contents. A non-abstract class gets a lazy load from its
 * table, while an abstract one leaves getTheObject to its subclasses' proxies.
 */
package dalriVex.codeGeneration.mainGen;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import db.connection.NoConnectionException;

import metaModel.JAttributeConnector;
import metaModel.JClass;
import metaModel.JService;

import org.ainslec.picocog.PicoWriter;

import utilities.Constants;

/**
 * Writes the proxy <Class>Proxy and the interface I<Class> of a class into the proxies package.
 * The proxy holds the id, loads the object from the class's table on first use and hands every
 * feature and operation on to it; the interface holds the signatures both share. The proxy of a
 * subclass extends the proxy of its superclass, and so do the interfaces.
 */
public class CodeGenerationVisitorProxyGenerator {

	private final String packageName;
	private final JClass jClass;
	private final JService jService;
	private final String tableName;
	private final PicoWriter proxyWriter = new PicoWriter();
	private final PicoWriter interfaceWriter = new PicoWriter();

	public PicoWriter importSectionProxy = new PicoWriter();
	public PicoWriter importSectionInterface = new PicoWriter();
	public PicoWriter extendsSectionProxy = new PicoWriter();
	public PicoWriter featureAccessProxy = new PicoWriter();
	public PicoWriter featureAccessInterface = new PicoWriter();
	public PicoWriter modelersOperationsProxy = new PicoWriter();
	public PicoWriter modelersOperationsInterface = new PicoWriter();
	public PicoWriter loadWriterDataCollector = new PicoWriter();

	public CodeGenerationVisitorProxyGenerator(String packageName, JClass jClass, JService jService,
			String tableName) {
		this.packageName = packageName;
		this.jClass = jClass;
		this.jService = jService;
		this.tableName = tableName;
	}

	public void createProxyCodeSkeleton() throws NoConnectionException, SQLException {
		String name = jClass.getName();
		String proxyName = name + Constants.proxy;
		// top means the class has no generalisation. Only a top proxy declares the id field and
		// getId; subclass proxies pass the id to super. Only the first direct generalisation
		// becomes the superclass.
		boolean top = !jService.hasGeneralisation(jClass);
		boolean abstractClass = jService.isAbstractClass(jClass);
		String general = top ? "" : jService.getDirectGeneralisationsOf(jClass).get(0).getGeneral().getName();
		String importOfClass = "import " + packageName + "." + name + ";";

		start(proxyWriter);
		// This writer is created after the package line, so imports land between the package and
		// the class declaration.
		importSectionProxy = proxyWriter.createDeferredWriter();
		importSectionProxy.writeln(importOfClass);
		proxyWriter.write("public " + (abstractClass ? "abstract " : "") + "class " + proxyName
				+ (top ? "" : " extends " + general + Constants.proxy));
		// Text written to extendsSectionProxy lands right after the class name and its extends
		// clause.
		extendsSectionProxy = proxyWriter.createDeferredWriter();
		proxyWriter.indentRight();
		if (top)
			proxyWriter.writeln("private final Integer " + Constants.id + ";");
		proxyWriter.writeln_r("public " + proxyName + "(Integer id){");
		proxyWriter.writeln(top ? "this.id = id;" : "super(id);");
		proxyWriter.writeln_l("}");
		if (top)
			proxyWriter.writeln("public Integer getId(){return this.id;}");
		// An abstract class is never built from a row, so its proxy only declares getTheObject
		// abstract.
		if (abstractClass)
			proxyWriter.writeln("public abstract " + name + " " + Constants.getTheObject + ";");
		else
			writeLoad(name);
		featureAccessProxy = proxyWriter.createDeferredWriter();
		modelersOperationsProxy = proxyWriter.createDeferredWriter();
		proxyWriter.writeln_l("}");

		start(interfaceWriter);
		importSectionInterface = interfaceWriter.createDeferredWriter();
		importSectionInterface.writeln(importOfClass);
		interfaceWriter.writeln_r("public interface " + Constants.interfaceExtension(name)
				+ (top ? "" : " extends " + Constants.interfaceExtension(general)) + "{");
		if (top)
			interfaceWriter.writeln("public Integer getId();");
		// Unlike the proxy, the interface declares getTheObject whether or not the class is
		// abstract.
		interfaceWriter.writeln("public " + name + " " + Constants.getTheObject + ";");
		featureAccessInterface = interfaceWriter.createDeferredWriter();
		modelersOperationsInterface = interfaceWriter.createDeferredWriter();
		interfaceWriter.writeln_l("}");
	}

	private void start(PicoWriter writer) {
		writer.writeln(Constants.generatorIntroStrictWarning(new Date().toString()));
		writer.writeln("package " + packageName + "." + Constants.packageNameForProxyManagement + ";");
	}

	/**
	 * The object is loaded from its row: loadWriterDataCollector receives the locals read from
	 * the row, inherited attributes first, in the order createAlreadyPersistent takes them.
	 */
	private void writeLoad(String name) {
		importSectionProxy.writeln("import java.sql.ResultSet;");
		importSectionProxy.writeln("import db.executer.PersistenceExecuterFactory;");
		// The arguments are the id first, then the inherited attribute roles, then the declared
		// ones. Each role names a local that text written to loadWriterDataCollector must declare;
		// with inherited name and declared age, the creator call passes this.getId(), name, age.
		List<String> arguments = new ArrayList<>();
		arguments.add("this.getId()");
		for (JAttributeConnector attribute : jService.getInheritedAttributes(jClass))
			arguments.add(attribute.getRole());
		for (JAttributeConnector attribute : jClass.getDeclaredAttributes())
			arguments.add(attribute.getRole());
		proxyWriter.writeln("private " + name + " " + Constants.theObject + ";");
		proxyWriter.writeln_r("public " + name + " " + Constants.getTheObject + "{");
		// The object is loaded at most once per proxy, since after the first successful load it is
		// kept in theObject.
		proxyWriter.writeln("if(this." + Constants.theObject + " == null) this." + Constants.theObject
				+ " = this.load();");
		proxyWriter.writeln("return this." + Constants.theObject + ";");
		proxyWriter.writeln_l("}");
		proxyWriter.writeln_r("private " + name + " load(){");
		proxyWriter.writeln_r("try(ResultSet rs = " + Constants.dmlExecuterObject + ".selectEntryById(\""
				+ tableName + "\", this.getId())){");
		proxyWriter.writeln("rs.next();");
		// This writer is placed after next() and before the return, so the reads written here
		// later see the current row and come before the creator call.
		loadWriterDataCollector = proxyWriter.createDeferredWriter();
		proxyWriter.writeln("return " + name + ".create" + Constants.alreadyPersistent + "("
				+ String.join(", ", arguments) + ");");
		// Any exception thrown in the try block becomes an IllegalStateException that carries the
		// class name, the id and the cause's message.
		proxyWriter.writeln_l("}catch(Exception e){");
		proxyWriter.indentRight();
		proxyWriter.writeln("throw new IllegalStateException(\"Could not load " + name
				+ " \" + this.getId() + \": \" + e.getMessage());");
		proxyWriter.writeln_l("}");
		proxyWriter.writeln_l("}");
	}

	/**
	 * Writes the text to proxy and interface alike.
	 */
	public void synchronousFeatureWrite(String text) {
		// The same text goes to both writers, so it has to read correctly in the interface as well
		// as in the proxy.
		featureAccessProxy.write(text);
		featureAccessInterface.write(text);
	}

	public String getProxyContents() {
		return proxyWriter.toString();
	}

	public String getInterfaceContents() {
		return interfaceWriter.toString();
	}
}
