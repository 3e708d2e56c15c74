// Stand-in for the Minecraft server's Bukkit API: only what ServerStarter calls.
package org.bukkit.potion;

public enum PotionEffectType {
	POISON
}
