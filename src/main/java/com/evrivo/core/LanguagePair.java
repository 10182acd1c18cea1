/*
 * Holds a source and a target Language. It can be built from numeric ids, from two Language values
 * or from a code string, and equals compares the two Language references.
 */
package com.evrivo.core;

import java.io.Serializable;

/**
 * Пара языков
 */
public final class LanguagePair implements Serializable {
	private static final long serialVersionUID = 1L;

	public LanguagePair(int tag1, int tag2) {
		this.from = Language.fromId(tag1);
		this.to = Language.fromId(tag2);
	}

    public LanguagePair(Language from, Language to) {
        this.from = from; this.to = to;
    }

	/**
	 * Accepts three layouts by length: 5 chars are two short codes around a separator, 8 chars are
	 * two 4-char long codes, and 9 chars are two long codes split at index 4 ("abcd-efgh" gives
	 * "abcd" and "efgh"); any other length leaves both languages null.
	 */
	public LanguagePair(String code) {
		if (code.length() == 5) { // xx-xx
			from = Language.fromCode(code.substring(0, 2));
			to = Language.fromCode(code.substring(3, 5));
		} else if (code.length() == 8) { // xxxxxxxx
			from = Language.byLongCode(code.substring(0, 4));
			to = Language.byLongCode(code.substring(4, 8));
		} else if (code.length() == 9) { // xxxx-xxxx
			from = Language.byLongCode(code.substring(0, 4));
			to = Language.byLongCode(code.substring(5, 9));
		}
	}

	public final String toCodeString() {
		return from.code + "-" + to.code;
	}

    public Language getFrom() { return from; }

    public Language getTo() {
        return to;
    }

	private Language from, to;

	@Override
	public boolean equals(Object o) {
		if (o instanceof LanguagePair) {
			LanguagePair lp = (LanguagePair)o;
			if (lp.from == from && lp.to == to) return true;
		}
		return false;
	}

	@Override
	public int hashCode() {
		return (from.code + "-" + to.code).hashCode();
	}

    @Override
    public String toString() {
        return from.getName() + "-" + to.getName();
    }
}
