/*
 * Holds one spelling-list entry of type EntryType.SPELL with its list, language, id, engine bytes,
 * path and extras key. It also keeps a SparseArray of string values keyed by sort key, where key 2
 * holds the word given to the constructor.
 */
package com.evrivo.core.folders;

import android.util.SparseArray;

public final class SpellWordRecord extends BaseRecord {
	
	private int listId;
	private String language;
	private Integer wordId;
	private byte[] engine;
	private String path;

	private String extrasKey;

	/**
	 * Raw SparseArray whose entries are stored as String and cast back when read.
	 */
	private SparseArray values = new SparseArray();

	@Override
	public int getType() {
		return EntryType.SPELL;
	}

	public SpellWordRecord(final String value2Display, String language,
                           String sort_keyValue, String path,
                           long time, int listId, Integer wordId, byte[] enginePart, String value, String extrasKey) {
		super(value2Display, sort_keyValue, time);
		this.language = language;
		this.path = path;
		this.listId = listId;
		this.wordId = wordId;
		this.engine = enginePart;
		this.putValue(2, value);
		this.extrasKey = extrasKey;
	}

	public void setListId(int listId) {
		this.listId = listId;
	}

	public void putValue(int sortBy, String value) {
		this.values.put(sortBy, value);
	}

	/**
	 * Returns one value per requested key in the order asked, with null for keys that were never
	 * put.
	 */
	public String[] getValues(int[] sortedBy) {
		String[] values = new String[sortedBy.length];
		for (int i = 0; i < values.length; i++) {
			values[i] = (String) this.values.get(sortedBy[i]);
		}
		return values;
	}

	public String getLanguage() { return this.language; }

	public void clearLanguage() { this.language = null; }

	public int getListId() {return this.listId;}
    
    public Integer getId() {return this.wordId;}

	public byte[] getEngine() {return this.engine;}
	public String getExtrasKey() { return extrasKey; }

	public String getWord() {
		return (String) this.values.get(2);
	}

	/**
	 * SparseArray.clone copies the mapping but not the strings it holds.
	 */
	public SparseArray cloneValues() {
		return values.clone();
	}

	/**
	 * SparseArray keeps its keys sorted, so the keys come out in ascending order.
	 */
	public int[] getKeys() {
		int[] keys = new int[this.values.size()];
		for (int i = 0; i < keys.length; i++)
			keys[i] = this.values.keyAt(i);
		return keys;
	}

	@Override
	public String toString() {
		final StringBuilder builder = new StringBuilder(getClass().getSimpleName()).append('{');
		builder.append(" _id:").append(this.recordId)
					.append(" id:").append(wordId)
					.append(" list:").append(this.listId)
					.append(" word:").append(this.getText())
					.append(" lang:").append(this.language)
					.append(" path:").append(this.path);
		// Each engine byte is printed as two hex digits, so the bytes 10 and -1 appear as 0A FF.
		builder.append(" engine:[");
		for (int i = 0; i < this.engine.length; i++) {
			builder.append(" ").append(String.format("%02X", engine[i]));
		}
		builder.append("...]");
		builder.append(" time:").append(String.valueOf(this.getTimestamp()));
		return builder.toString();
	}
}
