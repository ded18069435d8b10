/*
 * Double dispatch interface covering every meta-model element and the primitive types. The model's
 * accept methods decide the traversal order. A visitor keeps its generation state behind
 * getContext and records its problems in getProtocol.
 */
package metaModel.visitorEnabling;

import java.util.List;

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

/**
 * Visitor over the meta model; every model element's accept calls the handle for its own type.
 */
public interface JavaASTVisitor {

	/**
	 * JService.accept calls only this overload, so any walk into classes, associations or
	 * operations must start from the implementation.
	 */
	void handle(JService js);

	void handle(JClassLink jcl);

	void handle(JClass jc);

	void handle(JAssociation ja);

	void handle(JAttributeConnector jac);

	void handle(JOperation jo);

	void handle(JUnidirectional ju);

	void handle(JBidirectional jb);

	/**
	 * JOwnerConnector.accept calls this and then the navigation's accept, so the JUnidirectional
	 * or JBidirectional overload follows immediately.
	 */
	void handle(JOwnerConnector joc);

	void handle(JInjective ji);

	void handle(JSurjective js);

	void handle(JContainment jc);

	void handle(JDefault jd);

	void handle(JInteger ji);

	void handle(JBoolean jb);

	void handle(JRational jr);

	void handle(JString js);

	/**
	 * Reached through JMapConnector's own accept only by subclasses that do not override it;
	 * JAttributeConnector and JConstrainedTargetConnector both override it.
	 */
	void handle(JMapConnector jmc);

	void handle(JException je);

	void handle(JConstrainedTargetConnector jctc);

	void handle(JPartialMap jp);

	void handle(JTotalMap jt);

	void handle(JList jl);

	void handle(JSet js);

	void handle(JTypeAdapter jta);

	void handle(JParameter jp);

	void handle(JGeneralisation jg);

	/**
	 * Returns a marker type with no members, so a caller needs the implementing class's type to
	 * reach any state.
	 */
	GenerationContextInterface getContext();

	/**
	 * The problems met while visiting; visitors record them here instead of stopping.
	 */
	List<Exception> getProtocol();
}
