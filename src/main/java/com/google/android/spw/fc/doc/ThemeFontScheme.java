/*
 * Resolves theme font references such as "majorAscii" or "minorEastAsia" to font names. The major
 * or minor prefix selects one set of fields, and the remainder of the reference selects the Latin,
 * East Asian or complex-script name, or a per-script map entry.
 */
package com.google.android.spw.fc.doc;

import java.util.HashMap;
import java.util.Map;

public class ThemeFontScheme {

	public String majorLatin;
	public String majorEa;
	public String majorCs;
	
	public String minorLatin;
	public String minorEa;
	public String minorCs;
	
	public final Map<String, String> majorScriptFonts = new HashMap<String, String>();
	public final Map<String, String> minorScriptFonts = new HashMap<String, String>();
	
	/**
	 * Both prefixes are five characters long, so this one length strips either of them.
	 */
	private static final int THEME_REF_SCHEME_PREFIX_LENGTH = "major".length();
	
	public ThemeFontScheme() {
	}

	public String resolveGenericFont(final String themeRef) {
		if (themeRef == null) 
			return null;
		
		boolean bMajor = themeRef.startsWith("major");
		boolean bMinor = (!bMajor) && themeRef.startsWith("minor");
		if (!bMajor && !bMinor)
			return null;
		
		final String scheme = themeRef.substring(THEME_REF_SCHEME_PREFIX_LENGTH);
		
		String result = null;
		// For example, "minorHAnsi" strips to "HAnsi" and returns minorLatin; an unknown suffix,
		// or a stored name that is null or empty, yields null.
		if ("Ascii".equals(scheme) || "HAnsi".equals(scheme)) {
			result = bMajor ? majorLatin : minorLatin;
		} else if ("EastAsia".equals(scheme)) {		// CJK
			result = bMajor ? majorEa : minorEa;
		} else if ("Bidi".equals(scheme)) {
			result = bMajor ? majorCs : minorCs;
		}
		
		if (result == null || result.length() <= 0) {
			return null;
		}

		return result;
	}
	
	public String resolveScriptFont(final String themeRef, final String script) {
		if (themeRef == null || script == null) return null;
		
		boolean bMajor = themeRef.startsWith("major");
		boolean bMinor = (!bMajor) && themeRef.startsWith("minor");
		if (!bMajor && !bMinor)
			return null;

		// Only the prefix of themeRef matters here; script alone picks the entry, and a missing
		// key returns null.
		Map<String, String> scriptFonts = bMajor ? majorScriptFonts : minorScriptFonts;
		
		return scriptFonts.get(script);
	}

}
