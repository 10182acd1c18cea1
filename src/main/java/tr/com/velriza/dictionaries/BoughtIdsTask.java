/*
 * Turns the comma list in group 2 of an already matched fullpack matcher into catalog products: "
 * 4, 7" splits to "4" and " 7", and each is trimmed and looked up.
 */
package tr.com.velriza.dictionaries;

import java.util.HashSet;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;

final class BoughtIdsTask implements Callable {

	final Matcher matcher;

	BoughtIdsTask(Matcher matcher) {
		this.matcher = matcher;
	}

	public final HashSet parseBoughtIds() {
		HashSet result = new HashSet();
		String[] boughtIdsArr = matcher.group(2).trim().split(",");
		for (String string : boughtIdsArr) {
			result.add(DictionaryCatalog.getInstance().findProduct(string.trim()));
		}
		return result;
	}

	@Override
	public Object call() {
		return parseBoughtIds();
	}
}
