// Stand-in for the Minecraft server's Bukkit API: only what ServerStarter calls.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {
	private Server server;
	private File dataFolder;
	private ClassLoader classLoader;
	private Logger logger;
	private FileConfiguration config;

	/** The server's part: what a plugin is given before it is enabled. */
	public final void init(Server server, String name, File dataFolder, ClassLoader classLoader) {
		this.server = server;
		this.dataFolder = dataFolder;
		this.classLoader = classLoader;
		this.logger = Logger.getLogger(name);
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		return false;
	}

	public Logger getLogger() {
		return logger;
	}

	public File getDataFolder() {
		return dataFolder;
	}

	public InputStream getResource(String filename) {
		return classLoader.getResourceAsStream(filename);
	}

	public Server getServer() {
		return server;
	}

	/** config.yml of the data folder, loaded when first asked for. */
	public FileConfiguration getConfig() {
		if (config == null) {
			config = new YamlConfiguration();
			try {
				config.load(new File(dataFolder, "config.yml"));
			} catch (IOException e) {
				logger.warning("Could not load config.yml: " + e);
			}
		}
		return config;
	}
}
