package org.ixlero.serverstarter;

import org.bukkit.entity.Player;

public class Request {
	public static enum Type {
		TPA,			// TP self to target
		TPAHERE, 	// TP target to self
	}
	
	public Type type;
	public Player target;
	public Player sender;
	
	public Request (Type t, Player p, Player p2) {
		type = t;
		target = p;
		sender = p2;
	}
}
