/*
 * Builds service models in memory, runs CodeGenerationVisitor on each into a temporary project
 * through GeneratedSources.generate, and checks three things: the run's protocol of errors, the
 * syntax of every written file, and pieces of the generated text. The path none.xml is never
 * written here, so these runs have no previous version to merge with. Generation also creates a
 * database named after the service on the server, which is why the databases Zoo and Broken are
 * dropped after every test.
 */
package dalriVex.codeGeneration.mainGen;

import static dalriVex.codeGeneration.mainGen.GeneratedSources.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import dalriVex.MDEException;
import example.Example;
import metaModel.*;
import metaModel.enumerations.*;
import metaModel.primitives.*;

/**
 * Generates whole services and checks what the rules of each part write.
 */
class CodeGenerationVisitorTest {

	/**
	 * JUnit gives each test a fresh, empty folder here, so every file that is checked comes from
	 * that test's own run.
	 */
	@TempDir
	Path project;

	/**
	 * Both names are dropped after every test because each test creates only one of them; DROP
	 * DATABASE IF EXISTS makes dropping the other harmless, and a later run finds no tables left
	 * behind.
	 */
	@AfterEach
	void drop() throws Exception {
		dropDatabase("Zoo");
		dropDatabase("Broken");
	}

	/**
	 * Builds an association whose owner end links to owner with the given role and navigation, and
	 * whose target end has the given type and multiplicity; derived is passed on unchanged.
	 */
	private static JAssociation association(String name, JClass owner, String ownerRole, JNavigation navigation,
			String targetRole, JType target, JMultiplicity multiplicity, boolean derived) {
		return new JAssociation(name, new JOwnerConnector(new JClassLink(owner), ownerRole, navigation),
				new JConstrainedTargetConnector(targetRole, target, multiplicity), derived);
	}

