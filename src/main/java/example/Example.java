/*
 * Runs one generation end to end. It builds a model of Item, its subclass Book and a Catalogue
 * linked to items, then connects to the database server. It hands the model to
 * CodeGenerationVisitor with the project folder and the path of the model saved by the previous
 * run. It then lists the generated source files and the generator's protocol, and saves the model
 * for the next run to compare against.
 */
package example;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Properties;
import java.util.stream.Stream;

import com.thoughtworks.xstream.XStream;

import dalriVex.codeGeneration.mainGen.CodeGenerationVisitor;

import db.connection.DBConnectionData;
import db.connection.DBConnectionManager;

import metaModel.JAssociation;
import metaModel.JAttributeConnector;
import metaModel.JBidirectional;
import metaModel.JClass;
import metaModel.JClassLink;
import metaModel.JConstrainedTargetConnector;
import metaModel.JException;
import metaModel.JGeneralisation;
import metaModel.JOperation;
import metaModel.JOwnerConnector;
import metaModel.JParameter;
import metaModel.JService;
import metaModel.JTypeAdapter;
import metaModel.enumerations.JDefault;
import metaModel.enumerations.JPartialMap;
import metaModel.enumerations.JSet;
import metaModel.enumerations.JTotalMap;
import metaModel.primitives.JBoolean;
import metaModel.primitives.JInteger;
import metaModel.primitives.JRational;
import metaModel.primitives.JString;

/**
 * Does the host's part: builds a small service model, opens the database connection, runs the
 * generator into a project folder and saves the model as the previous version for the next run.
 * Usage: Example [project folder], by default target/example-project.
 */
public class Example {

	public static void main(String[] args) throws Exception {
		String projectDir = args.length > 0 ? args[0] : "target/example-project";
		Path previousVersionXml = Paths.get(projectDir, "Shop.xml");
		// The folder must exist before the model's XML can be written into it at the end.
		Files.createDirectories(Paths.get(projectDir));
		JService model = buildModel();

		// Connects to the server, not a database, so a service database can be created first.
		// PersistenceDDLExecuter can later reopen on that database using these stored connection
		// data.
		DBConnectionManager.getTheInstance().openDBConnection(connectionData(""));
		CodeGenerationVisitor generator = new CodeGenerationVisitor(projectDir, previousVersionXml.toString());
		generator.handle(model);
		// Closing here also closes any connection reopened on a service database, since the
		// manager holds just one connection.
		DBConnectionManager.getTheInstance().close();

		// Files.walk throws NoSuchFileException when the generator wrote no src folder.
		try (Stream<Path> files = Files.walk(Paths.get(projectDir, "src"))) {
			files.filter(Files::isRegularFile).sorted().forEach(System.out::println);
		}
		System.out.println("Protocol: " + generator.getProtocol());
		// The model is written only after generation, so during a run the file still holds the
		// previous run's model, and on the first run it may not exist.
		Files.writeString(previousVersionXml, new XStream().toXML(model));
	}

	/**
	 * A shop: abstract items, books that specialise them, a singleton catalogue that lists items,
	 * an operation with a parameter, a return type and an exception.
	 */
	public static JService buildModel() {
		JService shop = new JService("Shop");
		JClass item = new JClass("Item", false);
		item.addAttribute(new JAttributeConnector("name", JString.instance(), new JTotalMap()));
		item.addAttribute(new JAttributeConnector("stock", JInteger.instance(), new JTotalMap()));
		item.addAttribute(new JAttributeConnector("available", JBoolean.instance(), new JTotalMap()));
		// A partial map gives weight an Optional type in the generated class.
		item.addAttribute(new JAttributeConnector("weight", JRational.instance(), new JPartialMap()));
		JException outOfStock = new JException("OutOfStock", "Not enough items in stock");
		JOperation price = new JOperation("price", "Price", "The price of a quantity of the item.", true,
				new JTypeAdapter(JRational.instance(), false), outOfStock);
		price.addFormalParameter(new JParameter("quantity", new JTypeAdapter(JInteger.instance(), false)));
		item.addOperation(price);
		JClass book = new JClass("Book", false);
		book.addAttribute(new JAttributeConnector("isbn", JString.instance(), new JTotalMap()));
		JClass catalogue = new JClass("Catalogue", true);
		catalogue.addAttribute(new JAttributeConnector("title", JString.instance(), new JTotalMap()));
		shop.addClass(item);
		shop.addClass(book);
		shop.addClass(catalogue);
		// The subclass comes first and the superclass second.
		shop.addGeneralisation(new JGeneralisation(book, item));
		// The owner end is bidirectional with a default specification. So InverseGetterGenerator
		// writes an inverse getter returning a set of catalogues for an item.
		shop.addAssociation(new JAssociation("Lists",
				new JOwnerConnector(new JClassLink(catalogue), "catalogue", new JBidirectional(new JDefault())),
				new JConstrainedTargetConnector("items", new JClassLink(item), new JSet()), false));
		// The same exception object is used by the operation and listed at the service.
		shop.addException(outOfStock);
		return shop;
	}

	/**
	 * The connection settings of src/main/resources/database.properties, for the given database
	 * ("" for the server itself).
	 */
	public static DBConnectionData connectionData(String databaseName) throws IOException {
		Properties settings = new Properties();
		// If the resource is missing, getResourceAsStream gives null and load throws a
		// NullPointerException. Missing keys give null settings.
		try (InputStream in = Example.class.getResourceAsStream("/database.properties")) {
			settings.load(in);
		}
		return new DBConnectionData(settings.getProperty("url"), databaseName,
				settings.getProperty("user"), settings.getProperty("password"));
	}
}
