// Stand-in for the Minecraft server's Bukkit API: only what ServerStarter calls.
package org.bukkit;

public class Bukkit {
	/**
	 * Each new Server replaces this; Bukkit allows setting it once.
	 */
	static Server server;

	public static Server getServer() {
		return server;
	}

	public static World getWorld(String name) {
		return server.getWorld(name);
	}
}
