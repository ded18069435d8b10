/*
 * Base class for the visitors that act on an association's owner end. Subclasses override only the
 * specification hooks they need. The visit reaches those hooks only through
 * handle(JBidirectional), which sends the bidirectional end's domain specification back into this
 * visitor. Every other element kind ends the visit in an empty body.
 */
package dalriVex.codeGeneration.mainGen.functionPropertyHandling;

import java.util.ArrayList;
import java.util.List;

import dalriVex.codeGeneration.auxiliary.GenerationContext;

import metaModel.JAssociation;
import metaModel.JAttributeConnector;
import metaModel.JBidirectional;
import metaModel.JClass;
import metaModel.JClassLink;
import metaModel.JConstrainedTargetConnector;
import metaModel.JException;
import metaModel.JGeneralisation;
import metaModel.JMapConnector;
import metaModel.JOperation;
import metaModel.JOwnerConnector;
import metaModel.JParameter;
import metaModel.JService;
import metaModel.JTypeAdapter;
import metaModel.JUnidirectional;
import metaModel.enumerations.JContainment;
import metaModel.enumerations.JDefault;
import metaModel.enumerations.JInjective;
import metaModel.enumerations.JList;
import metaModel.enumerations.JPartialMap;
import metaModel.enumerations.JSet;
import metaModel.enumerations.JSurjective;
import metaModel.enumerations.JTotalMap;
import metaModel.primitives.JBoolean;
import metaModel.primitives.JInteger;
import metaModel.primitives.JRational;
import metaModel.primitives.JString;
import metaModel.visitorEnabling.GenerationContextInterface;
import metaModel.visitorEnabling.JavaASTVisitor;

/**
 * Base of the visitors that act on the owner end of an association: a bidirectional end leads to
 * its specification, every other element is passed over.
 */
abstract class OwnerEndVisitor implements JavaASTVisitor {

	/**
	 * Each visitor has its own context. Nothing in this class reads it; it is only handed out
	 * through getContext.
	 */
	private final GenerationContext context = new GenerationContext();
	private final List<Exception> exceptions = new ArrayList<>();

	@Override
	public GenerationContextInterface getContext() {
		return context;
	}

	/**
	 * The list itself is returned, not a copy, so callers share this visitor's protocol.
	 */
	@Override
	public List<Exception> getProtocol() {
		return exceptions;
	}

	@Override
	public void handle(JService js) {
	}

	@Override
	public void handle(JClassLink jcl) {
	}

	@Override
	public void handle(JClass jc) {
	}

	@Override
	public void handle(JAssociation ja) {
	}

	@Override
	public void handle(JAttributeConnector jac) {
	}

	@Override
	public void handle(JOperation jo) {
	}

	/**
	 * Only the bidirectional case dispatches further. A unidirectional end stops the visit here,
	 * so no subclass hook runs for it.
	 */
	@Override
	public void handle(JUnidirectional ju) {
	}

	@Override
	public void handle(JBidirectional jb) {
		// Double dispatch: the specification's accept calls back the handle overload for its own
		// kind. A kind that the subclass doesn't override lands in the matching empty body below.
		jb.getDomainEndSpecification().accept(this);
	}

	@Override
	public void handle(JOwnerConnector joc) {
	}

	/**
	 * The four specification hooks are empty here. InheritedContainmentHandlingVisitor, for
	 * example, overrides only containment and surjective, so injective and default ends produce
	 * nothing there.
	 */
	@Override
	public void handle(JInjective ji) {
	}

	@Override
	public void handle(JSurjective js) {
	}

	@Override
	public void handle(JContainment jc) {
	}

	@Override
	public void handle(JDefault jd) {
	}

	/**
	 * Primitive types, map and collection multiplicities, and the remaining kinds are all passed
	 * over.
	 */
	@Override
	public void handle(JInteger ji) {
	}

	@Override
	public void handle(JBoolean jb) {
	}

	@Override
	public void handle(JRational jr) {
	}

	@Override
	public void handle(JString js) {
	}

	@Override
	public void handle(JMapConnector jmc) {
	}

	@Override
	public void handle(JException je) {
	}

	@Override
	public void handle(JConstrainedTargetConnector jctc) {
	}

	@Override
	public void handle(JPartialMap jpm) {
	}

	@Override
	public void handle(JTotalMap jtm) {
	}

	@Override
	public void handle(JList jl) {
	}

	@Override
	public void handle(JSet js) {
	}

	@Override
	public void handle(JTypeAdapter jta) {
	}

	@Override
	public void handle(JParameter jp) {
	}

	@Override
	public void handle(JGeneralisation jg) {
	}
}
