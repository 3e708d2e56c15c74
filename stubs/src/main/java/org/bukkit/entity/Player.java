// Stand-in for the Minecraft server's Bukkit API: only what ServerStarter calls.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class Player implements CommandSender {
	private final Server server;
	private final String name;
	private Location location;
	private double health = 20;
	private int foodLevel = 20, fireTicks;
	private float fallDistance;
	private final List<PotionEffect> potionEffects = new ArrayList<>();
	/** The server's part: whether this player joined before, and each message it was sent. */
	public boolean playedBefore;
	public final List<String> messages = new ArrayList<>();

	public Player(Server server, String name, Location location) {
		this.server = server;
		this.name = name;
		this.location = location.clone();
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public boolean hasPermission(String permission) {
		return server.hasPermission(this, permission);
	}

	@Override
	public void sendMessage(String message) {
		messages.add(message);
		System.out.println("[" + name + "] " + message);
	}

	/**
	 * Always true and fires no teleport event, whereas Bukkit fires one that can be cancelled.
	 */
	public boolean teleport(Location location) {
		this.location = location.clone();
		return true;
	}

	public Location getLocation() {
		return location.clone();
	}

	public World getWorld() {
		return location.getWorld();
	}

	public boolean hasPlayedBefore() {
		return playedBefore;
	}

	public Collection<PotionEffect> getActivePotionEffects() {
		return new ArrayList<>(potionEffects);
	}

	public void addPotionEffect(PotionEffect effect) {
		potionEffects.add(effect);
	}

	public void removePotionEffect(PotionEffectType type) {
		potionEffects.removeIf(effect -> effect.getType() == type);
	}

	public double getHealth() {
		return health;
	}

	/**
	 * Any value is kept, whereas Bukkit throws outside zero to the maximum health.
	 */
	public void setHealth(double health) {
		this.health = health;
	}

	/**
	 * Fixed here, whereas Bukkit follows the player's max health attribute.
	 */
	public double getMaxHealth() {
		return 20;
	}

	public int getFoodLevel() {
		return foodLevel;
	}

	public void setFoodLevel(int foodLevel) {
		this.foodLevel = foodLevel;
	}

	public int getFireTicks() {
		return fireTicks;
	}

	public void setFireTicks(int fireTicks) {
		this.fireTicks = fireTicks;
	}

	public float getFallDistance() {
		return fallDistance;
	}

	public void setFallDistance(float fallDistance) {
		this.fallDistance = fallDistance;
	}
}
