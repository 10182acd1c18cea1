package com.torvibex.dictionaryapi;

/**
 * Listener a client hands over with a dictionary; {@link DictionaryInfo} keeps it with the
 * dictionary.
 */
public interface DictionaryListener {
}
