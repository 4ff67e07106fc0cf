// Stand-in for the Bukkit API, not Bukkit: only the members that the CTF plugin and the stand-in server call.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/** Values under dotted paths into nested maps, read and written as YAML by SnakeYAML. */
public class YamlConfiguration
{
	private Map<String, Object> root = new LinkedHashMap<String, Object>();
	private final Map<String, Object> defaults = new HashMap<String, Object>();

	/** A missing or unreadable file loads empty. */
	@SuppressWarnings("unchecked")
	public static YamlConfiguration loadConfiguration(File file)
	{
		YamlConfiguration config = new YamlConfiguration();
		if(file.isFile())
		{
			try(Reader reader = new FileReader(file))
			{
				// Keeps the parsed keys as they are; Bukkit turns every key into a string, so a
				// key such as 1 is found only there.
				Object loaded = new Yaml().load(reader);
				if(loaded instanceof Map)
					config.root = (Map<String, Object>)loaded;
			}
			catch(Exception e)
			{ e.printStackTrace(); }
		}
		return config;
	}

	public Object get(String path)
	{
		Object node = root;
		for(String key : path.split("\\."))
		{
			if(!(node instanceof Map))
				return defaults.get(path);
			node = ((Map<?, ?>)node).get(key);
		}
		return node != null ? node : defaults.get(path);
	}

	public boolean contains(String path) { return get(path) != null; }

	public String getString(String path)
	{
		Object value = get(path);
		return value == null ? null : value.toString();
	}

	public void addDefault(String path, Object value) { defaults.put(path, value); }

	@SuppressWarnings("unchecked")
	public void set(String path, Object value)
	{
		Map<String, Object> node = root;
		String[] keys = path.split("\\.");
		for(int i = 0; i < keys.length - 1; i++)
		{
			if(!(node.get(keys[i]) instanceof Map))
				node.put(keys[i], new LinkedHashMap<String, Object>());
			node = (Map<String, Object>)node.get(keys[i]);
		}
		if(value == null)
			node.remove(keys[keys.length - 1]);
		else
			node.put(keys[keys.length - 1], value);
	}

	/**
	 * Does not create missing parent folders, as Bukkit does before writing.
	 */
	public void save(File file) throws IOException
	{
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		try(Writer writer = new FileWriter(file))
		{ new Yaml(options).dump(root, writer); }
	}
}
