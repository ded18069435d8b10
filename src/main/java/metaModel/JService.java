package metaModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import dalriVex.MDEException;
import metaModel.visitorEnabling.JavaASTVisitor;

/**
 * The root of a model: classes, associations, generalisations, exceptions and the service's own
 * operations, plus the structure queries the generator asks.
 * Java has single inheritance, so only the first direct generalisation of a class becomes its
 * superclass; the chain queries follow that one. Lists come top of hierarchy first.
 */
public class JService {
	private final String name;
	private final List<JClass> classes = new ArrayList<>();
	private final List<JAssociation> associations = new ArrayList<>();
	private final List<JGeneralisation> generalisations = new ArrayList<>();
	private final List<JException> exceptions = new ArrayList<>();
	private final List<JOperation> operations = new ArrayList<>();

	public JService(String name) {
		this.name = name;
	}

	public void addClass(JClass jClass) {
		classes.add(jClass);
	}

	public void addAssociation(JAssociation association) {
		associations.add(association);
	}

	public void addGeneralisation(JGeneralisation generalisation) {
		generalisations.add(generalisation);
	}

	public void addException(JException exception) {
		exceptions.add(exception);
	}

	public void addOperation(JOperation operation) {
		operations.add(operation);
	}

	public String getName() {
		return name;
	}

	public List<JClass> getClasses() {
		return Collections.unmodifiableList(classes);
	}

	public List<JAssociation> getAssociations() {
		return Collections.unmodifiableList(associations);
	}

	public List<JException> getExceptions() {
		return Collections.unmodifiableList(exceptions);
	}

	/**
	 * The operations of the service itself, not of its classes.
	 */
	public List<JOperation> getOperations() {
		return Collections.unmodifiableList(operations);
	}

	/**
	 * Classes first, then associations.
	 */
	public List<JRelationType> getRelationTypes() {
		// A fresh list each call; changing it leaves the service untouched.
		List<JRelationType> result = new ArrayList<>(classes);
		result.addAll(associations);
		return result;
	}

	public boolean hasAssociations() {
		return !associations.isEmpty();
	}

	public void accept(JavaASTVisitor v) {
		v.handle(this);
	}

	/**
	 * A class is abstract when it declares an abstract operation or has specialisations: only
	 * the leaves of a hierarchy are concrete, as CodeGenerationVisitor's id management has it.
	 */
	public boolean isAbstractClass(JClass jClass) {
		// Only operations the class declares count; inherited abstract operations left open do not
		// make it abstract.
		return hasSpecialisations(jClass) || jClass.getOperations().stream().anyMatch(JOperation::isAbstrakt);
	}

	/**
	 * In insertion order; element 0 becomes the superclass.
	 */
	public List<JGeneralisation> getDirectGeneralisationsOf(JClass jClass) {
		// Identity match, so a JGeneralisation must hold the very JClass objects added to the
		// service.
		return generalisations.stream()
				.filter(g -> g.getSpecific() == jClass)
				.collect(Collectors.toList());
	}

	public boolean hasGeneralisation(JClass jClass) {
		return generalisations.stream().anyMatch(g -> g.getSpecific() == jClass);
	}

	public boolean hasSpecialisations(JClass jClass) {
		return generalisations.stream().anyMatch(g -> g.getGeneral() == jClass);
	}

	/**
	 * Follows the first generalisation up.
	 */
	public JClass getHierarchyTop(JClass jClass) {
		List<JClass> chain = superclassChain(jClass);
		// A class without a generalisation is its own top.
		return chain.isEmpty() ? jClass : chain.get(0);
	}

	/**
	 * The class itself and all its ancestors through every direct generalisation, each ancestor
	 * before its descendants, so the class comes last.
	 */
	public List<JClass> getSuperclassesOf(JClass jClass) throws MDEException {
		List<JClass> result = new ArrayList<>();
		// path holds the classes on the current recursion branch, result those finished.
		collectSuperclasses(jClass, new ArrayList<>(), result);
		return result;
	}

	private void collectSuperclasses(JClass jClass, List<JClass> path, List<JClass> result)
			throws MDEException {
		// A class met again on its own branch means the generalisations form a cycle.
		if (path.contains(jClass))
			throw new MDEException("Cyclic generalisation at class " + jClass.getName());
		// Already collected through another generalisation; skipping keeps each ancestor once in a
		// diamond.
		if (result.contains(jClass))
			return;
		path.add(jClass);
		for (JGeneralisation g : getDirectGeneralisationsOf(jClass))
			collectSuperclasses(g.getGeneral(), path, result);
		path.remove(path.size() - 1);
		// Added after its ancestors, so for C extends B extends A the result is [A, B, C].
		result.add(jClass);
	}

