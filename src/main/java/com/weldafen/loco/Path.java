/*
 * Builds file-system paths under AppConfig.getDir(): cache and data folders, an XML file name for
 * the languages list, and cache file names derived from URLs. Parts are joined by plain
 * concatenation, so getDir() must end with a separator for the paths to nest.
 */
package com.weldafen.loco;

import android.annotation.SuppressLint;

import ua.at.tsvetkov.application.AppConfig;

public class Path {

	public static final String DIR_CACHE = "cache/";
	public static final String DIR_DATA = "data/";
	private static final String XML = ".xml";
	private static final String FILE_LANGUAGES = "Languages";
	
	public static String getCashDir() {
		return AppConfig.getDir() + DIR_CACHE;
	}
	
	public static String getDataDir() {
		return AppConfig.getDir() + DIR_DATA;
	}
	
	/**
	 * This yields getDir() + "data/" + "Languages.xml".
	 */
	public static String getLanguagesFN() {
		return buildXmlFileName(FILE_LANGUAGES);
	}

	public static String getCashedFileFN(String url) {
		return getCashDir() + getFileNameFromUrl(url);
	}
	
	@SuppressLint("DefaultLocale")
	private static String buildXmlFileName (String... parts) {
		return buildFromParts(
				getDataDir(),
				buildFromParts(parts), 
				XML);
	}
	
	/**
	 * Parts are appended in order with no separator.
	 */
	private static String buildFromParts(String ... parts) {
		StringBuilder result = new StringBuilder();
		for (int i = 0; i < parts.length; i++) {
			result.append(parts[i]);
		}
		return result.toString();
	}
	
	/**
	 * For example, "a/b/c.png" gives "c.png". With no slash, lastIndexOf returns -1, so the whole
	 * string is returned. A trailing slash gives an empty name.
	 */
	public static String getFileNameFromUrl(String url) {
		return url.substring(url.lastIndexOf("/") + 1);
	}
}
