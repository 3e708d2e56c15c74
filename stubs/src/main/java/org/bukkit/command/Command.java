// Stand-in for the Minecraft server's Bukkit API: only what ServerStarter calls.
package org.bukkit.command;

/** A command as plugin.yml declares it. */
public class Command {
	private final String name, permission, permissionMessage, usage;

	public Command(String name, String permission, String permissionMessage, String usage) {
		this.name = name;
		this.permission = permission;
		this.permissionMessage = permissionMessage;
		this.usage = usage;
	}

	public String getName() {
		return name;
	}

	public String getPermission() {
		return permission;
	}

	public String getPermissionMessage() {
		return permissionMessage;
	}

	/**
	 * Null if undeclared; Bukkit defaults to /name.
	 */
	public String getUsage() {
		return usage;
	}
}
