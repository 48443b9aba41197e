/*
 * Wraps a language code and maps it to a lang_<code>.yml file under the plugin's lang folder,
 * creating that folder on construction.
 */
package com.norvato.blocker.core;

import java.io.File;

/**
 * An object-class for Language
 *
 */
public final class Language {
	protected static final String def = "en";
	private String lang;
	protected static final String path = "./plugins/CommandBlocker/lang/";
	
	protected Language(String lang) {
		this.lang = lang;
		if(!(new File(path).exists())) {
			new File(path).mkdirs();
		}
	}
	
	/**
	 * As STRING 
	 * @return the set language (for example -> "en")
	 */
	public String getLanguage() {
		return lang;
	}
	
	protected File getLanguageFile() {
		// For example, "en" gives ./plugins/CommandBlocker/lang/lang_en.yml.
		return new File(path+"lang_"+lang+".yml");
	}
	
	protected boolean exists() {
		return getLanguageFile().exists();
	}
	
	@Override
	public String toString() {
		// For example, "en" prints as "EN".
		return getLanguage().toUpperCase();
	}
}
