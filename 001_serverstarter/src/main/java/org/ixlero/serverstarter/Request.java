package org.ixlero.serverstarter;

import org.bukkit.entity.Player;

/**
 * Type decides who moves, and target is the player who must accept or deny.
 */
public class Request {
	public static enum Type {
		TPA,			// TP self to target
		TPAHERE, 	// TP target to self
	}
	
	public Type type;
	public Player target;
	public Player sender;
	
	public Request (Type type, Player target, Player sender) {
		this.type = type;
		this.target = target;
		this.sender = sender;
	}
}
