/*
 * Builds a small service in field initialisers and the constructor, fresh for each test because
 * JUnit creates a new instance per test method. It checks JService's queries on generalisation,
 * attributes, associations, operations to implement, type lookup, and operation equality. Each
 * class gets one string attribute named by a single letter, so attribute lists are compared as
 * lists of roles.
 */
package metaModel;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import dalriVex.MDEException;
import metaModel.enumerations.JSet;
import metaModel.enumerations.JTotalMap;
import metaModel.primitives.JInteger;
import metaModel.primitives.JString;

/**
 * Structure queries on Top <- Middle <- Bottom, Sibling <- Top, and Other; Top owns "Owns"
 * (to Other) and is the target of "Refers" (from Other); Top declares the abstract run, which
 * Middle implements.
 */
class JServiceTest {
	/**
	 * s must come before the class fields, because cls and assoc add to it while those fields are
	 * initialised in textual order.
	 */
	private final JService s = new JService("Shop");
	private final JClass top = cls("Top", "a"), middle = cls("Middle", "b"), bottom = cls("Bottom", "c"),
			sibling = cls("Sibling", "d"), other = cls("Other", "e");
	private final JAssociation owns = assoc("Owns", top, other), refers = assoc("Refers", other, top);

	JServiceTest() {
		s.addGeneralisation(new JGeneralisation(middle, top));
		s.addGeneralisation(new JGeneralisation(bottom, middle));
		s.addGeneralisation(new JGeneralisation(sibling, top));
		// run(true) declares the abstract run in Top, and run(false) implements it in Middle with
		// the same signature.
		top.addOperation(run(true));
		middle.addOperation(run(false));
	}

	private JClass cls(String name, String attribute) {
		JClass c = new JClass(name, false);
		c.addAttribute(new JAttributeConnector(attribute, JString.instance(), new JTotalMap()));
		s.addClass(c);
		return c;
	}

	private JAssociation assoc(String name, JClass owner, JClass target) {
		// The owner end is unidirectional with role "o", and the target end is a set with role
		// "t".
		JAssociation a = new JAssociation(name, new JOwnerConnector(new JClassLink(owner), "o", new JUnidirectional()),
				new JConstrainedTargetConnector("t", new JClassLink(target), new JSet()), false);
		s.addAssociation(a);
		return a;
	}

	private static JOperation run(boolean abstrakt) {
		// The flag changes abstractness and the documentation text, and neither takes part in
		// equality, as operationEqualityIsBySignature shows.
		JOperation op = new JOperation("run", "Run", "doc " + abstrakt, abstrakt,
				new JTypeAdapter(JInteger.instance(), false), new JException("Failed", "failed"));
		op.addFormalParameter(new JParameter("times", new JTypeAdapter(JInteger.instance(), true)));
		return op;
	}

	private static List<String> roles(List<JAttributeConnector> attributes) {
		return attributes.stream().map(JAttributeConnector::getRole).collect(Collectors.toList());
	}

	@Test
	void hierarchyQueries() throws MDEException {
		assertSame(middle, s.getDirectGeneralisationsOf(bottom).get(0).getGeneral());
		assertFalse(s.hasGeneralisation(top));
		assertTrue(s.hasGeneralisation(sibling));
		assertTrue(s.hasSpecialisations(middle));
		assertFalse(s.hasSpecialisations(bottom));
		// A class with no generalisation is its own hierarchy top.
		assertSame(top, s.getHierarchyTop(bottom));
		assertSame(other, s.getHierarchyTop(other));
		// The list runs from the top down and ends with the class itself.
		assertEquals(List.of(top, middle, bottom), s.getSuperclassesOf(bottom));
		assertEquals(List.of(top), s.getSuperclassesOf(top));
	}

	@Test
	void cyclicHierarchyIsReported() {
		// Top now specialises Bottom, which closes a cycle; walking up from Middle throws instead
		// of looping.
		s.addGeneralisation(new JGeneralisation(top, bottom));
		assertThrows(MDEException.class, () -> s.getSuperclassesOf(middle));
	}

	@Test
	void attributeQueries() {
		// Bottom's own c is left out, and the order runs from the top down.
		assertEquals(List.of("a", "b"), roles(s.getInheritedAttributes(bottom)));
		assertEquals(List.of(), roles(s.getInheritedAttributes(top)));
		// For Sibling, the whole hierarchy under its top counts: Top, Middle, Bottom and Sibling,
		// giving a to d in that order.
		assertEquals(List.of("a", "b", "c", "d"), roles(s.getDeclaredAttributesInClassHierarchy(sibling)));
		assertEquals(List.of("e"), roles(s.getDeclaredAttributesInClassHierarchy(other)));
	}

	@Test
	void associationQueries() {
		assertEquals(List.of(owns), s.getDeclaredAssociationsOfOwner(top));
		assertEquals(List.of(), s.getDeclaredAssociationsOfOwner(bottom));
		// Bottom inherits Owns from Top through Middle.
		assertEquals(List.of(owns), s.getInheritedAssociationsOfOwner(bottom));
		assertEquals(List.of(refers), s.getAssociationsToTarget(top));
		// Top inherits no association that targets it, while Middle inherits Refers through Top.
		assertEquals(List.of(), s.getInheritedAssociationsToTarget(top));
		assertEquals(List.of(refers), s.getInheritedAssociationsToTarget(middle));
	}

	@Test
	void operationsToImplement() {
		assertTrue(s.isAbstractClass(top));
		// Middle counts as abstract even though it implements run; Bottom, the leaf, does not.
		assertTrue(s.isAbstractClass(middle));
		assertFalse(s.isAbstractClass(bottom));
		// Sibling does not implement run and must do so; Middle implements it, and Bottom has it
		// from Middle.
		assertEquals(Set.of(run(true)), s.getOperationsToImplementIn(sibling));
		assertTrue(s.getOperationsToImplementIn(middle).isEmpty());
		assertTrue(s.getOperationsToImplementIn(bottom).isEmpty());
	}

	@Test
	void relationTypeLookup() throws MDEException {
		assertTrue(s.relationTypeIsPresent("Owns"));
		// getRelationType finds classes by name as well as associations.
		assertSame(middle, s.getRelationType("Middle"));
		assertFalse(s.relationTypeIsPresent("Nothing"));
		assertThrows(MDEException.class, () -> s.getRelationType("Nothing"));
	}

	@Test
	void operationEqualityIsBySignature() {
		// copy differs from run(true) only in abstractness and documentation, yet it is equal with
		// an equal hash code; an extra parameter makes them differ.
		JOperation copy = run(false);
		assertEquals(run(true), copy);
		assertEquals(run(true).hashCode(), copy.hashCode());
		copy.addFormalParameter(new JParameter("more", new JTypeAdapter(JInteger.instance(), false)));
		assertNotEquals(run(true), copy);
	}
}
