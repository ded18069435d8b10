package dalriVex.codeGeneration.oRVariants;

import metaModel.JClass;
import metaModel.JService;

/**
 * One table per hierarchy: a class is stored in the table of its hierarchy top, named by that
 * class.
 */
public class ORVariantTG implements ORVariant {

	@Override
	public String getTableName(JService jService, JClass jClass) {
		// Every class of one hierarchy maps to the same table; for example, Book under Item gives
		// "Item".
		return jService.getHierarchyTop(jClass).getName();
	}
}
