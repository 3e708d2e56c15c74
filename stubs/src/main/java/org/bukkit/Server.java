// Stand-in for the Minecraft server: one world, a plugin loaded from its jar as a server loads it,
// and a console whose typed lines play the players. Only what ServerStarter and its console need.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.bukkit.command.Command;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {
	private final World world = new World("world", 0, 64, 0);
	private final PluginManager pluginManager = new PluginManager();
	private final Map<String, Player> players = new LinkedHashMap<>();
	private final Set<String> operators = new HashSet<>();
	private Map<String, Map<String, Object>> commands, permissions;
	private JavaPlugin plugin;

	public Server() {
		Bukkit.server = this;
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public Collection<Player> getOnlinePlayers() {
		return players.values();
	}

	public World getWorld(String name) {
		return world.getName().equals(name) ? world : null;
	}

	public Player getPlayer(String name) {
		return players.get(name);
	}

	/** Reads plugin.yml from the loader, creates its main class with a data folder named after it, and enables it. */
	@SuppressWarnings("unchecked")
	public void load(ClassLoader loader, File pluginsFolder) throws Exception {
		Map<String, Object> description;
		try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
			description = new Yaml().load(in);
		}
		String name = (String) description.get("name");
		commands = (Map<String, Map<String, Object>>) description.get("commands");
		permissions = (Map<String, Map<String, Object>>) description.get("permissions");
		plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.init(this, name, new File(pluginsFolder, name), loader);
		pluginManager.addPlugin(name, plugin);
		plugin.onEnable();
		System.out.println("Enabled " + name + " " + description.get("version"));
	}

	public void stop() {
		plugin.onDisable();
	}

	/** A permission plugin.yml declares with default: true is everyone's; the others are operators' only. */
	public boolean hasPermission(Player player, String permission) {
		Map<String, Object> declared = permissions.get(permission);
		// Only default: true gives a permission to all; "not op" counts as op only and children
		// are ignored, unlike Bukkit.
		return operators.contains(player.getName()) || declared != null && Boolean.TRUE.equals(declared.get("default"));
	}

	/** One console line: join NAME, op NAME, move NAME X Y Z, list, or NAME /COMMAND ARGS... */
	public void handle(String line) {
		String[] words = line.trim().split("\\s+");
		switch (words[0]) {
		case "join" -> join(words[1]);
		case "op" -> operators.add(words[1]);
		case "move" -> {
			Player player = online(words[1]);
			player.teleport(new Location(player.getWorld(), Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4])));
		}
		case "list" -> players.values().forEach(player -> {
			Location l = player.getLocation();
			System.out.println(player.getName() + " " + l.getWorld().getName() + " " + l.getX() + " " + l.getY() + " " + l.getZ() + " " + player.getHealth() + " " + player.getFoodLevel());
		});
		default -> type(online(words[0]), words);
		}
	}

	private Player online(String name) {
		Player player = players.get(name);
		if (player == null) {
			throw new IllegalArgumentException(name + " is not online");
		}
		return player;
	}

	private void join(String name) {
		Player player = players.get(name);
		if (player == null) {
			players.put(name, player = new Player(this, name, world.getSpawnLocation()));
		} else {
			player.playedBefore = true;
		}
		PlayerJoinEvent event = new PlayerJoinEvent(player, ChatColor.YELLOW + name + " joined the game");
		pluginManager.callEvent(event);
		System.out.println(event.getJoinMessage());
	}

	/** Hands a typed /COMMAND to the plugin; when it returns false, the player gets the command's usage. */
	private void type(Player player, String[] words) {
		if (words.length < 2 || !words[1].startsWith("/")) {
			throw new IllegalArgumentException("Try: join NAME, op NAME, move NAME X Y Z, list, or NAME /COMMAND ARGS");
		}
		String label = words[1].substring(1);
		Map<String, Object> declared = commands.get(label);
		if (declared == null) {
			player.sendMessage("Unknown command");
			return;
		}
		Command command = new Command(label, (String) declared.get("permission"), (String) declared.get("permission-message"), (String) declared.get("usage"));
		// The declared permission is never tested here; Bukkit checks it before onCommand and
		// sends the permission message.
		if (!plugin.onCommand(player, command, label, Arrays.copyOfRange(words, 2, words.length)) && command.getUsage() != null) {
			player.sendMessage(command.getUsage().replace("<command>", label));
		}
	}

	/** Starts the server with the plugin jar given, reads console lines until input ends, then stops. */
	public static void main(String[] args) throws Exception {
		File jar = new File(args[0]).getAbsoluteFile();
		Server server = new Server();
		server.load(new URLClassLoader(new URL[] { jar.toURI().toURL() }, Server.class.getClassLoader()), jar.getParentFile());
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null;) {
			try {
				if (!line.isBlank()) {
					server.handle(line);
				}
			} catch (RuntimeException e) {
				System.out.println(e.getMessage());
			}
		}
		server.stop();
	}
}
