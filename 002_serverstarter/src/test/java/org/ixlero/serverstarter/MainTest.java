/*
 * Drives the ServerStarter plugin end to end through the stub server. Each test builds a new
 * Server, has it load the plugin that plugin.yml on the test class path describes into a temporary
 * plugins folder, and joins alice and bob at the world spawn (0, 64, 0). Console lines go in
 * through type, and the effects are read back as positions with assertAt, as chat with told, or as
 * files in the data folder. Commands that need permission are preceded by an op line, because the
 * stub gives non-operators only the permissions that plugin.yml declares with default: true.
 */
package org.ixlero.serverstarter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Runs the plugin as the server loads it, with alice and bob online, and plays them as the console does. */
class MainTest {
	/**
	 * The second line of every /tpa or /tpahere notice and of /tprequest's reply, shared by
	 * several tests.
	 */
	static final String USE = "Use /tpaccept to allow, or /tpdeny to deny it";

	/**
	 * JUnit gives each test its own empty folder, so the ServerStarter data folder and its yml
	 * files never carry over from another test.
	 */
	@TempDir
	File plugins;
	Server server;

	@BeforeEach
	void start() throws Exception {
		// The constructor also makes this the server that the static Bukkit calls return,
		// replacing the previous test's server.
		server = new Server();
		// The test class loader supplies plugin.yml and the plugin's main class, so no jar is
		// needed.
		server.load(getClass().getClassLoader(), plugins);
		// Both are new players placed at the world spawn, which is where a test expects any player
		// it has not moved.
		type("join alice", "join bob");
	}

	void type(String... lines) {
		for (String line : lines) {
			server.handle(line);
		}
	}

	/** What the player was told since last asked, without colours. */
	List<String> told(String name) {
		List<String> messages = server.getPlayer(name).messages;
		// The regex drops a section sign and the code character after it, so "§eDone" becomes
		// "Done".
		List<String> text = messages.stream().map(message -> message.replaceAll("\u00a7.", "")).toList();
		// Clearing means the next call sees only later messages, which is why a test can call told
		// just to discard a notice.
		messages.clear();
		return text;
	}

	void assertAt(String name, double x, double y, double z) {
		Location l = server.getPlayer(name).getLocation();
		// Comparing boxed lists checks exact equality and reports all three coordinates when one
		// differs.
		assertEquals(List.of(x, y, z), List.of(l.getX(), l.getY(), l.getZ()));
	}

	@Test
	void startCopiesConfigAndHomesToTheDataFolder() {
		assertTrue(new File(plugins, "ServerStarter/config.yml").isFile());
		assertTrue(new File(plugins, "ServerStarter/homes.yml").isFile());
	}

	@Test
	void homeIsSavedAndKeptAfterARestart() throws Exception {
		type("move alice 10 70 -5", "alice /sethome", "move alice 1 2 3", "alice /home");
		assertEquals(List.of("Home saved!"), told("alice"));
		assertAt("alice", 10, 70, -5);
		// contains pins only the start of alice's entry, so whatever follows the last comma may
		// change without failing this test.
		assertTrue(Files.readString(new File(plugins, "ServerStarter/homes.yml").toPath()).contains("alice: world,10.0,70.0,-5.0,"));
		// stop runs onDisable, and start builds a new Server and plugin on the same folder, so the
		// later /home can only succeed if the home was read back from homes.yml.
		server.stop();
		start();
		type("alice /home");
		assertAt("alice", 10, 70, -5);
	}

	@Test
	void homeWithNoneSetGoesToSpawn() {
		type("move alice 1 2 3", "alice /home");
		assertAt("alice", 0, 64, 0);
		assertEquals(List.of("No home set, teleporting to current world's spawn", "Use /sethome to set your home"), told("alice"));
	}

	@Test
	void spawnForYourselfAndAnother() {
		type("move alice 1 2 3", "alice /spawn");
		assertAt("alice", 0, 64, 0);
		assertEquals(List.of("Respawned"), told("alice"));
		// Only an operator may respawn another player.
		type("op alice", "move bob 1 2 3", "alice /spawn bob");
		assertAt("bob", 0, 64, 0);
		assertEquals(List.of("You have been respawned"), told("bob"));
	}

	@Test
	void tpInItsFourForms() {
		// carol is a third player, needed for the two-player form /tp carol bob.
		type("op alice", "join carol", "move bob 5 6 7", "alice /tp bob");
		assertAt("alice", 5, 6, 7);
		type("alice /tp carol bob");
		assertAt("carol", 5, 6, 7);
		assertEquals(List.of("alice has teleported you to bob"), told("carol"));
		type("alice /tp 1 2 3");
		assertAt("alice", 1, 2, 3);
		assertEquals(List.of("You have been teleported"), told("alice"));
		type("alice /tp bob 4 5 6");
		assertAt("bob", 4, 5, 6);
		assertEquals(List.of("You have been teleported"), told("bob"));
		assertEquals(List.of("You have teleported bob"), told("alice"));
	}

	@Test
	void tpaAndTpahereAreCarriedOutWhenAccepted() {
		type("move bob 5 6 7", "alice /tpa bob");
		assertEquals(List.of("Request sent"), told("alice"));
		assertEquals(List.of("alice would like to teleport to your location.", USE), told("bob"));
		type("bob /tpaccept");
		assertAt("alice", 5, 6, 7);
		assertEquals(List.of("bob accepted the tpa request"), told("alice"));
		type("move alice 1 2 3", "alice /tpahere bob", "bob /tpaccept");
		assertAt("bob", 1, 2, 3);
		assertEquals(List.of("Request sent", "bob accepted the tpahere request"), told("alice"));
	}

