/*
 * Reads typed values from an application's manifest metadata Bundle under keys of the form
 * "open.dictionary.api.<componentType>_<index>_<metaKey>", where each enum value contributes its
 * toString text. Maps are stored as hex-encoded Properties text and decoded into a HashMap.
 */
package com.torvibex.dictionaryapi;

import android.content.pm.ApplicationInfo;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.Properties;

final class MetaDataReader {
	
	static String buildKey(ComponentType componentType, String index, MetaKey metaKey) {
		return "open.dictionary.api." + componentType + "_" + index + "_" + metaKey;
	}
	
	static boolean readBoolean(ApplicationInfo appInfo, ComponentType componentType, 
			String index, MetaKey metaKey) {
		// Bundle.getBoolean gives false for a missing key.
		return appInfo.metaData.getBoolean(buildKey(componentType, index, metaKey));
	}
	
	private static byte[] hexToBytes(String hex) {
        // Each byte takes two hex digits, so "4142" gives two bytes; an odd final digit is
        // dropped.
        byte[] bytes = new byte[hex.length() / 2];
        
        for (int i =  0; i < bytes.length; i++) {
	        bytes[i] = Integer.valueOf(hex.substring(2 * i, 2 * i + 2), 16).byteValue();
        }
        
        return bytes;
	}
	
	static String readString(ApplicationInfo appInfo, ComponentType componentType, 
			String index, MetaKey metaKey) {
		// A missing key makes this throw a NullPointerException; readMap catches it, and other
		// callers get the exception.
		return appInfo.metaData.get(buildKey(componentType, index, metaKey)).toString();
	}
	
    static HashMap readMap(ApplicationInfo appInfo, ComponentType componentType, 
    		String index, MetaKey metaKey) {
    	Properties properties = new Properties();
    	
    	try {
            // Properties.load(InputStream) reads the bytes as ISO-8859-1 key=value lines; a
            // missing key, a bad hex digit or a load error all leave the map empty.
            properties.load(new ByteArrayInputStream(
            		hexToBytes(readString(appInfo, componentType, index, metaKey))));
        } catch (Exception e) {
        	// unreadable data leaves the map empty
        }
    	
        return new HashMap(properties);
    }

    static boolean hasValue(ApplicationInfo appInfo, ComponentType componentType, String index, MetaKey metaKey) {
    	Object value = appInfo.metaData.get(buildKey(componentType, index, metaKey));
    	// A missing value and a value that is blank after trimming both count as absent.
    	return value != null && value.toString().trim().length() > 0;
    }
}
