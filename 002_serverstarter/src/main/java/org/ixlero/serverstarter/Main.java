/*
 * A Bukkit plugin that adds player commands for healing, killing, returning to spawn, direct
 * teleports, teleport requests and one saved home per player, plus a join handler. onEnable copies
 * the default config.yml and homes.yml from the plugin resources when they are missing, loads
 * them, reads the welcome and server-name settings into fields, and registers the class as its own
 * listener. onCommand dispatches on the command name. sethome writes a comma-separated location
 * under the player's name, which home later parses back. Teleport requests live only in an
 * in-memory list that tpa, tpahere, tpaccept, tpdeny and tprequest share, each request matched by
 * the name of the player who must answer it.
 */
package org.ixlero.serverstarter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.util.Vector;

public class Main extends JavaPlugin implements Listener {
	Plugin plugin;
	File homesFile, configFile;
	/**
	 * The welcome and server-name settings are read through JavaPlugin's getConfig(), not through
	 * this config field.
	 */
	FileConfiguration homes, config;
	
	/**
	 * Pending tpa/tpahere requests, held only in memory and lost when the plugin is re-enabled.
	 * Each add is preceded by removing the first request with the same target, so the list holds
	 * at most one request per target name.
	 */
	ArrayList<Request> teleport_requests;
	boolean welcomeMessageEnable;
	String welcomeMessage, serverName;
	
