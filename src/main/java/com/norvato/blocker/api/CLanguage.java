package com.norvato.blocker.api;

import com.norvato.blocker.core.Language;

import java.io.File;

/**
 * Names a language and maps it to lang_<code>.yml under a relative folder, e.g. en gives
 * ./plugins/CommandBlocker/lang/lang_en.yml.
 */
public final class CLanguage {
	
	protected static final String def = "en";
	private static final String path = "./plugins/CommandBlocker/lang/";
	
	private String lang;
	
	
	/**
	 * Creating any instance makes sure the language folder exists.
	 */
	protected CLanguage(String lang) {
		this.lang = lang;
		if(! new File(path).exists()) {
			new File(path).mkdirs();
		}		
	}

	
	public String getLanguage() {
		return this.lang;
	}
	
	public File getLanguageFile() {
		return new File(path + "lang_" + lang + ".yml");
	}
	
	public boolean exists() {
		return this.getLanguageFile().exists();
	}
	
	public static CLanguage lang(Language language) {
		return new CLanguage(language.getLanguage());
	}
}
