// Stand-in for the Minecraft server's Bukkit API: only what ServerStarter calls.
package org.bukkit;

import org.bukkit.util.Vector;

public class Location {
	private final World world;
	private final double x, y, z;
	private Vector direction = new Vector(0, 0, 1);

	public Location(World world, double x, double y, double z) {
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public World getWorld() {
		return world;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	public double getZ() {
		return z;
	}

	public Vector getDirection() {
		return direction;
	}

	/**
	 * This stub keeps the vector as given, whereas Bukkit turns it into yaw and pitch.
	 */
	public Location setDirection(Vector vector) {
		direction = vector;
		return this;
	}

	@Override
	public Location clone() {
		return new Location(world, x, y, z).setDirection(direction);
	}
}
