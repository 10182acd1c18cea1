package tr.com.velriza.dictionaries;

/**
 * Receives selection and download state changes for a dictionary.
 */
public interface DictionaryActionListener {
	/**
	 * @param item the dictionary
	 */
	void onItemSelected(Dictionary2 item);
	/**
	 * @param item the dictionary
	 * @param state its download state
	 */
	void onStateChanged(Dictionary2 item,DictionaryStatus state);
}
