package dalriVex.codeGeneration.oRVariants;

import metaModel.JClass;
import metaModel.JService;

/**
 * How the objects of a class are mapped onto tables.
 */
public interface ORVariant {

	/**
	 * The name of the table that holds the objects of jClass within jService.
	 */
	String getTableName(JService jService, JClass jClass);
}