	/**
	 * Inheritance with an abstract operation, a singleton, a 0..1 attribute, an association of
	 * each multiplicity with a bidirectional owner end of each kind, a derived association, an
	 * operation with an exception and a service operation.
	 */
	@Test
	void generatesConsistentService() throws Exception {
		JService zoo = new JService("Zoo");
		JClass animal = new JClass("Animal", false);
		JClass lion = new JClass("Lion", false);
		// Keeper is built with true, which makes it a singleton; the checks below expect it to
		// have no proxy and no constructor command.
		JClass keeper = new JClass("Keeper", true);
		JClass enclosure = new JClass("Enclosure", false);
		JClass tag = new JClass("Tag", false);
		// name is a total map and age a partial one, so age comes out as Optional<Integer> in the
		// Lion constructor checked below.
		animal.addAttribute(new JAttributeConnector("name", JString.instance(), new JTotalMap()));
		animal.addAttribute(new JAttributeConnector("age", JInteger.instance(), new JPartialMap()));
		lion.addAttribute(new JAttributeConnector("roars", JBoolean.instance(), new JTotalMap()));
		keeper.addAttribute(new JAttributeConnector("salary", JRational.instance(), new JTotalMap()));
		JException hungry = new JException("Hungry", "Feed me");
		// feed is abstract (the fourth argument), returns a single Boolean (adapter flag false)
		// and throws Hungry, so Animal is generated abstract and Lion declares feed with throws
		// Hungry.
		JOperation feed = new JOperation("feed", "Feed", "Feeds it.", true,
				new JTypeAdapter(JBoolean.instance(), false), hungry);
		feed.addFormalParameter(new JParameter("amount", new JTypeAdapter(JInteger.instance(), false)));
		animal.addOperation(feed);
		// census is a service operation returning a collection of Animal (adapter flag true); it
		// becomes the Zoo_census command, which calls Zoo.getInstance().census.
		JOperation census = new JOperation("census", "Census", "Counts.", false,
				new JTypeAdapter(new JClassLink(animal), true), null);
		census.addFormalParameter(new JParameter("species", new JTypeAdapter(JString.instance(), false)));
		zoo.addOperation(census);
		for (JClass c : new JClass[] {animal, lion, keeper, enclosure, tag})
			zoo.addClass(c);
		// Lion specialises Animal, so Lion's constructor takes Animal's attributes too and hands
		// them on to super.
		zoo.addGeneralisation(new JGeneralisation(lion, animal));
		// Houses makes Enclosure the containing owner of a list of animals, so enclosure becomes a
		// constructor parameter of Animal and Lion and is registered through HousesSupervisor.
		zoo.addAssociation(association("Houses", enclosure, "enclosure", new JBidirectional(new JContainment()),
				"animals", new JClassLink(animal), new JList(), false));
		// Wears is injective with an optional tag, so Tag's inverse getter returns
		// Optional<Animal>.
		zoo.addAssociation(association("Wears", animal, "wearer", new JBidirectional(new JInjective()),
				"tag", new JClassLink(tag), new JPartialMap(), false));
		// Cares is surjective over a set of enclosures, so Enclosure's constructor takes its
		// keeper, and CaresSupervisor's inverse getter returns a List.
		zoo.addAssociation(association("Cares", keeper, "keeper", new JBidirectional(new JSurjective()),
				"enclosures", new JClassLink(enclosure), new JSet(), false));
		// Favours gives each Lion exactly one Tag, so favourite is a constructor parameter set
		// through FavoursSupervisor, and the inverse getFan returns a Set.
		zoo.addAssociation(association("Favours", lion, "fan", new JBidirectional(new JDefault()),
				"favourite", new JClassLink(tag), new JTotalMap(), false));
		zoo.addAssociation(association("Neighbours", enclosure, "neighbourOf", new JUnidirectional(),
				"neighbours", new JClassLink(enclosure), new JSet(), true));
		zoo.addException(hungry);

		CodeGenerationVisitor generator = generate(zoo, project, project.resolve("none.xml"));

		// The protocol collects the errors of the run, and the string "[]" means it is empty.
		assertEquals("[]", generator.getProtocol().toString());
		assertEquals("[]", syntaxErrors(project).toString());
		// The expected constructor order is id, the owned association ends, the attributes from
		// the top class down, the containing owner, and then objectOnly.
		String lionClass = read(project, "zoo", "Lion.java");
		// Contained and inherited: the owner comes with the attributes and goes on to the super call.
		assertTrue(lionClass.contains("public Lion(Integer id, Tag favourite, String name, Optional<Integer> age, "
				+ "Boolean roars, Enclosure enclosure, boolean objectOnly) throws PersistenceException, ConstraintViolation{"));
		assertTrue(lionClass.contains("super(id, name, age, enclosure, objectOnly);"));
		assertTrue(lionClass.contains("public static Lion createAlreadyPersistent(Integer id, String name, "
				+ "Optional<Integer> age, Boolean roars)"));
		// createAlreadyPersistent passes null for the association ends favourite and enclosure,
		// and true for objectOnly.
		assertTrue(lionClass.contains("return new Lion(id, null, name, age, roars, null, true);"));
		assertTrue(lionClass.contains("public Boolean feed(Integer amount) throws Hungry{"));
		// indexOf gives -1 when the text is missing, so the first condition proves the early
		// return exists and the second that it stands before the call recording favourite.
		int objectOnly = lionClass.indexOf("if(objectOnly) return;");
		assertTrue(objectOnly >= 0 && objectOnly < lionClass.indexOf("FavoursSupervisor.getInstance().set(this, favourite);"));
		String animalClass = read(project, "zoo", "Animal.java");
		assertTrue(animalClass.contains("public abstract class Animal"));
		assertTrue(animalClass.contains("HousesSupervisor.getInstance().add(enclosure, this);"));
		assertTrue(read(project, "zoo", "Enclosure.java").contains("public Enclosure(Integer id, Keeper keeper, boolean objectOnly)"));
		assertTrue(read(project, "zoo", "Tag.java").contains("public Optional<Animal> getWearer() throws PersistenceException{"));
		// Keeper's loading code hands the id from the result row, together with salary, to
		// createAlreadyPersistent.
		assertTrue(read(project, "zoo", "Keeper.java").contains("return Keeper.createAlreadyPersistent(rs.getInt(\"id\"), salary);"));
		// Each inverse getter the classes call is written by the supervisor.
		assertTrue(read(project, "zoo", "relationControl/WearsSupervisor.java").contains("public Optional<IAnimal> getWearer(ITag target){"));
		assertTrue(read(project, "zoo", "relationControl/CaresSupervisor.java").contains("public List<IKeeper> getKeeper(IEnclosure target){"));
		assertTrue(read(project, "zoo", "relationControl/HousesSupervisor.java").contains("public IEnclosure getEnclosure(IAnimal target){"));
		assertTrue(read(project, "zoo", "relationControl/FavoursSupervisor.java").contains("public Set<ILion> getFan(ITag target){"));
		assertFalse(Files.exists(project.resolve("src/generated/zoo/relationControl/NeighboursSupervisor.java")));
		assertTrue(read(project, "zoo", "Enclosure.java").contains("// TODO: Implement Derivation of neighbours."));
		assertFalse(read(project, "zoo", "Zoo.java").contains("Neighbours"));
		// Proxies hand on to the object; a subclass's proxy and interface extend its superclass's.
		String lionProxy = read(project, "zoo", "proxies/LionProxy.java");
		assertTrue(lionProxy.contains("public class LionProxy extends AnimalProxy"));
		assertTrue(lionProxy.contains("this.getTheObject().setRoars(newRoars);"));
		assertTrue(read(project, "zoo", "proxies/ILion.java").contains("public interface ILion extends IAnimal{"));
		assertTrue(read(project, "zoo", "proxies/AnimalProxy.java").contains("public abstract class AnimalProxy"));
		// Keeper is a singleton and gets no proxy.
		assertFalse(Files.exists(project.resolve("src/generated/zoo/proxies/KeeperProxy.java")));
		// Commands: concrete classes' constructors, declared and service operations.
		assertTrue(read(project, "zoo", "commands/Lion_constructor.java").contains(
				"this.result = Lion.createFresh(this.favourite, this.name, this.age, this.roars, this.enclosure);"));
		assertTrue(read(project, "zoo", "commands/Animal_feed.java").contains("this.result = this.receiver.feed(this.amount);"));
		assertTrue(read(project, "zoo", "commands/Zoo_census.java").contains("this.result = Zoo.getInstance().census(this.species);"));
		// Animal is abstract and Keeper a singleton, so neither gets a constructor command.
		assertFalse(Files.exists(project.resolve("src/generated/zoo/commands/Animal_constructor.java")));
		assertFalse(Files.exists(project.resolve("src/generated/zoo/commands/Keeper_constructor.java")));
		assertTrue(read(project, "zoo", "Hungry.java").contains("public class Hungry"));
		// The service class holds no password and gives up with an exception when it can't start.
		String service = read(project, "zoo", "Zoo.java");
		// Example.connectionData supplies the password the generator connects with, and it must
		// not appear as a quoted literal in Zoo.java.
		assertFalse(service.contains("\"" + Example.connectionData("").getPassword() + "\""));
		assertTrue(service.contains("}catch(Exception e){throw new IllegalStateException("));
	}

