package dalriVex.codeGeneration.auxiliary;

import metaModel.JAssociation;
import metaModel.JRelationType;
import metaModel.JService;
import metaModel.visitorEnabling.GenerationContextInterface;

/**
 * What a visitor is working on: the service, the relation type whose class is being written, the
 * association whose inverse end is handled, the last primitive type's name and the kind of
 * modifier a supervisor method is written for.
 */
public class GenerationContext implements GenerationContextInterface {

	/**
	 * The service, relation type and association are null until their setters run.
	 */
	private JService currentJService;
	private JRelationType currentJRelation;
	private JAssociation currentJAssociation;
	/**
	 * The two names start empty rather than null, so they can be concatenated or tested with
	 * isEmpty before being set.
	 */
	private String temporaryTypeName = "";
	private String modifier = "";

	public JService getCurrentJService() {
		return currentJService;
	}

	public void setCurrentJService(JService currentJService) {
		this.currentJService = currentJService;
	}

	public JRelationType getCurrentJRelation() {
		return currentJRelation;
	}

	public void setCurrentJRelation(JRelationType currentJRelation) {
		this.currentJRelation = currentJRelation;
	}

	public JAssociation getCurrentJAssociation() {
		return currentJAssociation;
	}

	public void setCurrentJAssociation(JAssociation currentJAssociation) {
		this.currentJAssociation = currentJAssociation;
	}

	public String getTemporaryTypeName() {
		return temporaryTypeName;
	}

	public void setTemporaryTypeName(String temporaryTypeName) {
		this.temporaryTypeName = temporaryTypeName;
	}

	public String getModifier() {
		return modifier;
	}

	public void setModifier(String modifier) {
		this.modifier = modifier;
	}
}
