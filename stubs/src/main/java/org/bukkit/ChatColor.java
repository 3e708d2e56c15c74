// Stand-in for the Minecraft server's Bukkit API: only what ServerStarter calls.
package org.bukkit;

public enum ChatColor {
	RED('c'), WHITE('f'), YELLOW('e'), AQUA('b'), GREEN('a');

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return "\u00a7" + code;
	}
}
