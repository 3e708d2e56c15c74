// Stand-in for the Minecraft server's Bukkit API: only what ServerStarter calls.
package org.bukkit.command;

public interface CommandSender {
	String getName();

	boolean hasPermission(String permission);

	void sendMessage(String message);
}
