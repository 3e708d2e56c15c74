/*
 * Bukkit plugin that provides home, spawn and player-to-player teleport commands. On enable it
 * copies bundled config.yml and homes.yml into the data folder when they are absent, then loads
 * both into YamlConfiguration objects, which /home and /sethome later read and write. onCommand
 * runs a shared permission check and then dispatches every command by its name. Teleport requests
 * from /tpa and /tpahere live in an in-memory list that /tpaccept, /tpdeny and /tprequest search
 * by the target player's name.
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
import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.util.Vector;

public class Main extends JavaPlugin implements Listener {
	Plugin plugin;
	
	File homesFile;
	File configFile;
	
	/**
	 * homes holds one entry per player under the path homes.<player name>: a comma-separated
	 * string written by /sethome and parsed by /home.
	 */
	FileConfiguration homes;
	FileConfiguration config;
	
	/**
	 * Pending requests are held only in memory, so the list starts empty on each enable. The /tpa
	 * and /tpahere handlers drop any earlier request to the same target before adding, so each
	 * target has at most one entry.
	 */
	ArrayList<Request> teleport_requests;
	
	@Override
	public void onEnable() {
		this.getLogger();
		
		Bukkit.getServer().getPluginManager().registerEvents(this, this);
		plugin = Bukkit.getServer().getPluginManager().getPlugin("DanServer");
		
		homesFile = new File(getDataFolder(), "homes.yml");
		configFile = new File(getDataFolder(), "config.yml");
		
		// firstRun must come before loadYamls, which reads the files it creates; a failure is only
		// logged, so enabling continues.
		try {
			firstRun();
		} catch (Exception e) {
			e.printStackTrace();
		}
		homes = new YamlConfiguration();
		config = new YamlConfiguration();
		loadYamls();
		
		teleport_requests = new ArrayList<Request>();
	}
	
	/**
	 * Copies each bundled default file out of the plugin jar only when it is missing, so edited
	 * files survive restarts; mkdirs creates the data folder on first start.
	 */
	private void firstRun() throws Exception {
		if (!configFile.exists()){
			configFile.getParentFile().mkdirs();
			copy(getResource("config.yml"), configFile);
		}
		if (!homesFile.exists()) {
			homesFile.getParentFile().mkdirs();
			copy(getResource("homes.yml"), homesFile);
		}
	}
	
	/**
	 * Streams the resource into the file in 1024-byte chunks, and listing in in the try header
	 * closes both streams on every path. A read returning -1 at end of stream ends the loop.
	 * Errors are printed and swallowed, so the caller cannot tell that a copy failed.
	 */
	private void copy(InputStream in, File file){
	    try (in; OutputStream out = new FileOutputStream(file)){
		        byte[] buf = new byte[1024];
		        int len;
		        while ((len = in.read(buf)) > 0){
		            out.write(buf, 0, len);
		        }
			} catch (Exception e){
				e.printStackTrace();
		}
	}
	
	@SuppressWarnings("deprecation")
	private void loadYamls(){
		try {
			// Both loads share one try, so if config fails to load, homes is not loaded either.
			config.load(configFile);
			homes.load(homesFile);
		} catch (Exception e){
			e.printStackTrace();
		}
	}
	
	private void saveYamls(){
		try {
			config.save(configFile);
			homes.save(homesFile);
		} catch (Exception e){
			e.printStackTrace();
		}
	}
	
	@Override
	public void onDisable() {}
	
	@Override
	public boolean onCommand(CommandSender sender, Command command, String commandLabel, String[] args){
		// This is the shared gate for every command. On denial the command's own permission
		// message is preferred, with a default text when it is null or empty; returning false also
		// makes Bukkit print the command's usage.
		if (!sender.hasPermission(command.getPermission())) {
			if (command.getPermissionMessage() != null && command.getPermissionMessage().length() != 0) {
				sender.sendMessage(ChatColor.RED + command.getPermissionMessage());
			} else {
				sender.sendMessage(ChatColor.RED + "You do not have permission to perform this command");
			}
			return false;
		}
		if (command.getName().equalsIgnoreCase("home")) {
			/*
			 * Usage: /home
			 * Teleport to home that was previously set
			 */
			
			if (args.length > 0 || !(sender instanceof Player)) {
				sender.sendMessage(ChatColor.RED + " Incorrect usage");
				return false;
			}
			Player p = (Player)sender;
			// A missing or empty entry falls back to the current world's spawn.
			String loc = homes.getString("homes." + p.getName());
			if (loc == null || loc.length() == 0){
				p.teleport(p.getWorld().getSpawnLocation());
				sender.sendMessage(ChatColor.WHITE + "No home set, teleporting to current world's spawn");
				sender.sendMessage(ChatColor.WHITE + "Use " + ChatColor.YELLOW + "/sethome" + ChatColor.WHITE + " to set your home");
				return true;
			} else {
				// The stored form is world,x,y,z,dirX,dirY,dirZ, so arg[0] names the world and
				// arg[1] to arg[6] fill parsed[0] to parsed[5]. For
				// "world,10.5,64.0,-3.2,0.0,-0.5,0.866" the player lands at (10.5, 64.0, -3.2)
				// with view direction (0.0, -0.5, 0.866).
				String[] arg = homes.getString("homes." + p.getName()).split(",");
				double[] parsed = new double[6];
				for (int a = 0; a < 6; a++){
					parsed[a] = Double.parseDouble(arg[a+1]);
				}
				Location l = new Location(Bukkit.getWorld(arg[0]), parsed[0], parsed[1], parsed[2]);
				// setDirection turns the vector back into the yaw and pitch that Location stores.
				l.setDirection(new Vector(parsed[3], parsed[4], parsed[5]));
				p.teleport(l);
				return true;
			}
		}
		else if (command.getName().equalsIgnoreCase("sethome")) {
			/*
			 * Usage: /sethome
			 * Sets your home to the spot you executed the command
			 */
			
			if (args.length > 0 || !(sender instanceof Player)) {
				sender.sendMessage(ChatColor.RED + " Incorrect usage");
				return false;
			}
			
			Player player = (Player)sender;
			Location loc = player.getLocation();
			// Serializes in the same order /home parses it; changing the order or the separator
			// here needs the same change there.
			String data = loc.getWorld().getName() + "," + String.valueOf(loc.getX()) + "," + String.valueOf(loc.getY()) + "," + String.valueOf(loc.getZ()) + "," +
					String.valueOf(loc.getDirection().getX()) + "," + String.valueOf(loc.getDirection().getY()) + "," + String.valueOf(loc.getDirection().getZ());
			homes.set("homes." + sender.getName(), data);
			
			try {
				// Saved at once so the home survives a restart. If saving fails, the new value
				// stays in memory and returning false brings up the usage text.
				homes.save(homesFile);
				sender.sendMessage(ChatColor.YELLOW + "Home saved!");
				return true;
			} catch (Exception e){
				e.printStackTrace();
			}
			
			return false;
		} 
		else if (command.getName().equalsIgnoreCase("spawn")) {
			/*
			 * Usage: /spawn
			 * Teleports to your current world's spawn
			 */
			
			if (args.length > 0 || !(sender instanceof Player)) {
				sender.sendMessage(ChatColor.RED + " Incorrect usage");
				return false;
			}
			
			Player p = (Player)sender;
			p.teleport(p.getWorld().getSpawnLocation());
			return true;
		}
		else if (command.getName().equalsIgnoreCase("tp")) {
			/*
			 * Usage: 
			 * /tp <player1> <player2>
			 * /tp <player>
			 * Teleport between players
			 */
			
			if (args == null || args.length == 0 || args.length > 2 || args.length == 1 && !(sender instanceof Player)) {
				sender.sendMessage(ChatColor.RED + "Invalid syntax");
				sender.sendMessage(ChatColor.RED + "Usage: " + ChatColor.WHITE + "/tp <player1> <player2> OR /tp <player>");
				return true;
			}
			
			Player[] targets = new Player[2];
			
			// Each name is matched exactly and case-sensitively against online players, and
			// targets[i] lines up with args[i]. The first name not found aborts with a message.
			for (int i = 0; i < args.length; i++){
				boolean valid = false;
				for (Player p : Bukkit.getServer().getOnlinePlayers()){
					if (p.getName().equals(args[i])){
						valid = true;
						targets[i] = p;
					}
				}
				if (!valid){
					sender.sendMessage(ChatColor.RED + "Could not find " + ChatColor.YELLOW + args[i] + ChatColor.RED + " online!");
					return true;
				}
			}
			
			if (args.length == 2){
				// Names are compared only after both were found online.
				if (args[0].equals(args[1])){
					sender.sendMessage(ChatColor.RED + "You must use two different players");
					return true;
				}
				// Moves the first player to the second and tells only the moved player.
				targets[0].teleport(targets[1].getLocation());
				targets[0].sendMessage(ChatColor.YELLOW + sender.getName() + " has teleported you to " + targets[1].getName());
			}
			else {
				// The self-check uses exact name equality, so it runs only after the lookup
				// succeeded.
				if (args[0].equals(sender.getName())){
					sender.sendMessage(ChatColor.RED + "You cannot teleport to yourself");
					return true;
				}
				
				((Player)sender).teleport(targets[0].getLocation());
			}
			
			return true;
		}
		else if (command.getName().equalsIgnoreCase("tpa")){
			/*
			 * Usage: /tpa <player>
			 * 
			 * Requests a teleport to another player
			 */
			
			if (args.length != 1 || !(sender instanceof Player)) {
				sender.sendMessage(ChatColor.RED + " Incorrect usage");
				return false;
			}
			
			Player target = null;
			
			// Exact, case-sensitive match against the online players.
			for (Player p : Bukkit.getServer().getOnlinePlayers()){
				if (p.getName().equals(args[0])){
					target = p;
				}
			}
			
			if (target == null){
				sender.sendMessage(ChatColor.RED + "Could not find " + ChatColor.YELLOW + args[0] + ChatColor.RED + " online!");
				return true;
			}
			
			if (args[0].equals(sender.getName())){
				sender.sendMessage(ChatColor.RED + "You cannot teleport to yourself");
				return true;
			}
			
			// Remove previous request
			for (int i = 0; i < teleport_requests.size(); i++){
				if (teleport_requests.get(i).target.getName().equals(target.getName())){
					teleport_requests.remove(i);
					break;
				}
			}
			
			// Constructor order is type, target, sender; with TPA, accepting moves the requester
			// to the target.
			teleport_requests.add(new Request(Request.Type.TPA, target, (Player)sender));
			
			target.sendMessage(ChatColor.AQUA + sender.getName() + ChatColor.YELLOW + " would like to teleport to your location.");
			target.sendMessage(ChatColor.YELLOW + "Use " + ChatColor.GREEN + "/tpaccept" + ChatColor.YELLOW + " to allow, or " + ChatColor.RED + "/tpdeny" + ChatColor.YELLOW + " to deny it");
			
			return true;
		}
		else if (command.getName().equalsIgnoreCase("tpaccept")){
			/*
			 * Usage: /tpaccept
			 * 
			 * Accepts a teleport request (/tpa or /tpahere)
			 */
			
			if (args.length > 0){
				sender.sendMessage(ChatColor.RED + " Incorrect usage");
				return false;
			}
			
			// The player running /tpaccept is looked up as a request's target. For TPA the
			// requester moves to the accepter; for TPAHERE the accepter moves to the requester.
			// The entry is removed after teleporting, so it cannot be accepted twice.
			for (int i = 0; i < teleport_requests.size(); i++){
				if (teleport_requests.get(i).target.getName().equals(sender.getName())){
					if (teleport_requests.get(i).type == Request.Type.TPA){
						teleport_requests.get(i).sender.teleport(teleport_requests.get(i).target.getLocation());
						teleport_requests.get(i).sender.sendMessage(ChatColor.AQUA + teleport_requests.get(i).target.getName() + ChatColor.YELLOW + " accepted the tpa request");
					}
					else {
						teleport_requests.get(i).target.teleport(teleport_requests.get(i).sender.getLocation());
						teleport_requests.get(i).sender.sendMessage(ChatColor.AQUA + teleport_requests.get(i).target.getName() + ChatColor.YELLOW + " accepted the tpahere request");
					}
					teleport_requests.remove(i);
					return true;
				}
			}
			
			sender.sendMessage(ChatColor.YELLOW + "No pending teleport request");
			return true;
		}
		else if (command.getName().equalsIgnoreCase("tpahere")){
			/*
			 * Usage: /tpahere <player>
			 * 
			 * Requests to bring target player to your location
			 */
			
			if (args.length != 1 || !(sender instanceof Player)) {
				sender.sendMessage(ChatColor.RED + " Incorrect usage");
				return false;
			}
			
			Player target = null;
			
			for (Player p : Bukkit.getServer().getOnlinePlayers()){
				if (p.getName().equals(args[0])){
					target = p;
				}
			}
			
			if (target == null){
				sender.sendMessage(ChatColor.RED + "Could not find " + ChatColor.YELLOW + args[0] + ChatColor.RED + " online!");
				return true;
			}
			
			if (args[0].equals(sender.getName())){
				sender.sendMessage(ChatColor.RED + "You cannot teleport to yourself");
				return true;
			}
			
			// Remove previous request
			for (int i = 0; i < teleport_requests.size(); i++){
				if (teleport_requests.get(i).target.getName().equals(target.getName())){
					teleport_requests.remove(i);
					break;
				}
			}
			
			// Same replacement rule as /tpa. Only the type differs, so /tpaccept moves the target
			// instead of the requester.
			teleport_requests.add(new Request(Request.Type.TPAHERE, target, (Player)sender));
			
			target.sendMessage(ChatColor.AQUA + sender.getName() + ChatColor.YELLOW + " would like to teleport you to their location.");
			target.sendMessage(ChatColor.YELLOW + "Use " + ChatColor.GREEN + "/tpaccept" + ChatColor.YELLOW + " to allow, or " + ChatColor.RED + "/tpdeny" + ChatColor.YELLOW + " to deny it");
			
			return true;
		}
		else if (command.getName().equalsIgnoreCase("tpdeny")){
			/*
			 * Usage: /tpdeny
			 * 
			 * Denies a teleport request (/tpa or /tpahere)
			 */
			
			if (args.length > 0){
				sender.sendMessage(ChatColor.RED + " Incorrect usage");
				return false;
			}
			
			// Removes the request without telling the requester; only the player who denies gets a
			// message.
			for (int i = 0; i < teleport_requests.size(); i++){
				if (teleport_requests.get(i).target.getName().equals(sender.getName())){
					teleport_requests.remove(i);
					sender.sendMessage(ChatColor.YELLOW + "Request denied");
					return true;
				}
			}
			
			sender.sendMessage(ChatColor.YELLOW + "No pending teleport request");
			return true;
		}
		else if (command.getName().equalsIgnoreCase("tphere")){
			/*
			 * Usage: /tphere <player>
			 * 
			 * Teleports target to your location
			 */
			
			if (args.length != 1 || !(sender instanceof Player)) {
				sender.sendMessage(ChatColor.RED + " Incorrect usage");
				return false;
			}
			
			Player target = null;
			
			for (Player p : Bukkit.getServer().getOnlinePlayers()){
				if (p.getName().equals(args[0])){
					target = p;
				}
			}
			
			if (target == null){
				sender.sendMessage(ChatColor.RED + "Could not find " + ChatColor.YELLOW + args[0] + ChatColor.RED + " online!");
				return true;
			}
			
			if (args[0].equals(sender.getName())){
				sender.sendMessage(ChatColor.RED + "You cannot teleport to yourself");
				return true;
			}
			
			// Moves the target at once, with no request or consent step.
			target.teleport(((Player)sender).getLocation());
			target.sendMessage(ChatColor.YELLOW + sender.getName() + " has teleported you to their location");
			
			return true;
		}
		else if (command.getName().equalsIgnoreCase("tprequest")){
			/*
			 * Usage: /tprequest
			 * 
			 * Queries the teleport requests to target
			 */
			
			if (args.length > 0){
				sender.sendMessage(ChatColor.RED + " Incorrect usage");
				return false;
			}
			
			// Reports the first request aimed at the sender, which is the only one under the
			// one-per-target rule.
			for (Request r : teleport_requests){
				if (r.target.getName().equals(sender.getName())){
					if (r.type == Request.Type.TPA){
						sender.sendMessage(ChatColor.AQUA + r.sender.getName() + ChatColor.YELLOW + " would like to teleport to your location.");
					} else {
						sender.sendMessage(ChatColor.AQUA + r.sender.getName() + ChatColor.YELLOW + " would like to teleport you to their location.");
					}
					sender.sendMessage(ChatColor.YELLOW + "Use " + ChatColor.GREEN + "/tpaccept" + ChatColor.YELLOW + " to allow, or " + ChatColor.RED + "/tpdeny" + ChatColor.YELLOW + " to deny it");
					return true;
				}
			}
			
			sender.sendMessage(ChatColor.YELLOW + "No pending teleport request");
			return true;
		}
		
		// Unknown command names fall through to false, which makes Bukkit show the usage text.
		return false;
	}
}
