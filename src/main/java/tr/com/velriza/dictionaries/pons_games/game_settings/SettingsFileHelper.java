/*
 * Keeps the per-key JSON settings files for games in a "games" folder under the app's files
 * directory and turns them into word lists. loadSettingsWithFallback makes sure the words and
 * topics files exist, imports a language-pair file set into them when one is present, and parses
 * both. Importing resolves each entry against the dictionary engine, adding its global index and
 * encoded data and dropping entries it cannot find, then deletes the source file.
 * buildVisibleItems maps each saved path to a catalog entry and expands groups level by level
 * until only words remain. Paths are lists of child indices, written as keys like "2.5.".
 */
package tr.com.velriza.dictionaries.pons_games.game_settings;

import android.text.TextUtils;
import android.util.Pair;

import com.torvibex.dictionary.LaunchApplication;
import com.evrivo.core.BlobEncoder;
import com.evrivo.wrappers.engine.JNIEngine;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tr.com.velriza.dictionaries.engine.DictionaryEntry;
import tr.com.velriza.dictionaries.engine.GameEngineLoader;

public final class SettingsFileHelper
{
	/**
	 * @return pair of settings file paths
	 */
	public static Pair loadSettings(final String defaultPreferenceKey)
	{
		// Names follow buildSettingsFileName; either path is null when the folder or file cannot
		// be created.
		final String w = buildSettingsFileName(defaultPreferenceKey, "words");
		final String t = buildSettingsFileName(defaultPreferenceKey, "topics");
		
		Pair settings = new Pair(ensureSettingsFile(w), ensureSettingsFile(t));
		return settings;
	}
	
