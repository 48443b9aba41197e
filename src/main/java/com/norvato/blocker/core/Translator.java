package com.norvato.blocker.core;

import com.norvato.blocker.util.CBConfiguration;
import com.norvato.blocker.util.ResourceCopy;

import java.util.HashMap;

/**
 * the translator class for the commandBlocker
 */
public final class Translator {

	/*
	 * {BASICS}
	 */
	private HashMap<String, String> values;
	/**
	 * Order matters: getMessages returns values at the same indexes. maxLoadableValues counts
	 * every entry, including the trailing empty one.
	 */
	protected final String[] keys = new String[] {
			"help_info",
			"help_help",
			"help_reload",
			"help_check",
			"help_check_alias",
			"loaded",
			"reload_complete",
			"blocked_list",
			"unavailable",
			"available",
			"command_available",
			"wrong_args",
			"blacklist",
			"whitelist",
			"command_blocked",
			"the_word_is",
			"no_blocked",
			"all_blocked",
			"available_commands",
			"command_list",
			"click_to_execute",
			"do_not_click",
			"blocked_server",
			"blocked_world",
			"blocked_you",
			"blocked_no_reason",
			"free_server",
			"free_world",
			"free_you",
			"the_word_reason",
			"no_perms",
			"command_disabled",
			"c_add_error",
			"c_add_success",
			"c_add_exists",
			"c_remove_error",
			"c_remove_success",
			"c_remove_exists",
			"help_add",
			"help_remove",
			"mode_actual",
			"mode_changed",
			"help_mode",
			"disabled",
			"help_disable",
			"confirm_already",
			"confirm",
			"confirm_time_over",
			"no_confirm",
			"check_will_replace",
			"check_need_confirm",
			"cwatcher_enabled",
			"cwatcher_disabled",
			"nothing",
			"gui_main_settings",
			"gui_main_commands",
			"gui_main_logs",
			"gui_settings",
			"gui_commands",
			"gui_edit_cmd",
			"gui_logs",
			"gui_desc_settings",
			"gui_desc_commands",
			"gui_desc_logs",
			"gui_nextpage",
			"gui_prevpage",
			"gui_go_to_page",
			"gui_edit_cmd_remove",
			"gui_edit_cmd_remove_desc",
			"gui_edit_cmd_toggle_op",
			"gui_click_to_edit",
			"gui_no_access",
			"help_gui",
			"",
	};
	private Language lang;
	private CMDBlocker plugin;
	
	/*
	 * {DEFAULTS}
	 */
	private final Language default_en = new Language("en");
	private final Language default_de = new Language("de");
	
	/**
	 * constructor for the translator
	 * @param lang - {@link Language}
	 * @param blocker - {@link CMDBlocker}
	 * @throws Exception 
	 */
	protected Translator(Language lang, CMDBlocker blocker) throws Exception {
		this.lang = lang;
		this.plugin = blocker;
		
		// This check runs before checkDefaults, which is the first code to use the plugin.
		if (blocker == null) throw new NullPointerException();
		checkDefaults();
		plugin.logger().addLanguage("translator init");
	}
	private void checkDefaults() throws Exception {
			ResourceCopy r = new ResourceCopy(this.plugin);
			
			// Only missing default files are copied. Existing ones are never overwritten.
			if (!default_de.exists()) {
				//default defined lang to create
				r.copyResource("/de.yml", this.default_de.getLanguageFile().getAbsolutePath());
				this.plugin.logger().addLanguage("lang_de.yml missing => created.");
			}
			if (!this.default_en.exists()) {
				//default english lang to create
				r.copyResource("/en.yml", this.default_en.getLanguageFile().getAbsolutePath());
				this.plugin.logger().addLanguage("lang_en.yml missing => created.");
			}
			this.plugin.logger().addLanguage("defaults checked.");
	}
	/**
	 * reloads the language and updates the values.<br>
	 * if an error occurred returning false.
	 * @return <code>true</code> if the loading was successful 
	 */
	protected boolean reload() {
			if (load()) {
				plugin.logger().addLanguage("translator reloaded.");
				return true;
			} else {
				return false;
			}
	}
	/**
	 * loads the language <br>
	 * if an error occurred returning false.
	 * @return <code>true</code> if the loading was successful 
	 */
	protected boolean load() {
		if (this.plugin == null) return false;
		
		// A fresh map on every load, so a reload keeps no values from the previous language.
		this.values = new HashMap<String, String>();
		CBConfiguration yml;
		
		if (this.lang.exists()) {
			yml = null;
			try {
				yml = new CBConfiguration(this.lang.getLanguageFile());
			} catch (Exception e) {
				this.plugin.logger().exception(e);
				return false;
			}
			
			for (String key : this.keys) {
				if (yml.contains(key)) {
					this.values.put(key, yml.getString(key));
				}else {
					this.plugin.logger().addLanguage("missing key in language \"" + this.lang.getLanguage() + "\": " + key);
					// Missing keys get a placeholder, so after a load get() is non-null for every
					// listed key.
					this.values.put(key, "missing_message");
				}
			}
			this.plugin.logger().addLanguage("language \"" + this.lang.getLanguage() + "\" loaded"); 
			return true;
		}else {
			//will load english when this language doesnt exists.
			this.plugin.logger().addLanguage("language missing: " + this.lang.getLanguage());
			this.plugin.logger().addLanguage("using default: " + this.default_en.getLanguage());
			// lang itself is replaced, so later reloads and getLanguage use English.
			this.lang = this.default_en;
			return load();
		}
	}
	/**
	 * {@link Language}
	 * @return {@link Language}
	 */
	protected Language getLanguage() {
		return this.lang;
	}
	protected int loadedValues() {
		return values.size();
	}
	/**
	 * returns all loaded values in a string array
	 * @return
	 */
	protected String[] getMessages() {
		String[] v = new String[this.keys.length];
		
		for (int i = 0; i < this.keys.length; i++) {
			v[i] = this.values.get(this.keys[i]);
			// Nulls become empty strings, so the array never holds null.
			if (v[i] == null) {
				v[i] = "";
			}
		}
		
		return v;
	}
	protected int maxLoadableValues() {
		return keys.length;
	}
	/**
	 * returns a loaded messages
	 * @param key
	 * @return
	 */
	protected String get(String key) {
		// Returns null for unlisted keys or before the first load.
		return this.values.get(key);
	}
}
