/*
 * Reads a dictionary's ivs_id generic value, giving null when the key is missing or holds the text
 * "null".
 */
package tr.com.velriza.dictionaries;

public enum IvsIdProperty {

	IVS_ID("ivs_id");

	private final String key;

	private IvsIdProperty(String key) {
		this.key = key;
	}

	public static String getIvsId(Dictionary2 dictionary) {
		String ivsId = dictionary.getGenericVars().optString(IVS_ID.key, null);
		return "null".equals(ivsId) ? null : ivsId;
	}
}