	public void onEnable() {
		PluginManager pm = getServer().getPluginManager();
		this.plugin = Bukkit.getServer().getPluginManager().getPlugin("SampleServer");
		
		this.homesFile = new File(getDataFolder(), "homes.yml");
		this.configFile = new File(getDataFolder(), "config.yml");
		// firstRun must come before loadYamls so both files exist when they are loaded; any
		// exception is printed and enabling continues.
		try {
			firstRun();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Both objects must exist before loadYamls calls load on them.
		this.homes = new YamlConfiguration();
		this.config = new YamlConfiguration();
		loadYamls();
		// getBoolean returns false when the key is absent, so a missing setting disables the
		// welcome message.
		if (getConfig().getBoolean("welcome-message-enable"))
		{
			this.welcomeMessageEnable = true;
		}
		else
		{
			this.welcomeMessageEnable = false;
		}
		// welcomeMessage stays null when the feature is disabled or the text is missing;
		// playerJoin checks both conditions.
		if (welcomeMessageEnable && getConfig().getString("welcome-message") != null)
		{
			this.welcomeMessage = getConfig().getString("welcome-message");
		}
		if (getConfig().getString("server-name") != null)
		{
			this.serverName = getConfig().getString("server-name");
		}
		else
		{
			this.serverName = "ServerStarter Server";
		}
		
		teleport_requests = new ArrayList<Request>();
		// Registers playerJoin, since this class is both the plugin and the listener.
		pm.registerEvents(this, this);
	}
	
	/**
	 * Defaults are copied only when a file is absent, so edited files survive restarts; mkdirs
	 * creates the plugin data folder on the first run.
	 */
	private void firstRun() throws Exception {
	    if(!this.configFile.exists()){
	        this.configFile.getParentFile().mkdirs();
	        copy(getResource("config.yml"), this.configFile);
	    }
	    if (!this.homesFile.exists()){
	    	this.homesFile.getParentFile().mkdirs();
	    	copy(getResource("homes.yml"), this.homesFile);
	    }
	}

	 /**
	  * Streams the resource into the file in chunks of up to 1024 bytes; try-with-resources closes
	  * both streams, and errors are printed rather than thrown. For example, a 2500-byte resource
	  * could arrive as 1024, 1024 and 452 bytes, after which read returns -1 and the loop ends.
	  */
	 private void copy(InputStream in, File file) {
	    try (in; OutputStream out = new FileOutputStream(file)) {
	        byte[] buf = new byte[1024];
	        int len;
	        while ((len = in.read(buf)) > 0) {
	        	out.write(buf, 0, len);
	        }
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	 }

	 /**
	  * config is loaded before homes, so an exception while loading config skips loading homes and
	  * leaves it empty; /home then falls back to the world spawn.
	  */
	 private void loadYamls() {
	    try {
	        this.config.load(this.configFile);
	        this.homes.load(this.homesFile);
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	 }

	 /**
	  * Writes both configurations back; a failure saving config also skips saving homes.
	  */
	 private void saveYamls() {
	    try {
	        this.config.save(this.configFile);
	        this.homes.save(this.homesFile);
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	 }

	public void onDisable() {
		
	}
	
	/**
	 * Returns false for usage errors so Bukkit prints the usage text from plugin.yml, and returns
	 * true in every other handled case, including permission denials, whose message hasPermission
	 * has already sent. Unknown command names fall through to false.
	 */
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args)
	{
		if (command.getName().equalsIgnoreCase("heal")) {
			Player target = null;
			// && binds tighter than ||, so this rejects more than one argument, or no argument
			// from a non-player sender; the console can still heal a named player.
			if (args.length > 1 || args.length == 0 && !(sender instanceof Player)) {
				sender.sendMessage(ChatColor.RED + " Incorrect usage");
				return false;
			} 
			if (args.length == 1) {
				// Healing another player and healing yourself use separate permission nodes, and
				// neither implies the other.
				if (!hasPermission(sender, "serverstarter.admin.heal.others")) {
					return true;
				}
				target = getPlayer(args[0]);
				if (target == null) {
					sender.sendMessage(ChatColor.RED + "Could not find " + ChatColor.YELLOW + args[0] + ChatColor.RED + " online!");
					return true;
				} 
			}
			else {
				if (!hasPermission(sender, "serverstarter.admin.heal")) {
					return true;
				}
				target = (Player)sender;
			} 
			for (PotionEffect effect : target.getActivePotionEffects()) {
				target.removePotionEffect(effect.getType());
			}
			// Restores full health and a food level of 20, puts out fire, and resets the
			// accumulated fall distance so no pending fall damage is applied.
			target.setHealth(target.getMaxHealth());
			target.setFoodLevel(20);
			target.setFireTicks(0);
			target.setFallDistance(0.0f);
			if (!target.getName().equals(sender.getName())) {
				target.sendMessage(ChatColor.GREEN + "You have been healed");
			} else {
				target.sendMessage(ChatColor.GREEN + "You are now healed");
			} 
			return true;
		} 
		else if (command.getName().equalsIgnoreCase("home")) {
			// /home moves the sender, so it takes no arguments and needs a player sender.
			if (args.length > 0 || !(sender instanceof Player)) {
				sender.sendMessage(ChatColor.RED + " Incorrect usage");
				return false;
			} 
			if (!hasPermission(sender, command)) return true; 
			Player p = (Player)sender;
			String loc = this.homes.getString("homes." + p.getName());
			// With no stored home, the player is sent to the spawn of the world they are in, not
			// to a fixed world.
			if (loc == null || loc.length() == 0) {
				p.teleport(p.getWorld().getSpawnLocation());
				sender.sendMessage(ChatColor.WHITE + "No home set, teleporting to current world's spawn");
				sender.sendMessage(ChatColor.WHITE + "Use " + ChatColor.YELLOW + "/sethome" + ChatColor.WHITE + " to set your home");
				return true;
			} 
			// Stored as: world,x,y,z,dirX,dirY,dirZ
			String[] arg = this.homes.getString("homes." + p.getName()).split(",");
			// Field 0 is the world name and fields 1 to 6 are numbers. For example,
			// "world,10.5,64.0,-3.2,0.0,0.0,1.0" gives the position (10.5, 64.0, -3.2) and the
			// facing vector (0, 0, 1). A string with fewer fields or a non-numeric field throws
			// out of onCommand.
			double[] parsed=new double[6];
			for (int a=0;a<6;a++) {
				parsed[a]=Double.parseDouble(arg[a+1]);
			}
			Location l=new Location(Bukkit.getWorld(arg[0]), parsed[0], parsed[1], parsed[2]);
			// The stored facing is a direction vector rather than yaw and pitch; setDirection
			// converts it back, so the player faces the way they did when the home was set.
			l.setDirection(new Vector(parsed[3],parsed[4],parsed[5]));
			p.teleport(l);
			return true;
		}
		else if (command.getName().equalsIgnoreCase("kill")) {
			Player target = null;
			// Same argument rules as /heal: one named target, or no argument from a player, who
			// then targets themselves.
			if (args.length > 1 || args.length == 0 && !(sender instanceof Player)) {
				sender.sendMessage(ChatColor.RED + " Incorrect usage");
				return false;
			} 
			if (args.length == 1) {
				if (!hasPermission(sender, "serverstarter.admin.kill.others")) {
					return true;
				}
				target = getPlayer(args[0]);
				if (target == null) {
					sender.sendMessage(ChatColor.RED + "Could not find " + ChatColor.YELLOW + args[0] + ChatColor.RED + " online!");
					return true;
				} 
			}
			else {
				if (!hasPermission(sender, "serverstarter.admin.kill")) {
					return true;
				}
				target = (Player)sender;
			} 
			// Setting health to zero kills the player through the normal death handling.
			target.setHealth(0.0d);
			if (!target.getName().equals(sender.getName())) {
				target.sendMessage(ChatColor.RED + "You have been murdered");
			}
			else {
				target.sendMessage(ChatColor.RED + "You have committed suicide");
			} 
			return true;
		}
		else if (command.getName().equalsIgnoreCase("sethome")) {
			if (args.length > 0 || !(sender instanceof Player)) {
				sender.sendMessage(ChatColor.RED + " Incorrect usage");
				return false;
			} 
			if (!hasPermission(sender, command)) return true;
			Location loc = ((Player)sender).getLocation();
			// The field order must match the parser in /home: world name, x, y, z, then the three
			// components of the facing vector. String.valueOf on a double produces text that
			// Double.parseDouble reads back to the same value.
			String data=loc.getWorld().getName()+","+String.valueOf(loc.getX())+","+String.valueOf(loc.getY())+","+String.valueOf(loc.getZ())+","+String.valueOf(loc.getDirection().getX())+","+String.valueOf(loc.getDirection().getY())+","+String.valueOf(loc.getDirection().getZ());
			this.homes.set("homes." + sender.getName(), data);
			try {
				// Saved at once, so the home persists even though onDisable writes nothing.
				this.homes.save(this.homesFile);
				sender.sendMessage(ChatColor.YELLOW + "Home saved!");
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			} 
		}
		else if (command.getName().equalsIgnoreCase("spawn")) {
			Player target = null;
			if (args.length > 1 || args.length == 0 && !(sender instanceof Player)) {
				sender.sendMessage(ChatColor.RED + " Incorrect usage");
				return false;
			} 
			if (args.length == 1) {
				if (!hasPermission(sender, "serverstarter.admin.spawn.others")) {
					return true;
				}
				target = getPlayer(args[0]);
				if (target==null) {
					sender.sendMessage(ChatColor.RED+"Could not find "+ChatColor.YELLOW+args[0]+ChatColor.RED+" online!");
					return true;
				} 
			} 
			else {
				// Sending yourself to spawn uses a basic node, while sending others needs the
				// admin node.
				if (!hasPermission(sender, "serverstarter.basic.spawn")) {
					return true;
				}
				target = (Player)sender;
			} 
			target.teleport(target.getWorld().getSpawnLocation());
			if (target.getName().equals(sender.getName())) {
				target.sendMessage(ChatColor.YELLOW + "Respawned");
			} else {
				target.sendMessage(ChatColor.YELLOW + "You have been respawned");
			} 
			return true;
		}
		else if (command.getName().equalsIgnoreCase("tp")) {
			// The 1- and 3-argument forms move the sender, so they need a player. The 2- and
			// 4-argument forms move a named player, so the console may use them. Returning true
			// here avoids Bukkit's usage text, because a custom usage line is sent instead.
			if (args == null || args.length == 0 || args.length > 4 || (args.length == 1 || args.length == 3) && !(sender instanceof Player)) {
				sender.sendMessage(ChatColor.RED + "Invalid syntax");
				sender.sendMessage(ChatColor.RED + "Usage: "+ChatColor.WHITE+"/tp <player1> <player2> OR /tp <player>");
				return true;
			}
			// One permission covers all four forms; a denial returns true at the end.
			if (hasPermission(sender, command)) {
				if (args.length == 1) {
					// Names are compared exactly and case-sensitively, matching how getPlayer
					// looks players up.
					if(args[0].equals(sender.getName())){
						sender.sendMessage(ChatColor.RED+"You cannot teleport to yourself");
						return true;
					}
					Player target = getPlayer(args[0]);
					if (target == null){
						sender.sendMessage(ChatColor.RED+"Could not find "+ChatColor.YELLOW+args[0]+ChatColor.RED+" online!");
						return true;
					}else{
						((Player)sender).teleport(target.getLocation());
					}
				}	
				else if (args.length == 2) {
					// Two identical names are rejected before any lookup.
					if (args[0].equals(args[1])) {
						sender.sendMessage(ChatColor.RED+"You must use two different players");
						return true;
					}
					Player[] targets = new Player[2];
					targets[0] = getPlayer(args[0]);
					targets[1] = getPlayer(args[1]);
					if (targets[0] == null){
						sender.sendMessage(ChatColor.RED+"Could not find "+ChatColor.YELLOW+args[0]+ChatColor.RED+" online!");
						return true;
					}
					if (targets[1] == null){
						sender.sendMessage(ChatColor.RED+"Could not find "+ChatColor.YELLOW+args[1]+ChatColor.RED+" online!");
						return true;
					}else{
						// Moves the first player to the second player's current location; only the
						// player who was moved is told.
						targets[0].teleport(targets[1].getLocation());
						targets[0].sendMessage(ChatColor.YELLOW+sender.getName()+" has teleported you to "+targets[1].getName());
					}
				}
				else if(args.length == 3) {
					// Coordinates are taken in the sender's current world. The new Location has
					// zero yaw and pitch, so the facing is reset. Any non-numeric coordinate
					// aborts the teleport.
					Player target = (Player)sender;
					try {
						double x = Double.parseDouble(args[0]);
						double y = Double.parseDouble(args[1]);
						double z = Double.parseDouble(args[2]);
						Location loc = new Location(target.getWorld(), x, y, z);
						target.teleport(loc);
						sender.sendMessage(ChatColor.YELLOW+"You have been teleported");
					}catch (NumberFormatException e) {
						sender.sendMessage(ChatColor.RED+"You must use valid numbers");
						return true;
					}
				}
				else if (args.length == 4) {
					// Four arguments name a player, then coordinates that are taken in that
					// player's own world.
					Player target = getPlayer(args[0]);
					if(target == null) {
						sender.sendMessage(ChatColor.RED+"Could not find "+ChatColor.YELLOW+args[0]+ChatColor.RED+" online!");
						return true;
					}
					try {
						double x = Double.parseDouble(args[1]);
						double y = Double.parseDouble(args[2]);
						double z = Double.parseDouble(args[3]);
						Location loc = new Location(target.getWorld(), x, y, z);
						target.teleport(loc);
						target.sendMessage(ChatColor.YELLOW+"You have been teleported");
						sender.sendMessage(ChatColor.YELLOW+"You have teleported "+ChatColor.AQUA+target.getName());
					}catch (NumberFormatException e) {
						sender.sendMessage(ChatColor.RED+"You must use valid numbers");
						return true;
					}
				}
				else {
					sender.sendMessage(ChatColor.RED + " Incorrect usage");
					return false;
				}
				return true;
			}
			return true;
		}
		else if (command.getName().equalsIgnoreCase("tpa")) {
			if (args.length != 1 || !(sender instanceof Player)) {
				sender.sendMessage(ChatColor.RED + " Incorrect usage");
				return false;
			} 
			if (!hasPermission(sender, command)) return true;
			// The lookup comes before the self check, so naming yourself passes the lookup and is
			// then refused.
			Player target = getPlayer(args[0]);
			if (target == null){
				sender.sendMessage(ChatColor.RED+"Could not find "+ChatColor.YELLOW+args[0]+ChatColor.RED+" online!");
				return true;
			}
			if(args[0].equals(sender.getName())){
				sender.sendMessage(ChatColor.RED+"You cannot teleport to yourself");
				return true;
			}
			// Drops any earlier request addressed to the same target, whoever sent it, so the new
			// request replaces it.
			for (int i=0;i<teleport_requests.size();i++) {
				if (teleport_requests.get(i).target.getName().equals(target.getName())) {
					teleport_requests.remove(i);
					break;
				}
			}
			// A request records its type, the target who must answer, and the requester.
			teleport_requests.add(new Request(Request.Type.TPA,target,(Player)sender));
			target.sendMessage(ChatColor.AQUA+sender.getName()+ChatColor.YELLOW+" would like to teleport to your location.");
			target.sendMessage(ChatColor.YELLOW+"Use "+ChatColor.GREEN+"/tpaccept"+ChatColor.YELLOW+" to allow, or "+ChatColor.RED+"/tpdeny"+ChatColor.YELLOW+" to deny it");
			sender.sendMessage(ChatColor.YELLOW+"Request sent");
			return true;
		}
		else if (command.getName().equalsIgnoreCase("tpaccept")) {
			if (args.length > 0) {
				sender.sendMessage(ChatColor.RED + " Incorrect usage");
				return false;
			}
			if (! hasPermission(sender, command)) return true;
			// Finds the request addressed to the accepting player. For TPA the requester is moved
			// to the accepter; otherwise the accepter is moved to the requester. Locations are
			// read at accept time, not at request time.
			for (int i=0;i<teleport_requests.size();i++) {
				if (teleport_requests.get(i).target.getName().equals(sender.getName())) {
					if (teleport_requests.get(i).type==Request.Type.TPA) {
						teleport_requests.get(i).sender.teleport(teleport_requests.get(i).target.getLocation());
						teleport_requests.get(i).sender.sendMessage(ChatColor.AQUA+teleport_requests.get(i).target.getName()+ChatColor.YELLOW+" accepted the tpa request");
					}
					else {
						teleport_requests.get(i).target.teleport(teleport_requests.get(i).sender.getLocation());
						teleport_requests.get(i).sender.sendMessage(ChatColor.AQUA+teleport_requests.get(i).target.getName()+ChatColor.YELLOW+" accepted the tpahere request");
					}
					// The request is consumed whichever type it was, so one acceptance cannot be
					// repeated.
					teleport_requests.remove(i);
					return true;
				}
			}
			sender.sendMessage(ChatColor.YELLOW+"No pending teleport request");
			return true;
		}
		else if (command.getName().equalsIgnoreCase("tpahere")) {
			if (args.length != 1 || !(sender instanceof Player)) {
				sender.sendMessage(ChatColor.RED + " Incorrect usage");
				return false;
			}
			if (!hasPermission(sender, command)) return true;
			Player target = getPlayer(args[0]);
			if(target==null){
				sender.sendMessage(ChatColor.RED+"Could not find "+ChatColor.YELLOW+args[0]+ChatColor.RED+" online!");
				return true;
			}
			if (args[0].equals(sender.getName())) {
				sender.sendMessage(ChatColor.RED+"You cannot teleport to yourself");
				return true;
			}
			// Same replacement rule as /tpa: one pending request per target.
			for (int i=0;i<teleport_requests.size();i++) {
				if (teleport_requests.get(i).target.getName().equals(target.getName())) {
					teleport_requests.remove(i);
					break;
				}
			}
			teleport_requests.add(new Request(Request.Type.TPAHERE,target,(Player)sender));
			target.sendMessage(ChatColor.AQUA+sender.getName()+ChatColor.YELLOW+" would like to teleport you to their location.");
			target.sendMessage(ChatColor.YELLOW+"Use "+ChatColor.GREEN+"/tpaccept"+ChatColor.YELLOW+" to allow, or "+ChatColor.RED+"/tpdeny"+ChatColor.YELLOW+" to deny it");
			sender.sendMessage(ChatColor.YELLOW+"Request sent");
			return true;
		}
		else if (command.getName().equalsIgnoreCase("tpdeny")) {
			if (args.length > 0) {
				sender.sendMessage(ChatColor.RED + " Incorrect usage");
				return false;
			}
			if (! hasPermission(sender, command)) return true;
			// The request is removed silently; the requester is not told that it was denied.
			for (int i=0;i<teleport_requests.size();i++) {
				if (teleport_requests.get(i).target.getName().equals(sender.getName())) {
					teleport_requests.remove(i);
					sender.sendMessage(ChatColor.YELLOW+"Request denied");
					return true;
				}
			}
			sender.sendMessage(ChatColor.YELLOW+"No pending teleport request");
			return true;
		}
		else if (command.getName().equalsIgnoreCase("tphere")) {
			if (args.length != 1 || !(sender instanceof Player)) {
				sender.sendMessage(ChatColor.RED + " Incorrect usage");
				return false;
			}
			if (! hasPermission(sender, command)) return true; 	
			Player target = getPlayer(args[0]);
			if (target==null){
				sender.sendMessage(ChatColor.RED+"Could not find "+ChatColor.YELLOW+args[0]+ChatColor.RED+" online!");
				return true;
			}
			if (args[0].equals(sender.getName())) {
				sender.sendMessage(ChatColor.RED+"You cannot teleport to yourself");
				return true;
			}
			// Unlike /tpahere, this moves the target at once without asking.
			target.teleport(((Player)sender).getLocation());
			target.sendMessage(ChatColor.YELLOW+sender.getName()+" has teleported you to their location");
			return true;
		}
		else if (command.getName().equalsIgnoreCase("tprequest")) {
			if (args.length > 0) {
				sender.sendMessage(ChatColor.RED + " Incorrect usage");
				return false;
			}
			if (!hasPermission(sender, command)) return true;
			// Shows the sender's pending request without consuming it.
			for (Request r : teleport_requests) {	
				if (r.target.getName().equals(sender.getName())) {
					if (r.type==Request.Type.TPA) {
						sender.sendMessage(ChatColor.AQUA+r.sender.getName()+ChatColor.YELLOW+" would like to teleport to your location.");
					}
					else {
						sender.sendMessage(ChatColor.AQUA+r.sender.getName()+ChatColor.YELLOW+" would like to teleport you to their location.");
					}
					sender.sendMessage(ChatColor.YELLOW+"Use "+ChatColor.GREEN+"/tpaccept"+ChatColor.YELLOW+" to allow, or "+ChatColor.RED+"/tpdeny"+ChatColor.YELLOW+" to deny it");
					return true;
				}
			}
			sender.sendMessage(ChatColor.YELLOW+"No pending teleport request");
			return true;
		}
		return false;
	}
	
	@EventHandler
	public void playerJoin(PlayerJoinEvent event) {
		Player p = event.getPlayer();
		// Only a player joining for the first time is placed at their world's spawn.
		if (!p.hasPlayedBefore()) {
			Location spawn = p.getWorld().getSpawnLocation();
			p.teleport(spawn);
		}
		if (welcomeMessageEnable && welcomeMessage != null) {
			String player = ChatColor.AQUA + p.getName();
			String server = ChatColor.GREEN + this.serverName;
			// Each placeholder becomes a coloured value followed by YELLOW, so the text after it
			// returns to the base colour. For example, "Welcome <player> to <server>" becomes
			// YELLOW "Welcome ", AQUA name, YELLOW " to ", GREEN server name, then YELLOW. The
			// result replaces the default join message.
			String message = ChatColor.YELLOW + welcomeMessage.replaceAll("<player>", player + ChatColor.YELLOW).replaceAll("<server>", server + ChatColor.YELLOW);
			event.setJoinMessage(message);
		}
	}
	
	/**
	 * Linear scan of online players with an exact, case-sensitive name match; returns null when no
	 * online player has that name.
	 */
	private Player getPlayer(String name) {
		for (Player p : Bukkit.getServer().getOnlinePlayers()) {
			if (p.getName().equals(name)) {
				return p;	
			}
		}
		return null;
	}
	
	/**
	 * Checks the permission declared for the command and sends its configured permission message
	 * when one is non-empty, otherwise a default message.
	 */
	private boolean hasPermission(CommandSender sender, Command command) {
		if (!sender.hasPermission(command.getPermission())) {
			if (command.getPermissionMessage() != null && command.getPermissionMessage().length() != 0) {
				sender.sendMessage(ChatColor.RED + command.getPermissionMessage());
			} else {
				sender.sendMessage(ChatColor.RED + "You do not have permission to perform this command");
			}
			return false;
		}
		return true;
	}
	
	/**
	 * Checks an explicit permission node and always sends the default denial message.
	 */
	private boolean hasPermission(CommandSender sender, String permission) {
		if (!sender.hasPermission(permission)) {
			sender.sendMessage(ChatColor.RED + "You do not have permission to perform this command");
			return false;
		}
		return true;			
	}
}
