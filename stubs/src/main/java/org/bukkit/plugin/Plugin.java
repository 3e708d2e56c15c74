// Stand-in for the Minecraft server's Bukkit API: only what ServerStarter calls.
package org.bukkit.plugin;

public interface Plugin {
}