	/**
	 * Inherited(sub) = inherited(super) + declared(super), matching the super constructor's
	 * parameters.
	 */
	public List<JAttributeConnector> getInheritedAttributes(JClass jClass) {
		List<JAttributeConnector> result = new ArrayList<>();
		// Top first: for C extends B extends A, A's attributes come before B's; C's own are not
		// included.
		for (JClass ancestor : superclassChain(jClass))
			result.addAll(ancestor.getDeclaredAttributes());
		return result;
	}

	/**
	 * The attributes of every class sharing the hierarchy top, in service order: the columns of
	 * the top's table.
	 */
	public List<JAttributeConnector> getDeclaredAttributesInClassHierarchy(JClass jClass) {
		JClass top = getHierarchyTop(jClass);
		List<JAttributeConnector> result = new ArrayList<>();
		// Includes the top itself, as its hierarchy top is itself.
		for (JClass current : classes)
			if (getHierarchyTop(current) == top)
				result.addAll(current.getDeclaredAttributes());
		return result;
	}

	public List<JAssociation> getDeclaredAssociationsOfOwner(JClass jClass) {
		return associations.stream()
				.filter(a -> a.getOwner().getOwnerType().getReferencedJClass() == jClass)
				.collect(Collectors.toList());
	}

	public List<JAssociation> getInheritedAssociationsOfOwner(JClass jClass) {
		List<JAssociation> result = new ArrayList<>();
		for (JClass ancestor : superclassChain(jClass))
			result.addAll(getDeclaredAssociationsOfOwner(ancestor));
		return result;
	}

	public List<JAssociation> getAssociationsToTarget(JClass jClass) {
		return associations.stream()
				.filter(a -> a.getTarget().getTargetType() instanceof JClassLink
						&& ((JClassLink) a.getTarget().getTargetType()).getReferencedJClass() == jClass)
				.collect(Collectors.toList());
	}

	public List<JAssociation> getInheritedAssociationsToTarget(JClass jClass) {
		List<JAssociation> result = new ArrayList<>();
		for (JClass ancestor : superclassChain(jClass))
			result.addAll(getAssociationsToTarget(ancestor));
		return result;
	}

	/**
	 * Abstract operations of the ancestors that neither the class nor an ancestor below the
	 * declaring one implements (holds as a non-abstract operation equal by signature).
	 */
	public Set<JOperation> getOperationsToImplementIn(JClass jClass) {
		List<JClass> chain = superclassChain(jClass);
		// superclassChain returns a fresh list, so appending the class itself changes nothing
		// shared.
		chain.add(jClass);
		// Keeps first-found order and drops repeats by signature, so an abstract operation
		// declared in A and again in B is listed once.
		Set<JOperation> result = new LinkedHashSet<>();
		// Stops before the last element: the class's own abstract operations are not listed, only
		// those of its ancestors. For chain [A, B, C], an abstract A.f implemented in B is left
		// out.
		for (int i = 0; i < chain.size() - 1; i++)
			for (JOperation op : chain.get(i).getOperations())
				if (op.isAbstrakt() && !implementedBelow(op, chain.subList(i + 1, chain.size())))
					result.add(op);
		return result;
	}

	private static boolean implementedBelow(JOperation op, List<JClass> below) {
		return below.stream().anyMatch(c -> c.getOperations().stream()
				.anyMatch(o -> !o.isAbstrakt() && o.equals(op)));
	}

	public boolean relationTypeIsPresent(String name) {
		// A class wins over an association of the same name, as classes are searched first.
		return getRelationTypes().stream().anyMatch(r -> r.getName().equals(name));
	}

	public JRelationType getRelationType(String name) throws MDEException {
		for (JRelationType current : getRelationTypes())
			if (current.getName().equals(name))
				return current;
		throw new MDEException("No relation type " + name + " in service " + this.name);
	}

	/**
	 * The strict ancestors along the first generalisation, top first.
	 */
	private List<JClass> superclassChain(JClass jClass) {
		List<JClass> result = new ArrayList<>();
		JClass current = jClass;
		// Follows only element 0 of each step; other direct generalisations are not in the chain.
		while (true) {
			List<JGeneralisation> direct = getDirectGeneralisationsOf(current);
			if (direct.isEmpty())
				break;
			current = direct.get(0).getGeneral();
			// Inserted at the front, so the top ends up first.
			result.add(0, current);
		}
		return result;
	}
}