	/** Accessors that the model lists as operations come from the attribute alone. */
	@Test
	void generatesListedAccessorsOnce() throws Exception {
		// setName and getName match the accessors that the name attribute produces; each must
		// appear exactly once in the class, its proxy and its interface, since a second copy would
		// be a duplicate method.
		JService zoo = new JService("Zoo");
		JClass keeper = new JClass("Keeper", false);
		keeper.addAttribute(new JAttributeConnector("name", JString.instance(), new JTotalMap()));
		JOperation setName = new JOperation("setName", "Set name", "Sets it.", false, null, null);
		setName.addFormalParameter(new JParameter("newName", new JTypeAdapter(JString.instance(), false)));
		keeper.addOperation(setName);
		keeper.addOperation(new JOperation("getName", "Name", "Gets it.", false,
				new JTypeAdapter(JString.instance(), false), null));
		zoo.addClass(keeper);

		CodeGenerationVisitor generator = generate(zoo, project, project.resolve("none.xml"));

		assertEquals("[]", generator.getProtocol().toString());
		assertEquals("[]", syntaxErrors(project).toString());
		for (String file : new String[] {"Keeper.java", "proxies/KeeperProxy.java", "proxies/IKeeper.java"}) {
			String text = read(project, "zoo", file);
			// The file name is passed as the assertion message, so a failure tells which of the
			// three files it was.
			assertEquals(1, count(text, "public void setName("), file);
			assertEquals(1, count(text, "public String getName("), file);
		}
	}

	@Test
	void reportsMisstructuredAssociation() throws Exception {
		// Counts targets the primitive Integer instead of a class link; the run records exactly
		// one MDEException named after the association and does not throw.
		JService broken = new JService("Broken");
		JClass owner = new JClass("Owner", false);
		broken.addClass(owner);
		broken.addAssociation(association("Counts", owner, "owner", new JUnidirectional(),
				"count", JInteger.instance(), new JTotalMap(), false));

		CodeGenerationVisitor generator = generate(broken, project, project.resolve("none.xml"));

		assertEquals(1, generator.getProtocol().size());
		assertTrue(generator.getProtocol().get(0) instanceof MDEException);
		assertTrue(generator.getProtocol().get(0).getMessage().startsWith("Misstructured Association Counts"));
	}
}
