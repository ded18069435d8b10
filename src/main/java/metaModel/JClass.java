package metaModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import metaModel.visitorEnabling.JavaASTVisitor;

/**
 * A class of the model with its declared attributes and operations; generalisations and
 * associations are held by the service.
 */
public class JClass extends JRelationType {
	private final boolean singleton;
	/**
	 * Only attributes declared here; inherited ones come from JService.getInheritedAttributes,
	 * hierarchy columns from getDeclaredAttributesInClassHierarchy.
	 */
	private final List<JAttributeConnector> attributes = new ArrayList<>();
	private final List<JOperation> operations = new ArrayList<>();

	public JClass(String name, boolean singleton) {
		super(name);
		this.singleton = singleton;
	}

	public boolean isSingleton() {
		return singleton;
	}

	@Override
	public Boolean isClass() {
		return true;
	}

	public List<JAttributeConnector> getDeclaredAttributes() {
		return Collections.unmodifiableList(attributes);
	}

	public List<JOperation> getOperations() {
		return Collections.unmodifiableList(operations);
	}

	/**
	 * Compares by equals, that is by signature, so it also finds operations of another object graph.
	 */
	public boolean containsOperation(JOperation operation) {
		return operations.contains(operation);
	}

	public void addAttribute(JAttributeConnector attribute) {
		// No duplicate check: adding an attribute twice lists it twice, also among the hierarchy's
		// columns.
		attributes.add(attribute);
	}

	public void addOperation(JOperation operation) {
		// Abstract operations added here make JService.isAbstractClass true for this class.
		operations.add(operation);
	}

	@Override
	public void accept(JavaASTVisitor v) {
		v.handle(this);
	}
}
