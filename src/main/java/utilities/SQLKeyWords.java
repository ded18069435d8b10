/*
 * Singleton set of lowercase words checked as SQL keywords. The set is filled once, when the class
 * is loaded, and is afterwards only read through isKeyWord.
 */
package utilities;

import java.util.SortedSet;
import java.util.TreeSet;

public class SQLKeyWords {
	private static SQLKeyWords theInstance = new SQLKeyWords();
	
	/**
	 * A TreeSet, so any word added twice in fillSet is kept as a single entry.
	 */
	private SortedSet<String> words;

	private SQLKeyWords() {
		fillSet();
	}

	public static SQLKeyWords getInstance() {
		return theInstance;
	}
	
	/**
	 * The argument is lowercased first, so SELECT and Select both match select; a null argument
	 * throws NullPointerException.
	 */
	public boolean isKeyWord(String test) {
		return words.contains(test.toLowerCase());
	}

	private void fillSet() {
		words = new TreeSet<String>();
		// Besides SQL keywords, the set also holds id and typekey, so isKeyWord reports these
		// names as keywords too.
		words.add("id");
		words.add("typekey");
		words.add("by");
		words.add("exists");
		words.add("primary");
		words.add("alter");
		words.add("and");
		words.add("fetch");
		words.add("as");
		words.add("foreign");
		words.add("from");
		words.add("select");
		words.add("cascade");
		words.add("group");
		words.add("having");
		words.add("in");
		words.add("column");
		words.add("index");
		words.add("insert");
		words.add("constraint");
		words.add("into");
		words.add("join");
		words.add("key");
		words.add("create");
		words.add("left");
		words.add("like");
		words.add("table");
		words.add("cursor");
		words.add("database");
		words.add("not");
		words.add("null");
		words.add("default");
		words.add("of");
		words.add("delete");
		words.add("union");
		words.add("unique");
		words.add("update");
		words.add("drop");
		words.add("values");
		words.add("view");
		words.add("order");
		words.add("outer");
		words.add("where");
		words.add("with");
	}

	
}