	@Test
	void aNewRequestReplacesTheOldOne() {
		// carol's request to bob arrives after alice's and replaces it, so /tpaccept moves carol
		// while alice stays at spawn.
		type("join carol", "move bob 5 6 7", "alice /tpa bob", "carol /tpa bob", "bob /tpaccept");
		assertAt("carol", 5, 6, 7);
		assertAt("alice", 0, 64, 0);
	}

	@Test
	void tpdenyDropsTheRequest() {
		// The /tpaccept after /tpdeny shows that the request was dropped and not just declined.
		type("move bob 5 6 7", "alice /tpa bob", "bob /tpdeny", "bob /tpaccept");
		assertEquals(List.of("alice would like to teleport to your location.", USE, "Request denied", "No pending teleport request"), told("bob"));
		assertAt("alice", 0, 64, 0);
	}

	@Test
	void tphereBringsThePlayer() {
		type("op alice", "move alice 1 2 3", "alice /tphere bob");
		assertAt("bob", 1, 2, 3);
		assertEquals(List.of("alice has teleported you to their location"), told("bob"));
	}

	@Test
	void tprequestShowsThePendingRequest() {
		type("alice /tpahere bob");
		// Discards the request notice so that only the /tprequest reply is compared.
		told("bob");
		type("bob /tprequest");
		assertEquals(List.of("alice would like to teleport you to their location.", USE), told("bob"));
	}

	@Test
	void healRestoresYourselfAndAnother() {
		Player alice = server.getPlayer("alice");
		alice.addPotionEffect(new PotionEffect(PotionEffectType.POISON));
		alice.setHealth(3);
		alice.setFoodLevel(2);
		alice.setFireTicks(40);
		alice.setFallDistance(9);
		type("op alice", "alice /heal");
		assertTrue(alice.getActivePotionEffects().isEmpty());
		// The expected list mixes Double, Integer and Float to match the getters' boxed types,
		// since a Double 20.0 never equals an Integer 20.
		assertEquals(List.of(20.0, 20, 0, 0f), List.of(alice.getHealth(), alice.getFoodLevel(), alice.getFireTicks(), alice.getFallDistance()));
		assertEquals(List.of("You are now healed"), told("alice"));
		server.getPlayer("bob").setHealth(1);
		type("alice /heal bob");
		assertEquals(20, server.getPlayer("bob").getHealth());
		assertEquals(List.of("You have been healed"), told("bob"));
	}

	@Test
	void killYourselfAndAnother() {
		type("op alice", "alice /kill bob");
		assertEquals(0, server.getPlayer("bob").getHealth());
		assertEquals(List.of("You have been murdered"), told("bob"));
		type("alice /kill");
		assertEquals(0, server.getPlayer("alice").getHealth());
		assertEquals(List.of("You have committed suicide"), told("alice"));
	}

	@Test
	void aNewPlayerIsWelcomedAtTheSpawn() {
		// The event is fired directly, bypassing the server's join, so carol is a new player who
		// starts at 1, 2, 3 and must be moved to spawn by the plugin.
		PlayerJoinEvent event = new PlayerJoinEvent(new Player(server, "carol", new Location(server.getWorld("world"), 1, 2, 3)), "carol joined");
		server.getPluginManager().callEvent(event);
		assertEquals("Welcome carol to ServerStarter Server!", event.getJoinMessage().replaceAll("\u00a7.", ""));
		Location l = event.getPlayer().getLocation();
		assertEquals(List.of(0.0, 64.0, 0.0), List.of(l.getX(), l.getY(), l.getZ()));
	}

	@Test
	void wrongNumberOfArgumentsGivesTheUsage() {
		type("alice /sethome now");
		assertEquals(List.of(" Incorrect usage", "/sethome"), told("alice"));
		type("op alice", "alice /tp");
		assertEquals(List.of("Invalid syntax", "Usage: /tp <player1> <player2> OR /tp <player>"), told("alice"));
	}

	@Test
	void withoutPermissionNothingHappens() {
		type("move bob 1 2 3", "alice /tp bob", "alice /heal");
		assertEquals(List.of("You may not teleport players", "You do not have permission to perform this command"), told("alice"));
		// alice's refused /tp bob leaves her at spawn even though bob was moved.
		assertAt("alice", 0, 64, 0);
	}

	@Test
	void refusedTeleports() {
		// op comes after the two /tpa lines and before the /tp lines, so each refusal is for its
		// own reason and not for lack of permission; "two" is the coordinate that fails to parse.
		type("alice /tpa carol", "alice /tpa alice", "op alice", "alice /tp alice", "alice /tp bob bob", "alice /tp 1 two 3");
		assertEquals(List.of("Could not find carol online!", "You cannot teleport to yourself", "You cannot teleport to yourself",
				"You must use two different players", "You must use valid numbers"), told("alice"));
		assertAt("alice", 0, 64, 0);
	}

	@Test
	void noPendingRequest() {
		type("bob /tpaccept", "bob /tpdeny", "bob /tprequest");
		assertEquals(List.of("No pending teleport request", "No pending teleport request", "No pending teleport request"), told("bob"));
	}
}