	public static 
	Pair loadSettingsWithFallback(final String defaultPreferenceKey, final String lang, final String to)
	{
		final String w = buildSettingsFileName(defaultPreferenceKey, "words");
		final String t = buildSettingsFileName(defaultPreferenceKey, "topics");
		
		final String wFilename = ensureSettingsFile(w);
		final String tFilename = ensureSettingsFile(t);
		
		// Tries the pair files named lang then to; if that set is missing or fails, tries the
		// reverse order. When neither exists the files stay as they were.
		if(!copySettingsFiles(wFilename, tFilename, lang, to))
		{
			copySettingsFiles(wFilename, tFilename, to, lang);
		}
		
		JSONArray words = null;
		JSONArray topics = null;
		
		// A read or parse error leaves the affected array null in the returned pair; if the words
		// file fails, topics is not read at all.
		try
		{
			words = readSettingsArray(wFilename);
			topics = readSettingsArray(tFilename);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		catch(JSONException e)
		{
			e.printStackTrace();
		}
		
		return new Pair(words, topics);
	}
	
	private static 
	String readFile(File file) throws IOException
	{
		final StringBuilder builder = new StringBuilder();
		
		FileReader wordsFileStream = new FileReader(file.getAbsolutePath());
		BufferedReader reader = new BufferedReader(wordsFileStream);
		
		try
		{
			String line;
			// Lines are joined with no separator, so content must not rely on line breaks.
			while ((line = reader.readLine()) != null)
			{
				builder.append(line);
			}
		}
		finally
		{
			wordsFileStream.close();
			reader.close();
		}
		
		return builder.toString();
	}
	
	private static 
	String buildSettingsFileName(String prefix, String entryType)
	{
		// E.g. prefix "2" and "words" give "settings_2_words.json".
		return String.format("settings_%s_%s.json", prefix, entryType);
	}
	
	public static 
	String listToHierarchyKey(final List selectedIds)
	{
		// [2, 5] gives "2.5."; an empty list gives an empty key. The trailing dot is what the
		// prefix checks in GameCatalogAdapter rely on.
		String hierarchyKey = "";
		
		for (int j = 0; j < selectedIds.size(); j++)
		{
			hierarchyKey += ((Integer) selectedIds.get(j)).toString() + ".";
		}
		
		return hierarchyKey;
	}
	
	public static 
	String arrayToHierarchyKey(final JSONArray ierarhy)
	{
		String hierarchyKey = "";
		
		// Same format from a JSON array; an element that cannot be read is left out silently.
		for (int j = 0; j < ierarhy.length(); j++)
		{
			try
			{
				hierarchyKey += ierarhy.getString(j) + ".";
			}
			catch (Exception e)
			{
				
			}
		}
		
		return hierarchyKey;
	}
	
	/**
	 * Returns the flat list of word entries selected by the saved topics and words, or an empty
	 * list when no loader opens or nothing matches. visibleSelectedIds holds each item's path at
	 * the same index as visibleItems throughout.
	 */
	public static 
	List buildVisibleItems(JSONArray words, JSONArray topics, final String lang, final String to)
	{
		List visibleItems = new ArrayList();
		
		{
			GameEngineLoader loader = GameEngineLoader.forWords(lang, to);
			
			if (loader == null) {
				visibleItems = new ArrayList();
			} 
			else 
			{
				final List visibleSelectedIds = new ArrayList();
				
				for (int i = 0; i < topics.length(); i++) 
				{
					try 
					{
						final JSONObject object = topics.getJSONObject(i);
						JSONArray ierarhy = null;
						
						try 
						{
							ierarhy = object.getJSONArray("ierarhy");
						} catch (Exception e) 
						{
						
						}
						
						List selectedIds = new ArrayList();
						
						if (ierarhy != null) 
						{
							for (int p = 0; p < ierarhy.length(); p++) 
							{
								selectedIds.add(ierarhy.getInt(p));
							}
						}
						
						// An entry with no "ierarhy" names no topic and is skipped.
						if (selectedIds.isEmpty())
						{
							continue;
						}
						
						// The last path element is the entry's index within its parent, so the
						// parent level is searched and that index picked, e.g. [1, 4] searches [1]
						// and takes item 4.
						final int topicIndex = ((Integer) selectedIds.get(selectedIds.size() - 1)).intValue();
						selectedIds.remove(selectedIds.size() - 1);
						final List itemsTopics = loader.search(selectedIds);
						
						// A product that is neither a known type nor store-only gets only
						// unflagged topics; otherwise every topic is added. The two tests are
						// exact opposites, so one branch runs.
						if (!LaunchApplication.getCurrentProduct().isKnownType() && !LaunchApplication.getCurrentProduct().isStoreOnly()) 
						{
							if (!((DictionaryEntry) itemsTopics.get(topicIndex)).getFlag()) {
								visibleItems.add(itemsTopics.get(topicIndex));
								
								ArrayList z_idTemp = new ArrayList();
								z_idTemp.addAll(selectedIds);
								z_idTemp.add(Integer.valueOf(topicIndex));
								visibleSelectedIds.add(z_idTemp);
							}
						}
						
						if (LaunchApplication.getCurrentProduct().isKnownType() || LaunchApplication.getCurrentProduct().isStoreOnly()) 
						{
							visibleItems.add(itemsTopics.get(topicIndex));
							
							ArrayList z_idTemp = new ArrayList();
							z_idTemp.addAll(selectedIds);
							z_idTemp.add(Integer.valueOf(topicIndex));
							visibleSelectedIds.add(z_idTemp);
						}
						
					} catch (JSONException e) 
					{
						
					}
				}
				
				for (int i = 0; i < words.length(); i++) 
				{
					try 
					{
						final JSONObject object = words.getJSONObject(i);
						JSONArray ierarhy = null;
						
						try 
						{
							ierarhy = object.getJSONArray("ierarhy");
						} 
						catch (Exception e) 
						{
						
						}
						
						List selectedIds = new ArrayList();
						
						if (ierarhy != null) 
						{
							for (int p = 0; p < ierarhy.length(); p++) 
							{
								selectedIds.add(ierarhy.getInt(p));
							}
						}
						
						if (selectedIds.isEmpty())
						{
							continue;
						}
						
						final int wordIndex = ((Integer) selectedIds.get(selectedIds.size() - 1)).intValue();
						selectedIds.remove(selectedIds.size() - 1);
						final List entries = loader.search(selectedIds);
						
						// A word may be added by the demo check and again by the license or trial
						// check.
						if (LaunchApplication.isDemo() && !((DictionaryEntry) entries.get(wordIndex)).getFlag()) 
						{
								visibleItems.add(entries.get(wordIndex));
						}
						
						if (LaunchApplication.hasLicense()) 
						{
							visibleItems.add(entries.get(wordIndex));
						}
						else if (LaunchApplication.isTrial()) 
						{
							visibleItems.add(entries.get(wordIndex));
						}
						
						ArrayList z_idTemp = new ArrayList();
						z_idTemp.addAll(selectedIds);
						z_idTemp.add(Integer.valueOf(wordIndex));
						// Pads paths up to the item count so the lists stay aligned: one path per
						// added copy, none when the word was skipped.
						while (visibleSelectedIds.size() < visibleItems.size())
							visibleSelectedIds.add(z_idTemp);
						
					} catch (JSONException e) {
						
					}
				}
				
				List in = new ArrayList();
				in.addAll(visibleItems);
				
				if (in.size() == 0) {
					visibleItems = new ArrayList();
				}
				else 
				{
					// expand groups into their children until only words remain
					do 
					{
						// Walks from the end so removing index z never shifts entries still to be
						// visited; children are appended past the end with their path plus child
						// index, e.g. group [1] with 3 children gives [1, 0], [1, 1], [1, 2], and
						// the group is removed from both lists. Children that are groups are
						// expanded on the next pass.
						for (int z = visibleItems.size() - 1; z >= 0; z--) 
						{
							if (!((DictionaryEntry) visibleItems.get(z)).isWordEntry()) 
							{
								final List children = new ArrayList();
								children.addAll(loader.search((List) visibleSelectedIds.get(z)));
								
								for (int j = 0; j < children.size(); j++) 
								{
									in.add(children.get(j));
									
									ArrayList z_idTemp = new ArrayList();
									z_idTemp.addAll((Collection) visibleSelectedIds.get(z));
									z_idTemp.add(Integer.valueOf(j));
									visibleSelectedIds.add(z_idTemp);
								}
								visibleSelectedIds.remove(z);
								in.remove(z);
							}
						}
						
						visibleItems.clear();
						visibleItems.addAll(in);
					} 
					while (containsGroups(visibleItems));
					loader.close();
				}
			}
		}
		
		return visibleItems;
	}
	
	/**
	 * True when any entry is not a word; scans the whole list.
	 */
	private static boolean containsGroups(List list)
	{
		boolean thereIsGroups = false;
		for (DictionaryEntry e : (List<DictionaryEntry>)list)
		{
			if (!e.isWordEntry())
			{
				thereIsGroups = true;
			}
		}
		return thereIsGroups;
	}
	
	/**
	 * Returns a new array without the given index, e.g. length 3 and index 1 keep items 0 and 2;
	 * an out-of-range index throws IndexOutOfBoundsException.
	 */
	private static JSONArray removeItemAt(JSONArray array, int indexToRemove) throws JSONException
	{
		if(indexToRemove < 0 || indexToRemove > array.length() - 1)
		{
			throw new IndexOutOfBoundsException();
		}
		
		final JSONArray result = new JSONArray();
		final int length = array.length();
		
		for(int i = 0; i < length; i++)
		{
			if(i != indexToRemove)
			{
				result.put(array.get(i));
			}
		}
		
		return result;
	}
	
	/**
	 * Writes the source file's contents, with global indexes attached, to the path name, then
	 * deletes the source once the writer is closed, so a pair file is imported only once.
	 */
	private static void writeFile(String name, File f) throws IOException
	{
		FileWriter fwriter = new FileWriter(name);
		try
		{
			fwriter.write(attachGlobalIndexes(readFile(f)));
		}
		finally
		{
			fwriter.close();
		}
		f.delete();
	}
	
	/**
	 * Uses the current product's langFrom and langTo, not the codes passed to the callers.
	 */
	private static String attachGlobalIndexes(final String data)
	{
		GameEngineLoader forWords = GameEngineLoader.forWords(LaunchApplication.getCurrentProduct().langFrom, LaunchApplication.getCurrentProduct().langTo);
		
		final JNIEngine jni = forWords.getEngine();
		jni.enterLevel(-1);
		
		JSONArray array = null;
		
		try
		{
			array = new JSONArray(data);
			
			// Walks backwards because removeItemAt returns a shorter array, which keeps indexes
			// below i valid.
			for(int i = array.length() - 1; i >= 0; i--)
			{
				jni.enterLevel(-1);
				JSONObject object = array.getJSONObject(i);
				String name = object.getString("name");
				JSONArray ierarhy = object.getJSONArray("ierarhy");
				
				// Enters each path element but the last, which is the entry's own position, then
				// looks the entry up by name among the words at that level.
				if(ierarhy.length() > 1)
				{
					for (int s = 0; s < ierarhy.length() - 1; s++)
					{
						jni.enterLevel(ierarhy.getInt(s));
					}
				}
				
				int global = -1;
				
				for(int z = 0; z < jni.getWordCount(); z++)
				{
					if(jni.getWordText(z, 0).equals(name))
					{
						global = jni.getCurrentLocalization();
						break;
					}
				}
				
				// An entry whose name is not found at its level is dropped.
				if(global == -1)
				{
					array = removeItemAt(array, i);
				}
				else
				{
					object.put("globalindex", global);
					
					final byte[] blob = jni.getData(global);
					final String blobStr = BlobEncoder.encode(blob);
					object.put("Blob", blobStr);
				}
			}
			
			// Any failure skips the rest of the loop; entries already processed keep their added
			// fields, and the array as far as it got is returned.
			forWords.close();
		}
		catch (Exception e)
		{
			
		}
		
		// Data that cannot be parsed gives an empty list.
		return array != null ? array.toString() : "[]";
	}
	
	private static String buildPairFileName(final String sourceLanguage, final String targetLanguage, final String entryType)
	{
		// E.g. "xx", "yy" and "words" give "settingsxxyy_words.json".
		return String.format("settings%s%s_%s.json", sourceLanguage, targetLanguage, entryType);
	}
	
	private static 
	boolean copySettingsFiles(final String dstW, final String dstT, final String lang, final String to)
	{
		final File dir = new File(LaunchApplication.getInstance().getFilesDir(), "games");
		final File srcW = new File(dir, buildPairFileName(lang, to, "words"));
		final File srcP = new File(dir, buildPairFileName(lang, to, "topics"));
		
		// Both pair files must exist; topics are written before words, and true means both writes
		// finished.
		if (srcP.exists() && srcW.exists())
		{
			try
			{
				writeFile(dstT, srcP);
				writeFile(dstW, srcW);
				return true;
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		
		return false;
	}
	
	private static 
	String ensureSettingsFile(final String file)
	{
		final File dir = new File(LaunchApplication.getInstance().getFilesDir(), "games");
		
		// Creates the games folder when missing; null is returned if it cannot be made or the file
		// cannot be created. A new file is empty, which readSettingsArray reads as an empty array.
		if (!dir.isDirectory() && !dir.mkdir())
		{
			return null;
		}
		
		File f = new File(dir, file);
		if (!f.exists())
		{
			try
			{
				if (!f.createNewFile())
				{
					return null;
				}
			}
			catch (IOException e)
			{
				e.printStackTrace();
				return null;
			}
		}
		
		return f.getAbsolutePath();
	}
	
	private static 
	JSONArray readSettingsArray(final String path) throws IOException, JSONException
	{
		final String data = readFile(new File(path));
		if (TextUtils.isEmpty(data))
		{
			return new JSONArray();
		}
		return new JSONArray(data);
	}
}
