// Stand-in for the Minecraft server's Bukkit API: only what ServerStarter calls.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/** Values under dotted paths such as homes.NAME, each part a nested section. */
public abstract class FileConfiguration {
	protected Map<String, Object> root = new LinkedHashMap<>();

	public abstract void load(File file) throws IOException;

	public abstract void save(File file) throws IOException;

	private Object get(String path) {
		Object node = root;
		for (String key : path.split("\\.")) {
			if (!(node instanceof Map)) {
				return null;
			}
			node = ((Map<?, ?>) node).get(key);
		}
		return node;
	}

	public String getString(String path) {
		Object value = get(path);
		return value == null ? null : value.toString();
	}

	public boolean getBoolean(String path) {
		return get(path) instanceof Boolean value && value;
	}

	@SuppressWarnings("unchecked")
	public void set(String path, Object value) {
		String[] keys = path.split("\\.");
		Map<String, Object> section = root;
		for (int i = 0; i < keys.length - 1; i++) {
			Object child = section.get(keys[i]);
			if (!(child instanceof Map)) {
				section.put(keys[i], child = new LinkedHashMap<String, Object>());
			}
			section = (Map<String, Object>) child;
		}
		// A null value is stored as an entry here, whereas Bukkit removes the key.
		section.put(keys[keys.length - 1], value);
	}
}
