/*
 * Registers two named sources when the class loads; defaultSource and fallbackSource both point to
 * the same DefaultConfigSource instance.
 */
package com.ellaza.android.http.config;

import java.util.HashMap;

public class ConfigRegistry {
	
	private static HashMap<String, ConfigSource> sources = new HashMap<>();
	
	public static ConfigSource fallbackSource;
	public static ConfigSource defaultSource;
	
	static {
		sources.put("default", new DefaultConfigSource());
		sources.put("urlRule", new UrlRuleConfigSource());
		defaultSource = sources.get("default");
		fallbackSource = sources.get("default");
	}

}
