/*
 * Drives the plugin end to end: each test builds a fresh Server in a JUnit temp directory, enables
 * the plugin through server.run, then feeds text lines to server.console to join players, place
 * blocks, click and type commands. Results are read back three ways: box.yml reloaded from disk,
 * the lines collected in server.log, and the static state reached through BoxMenu and
 * Main.getInstance(). BoxMenu.lastwin is static and outlives a test, so setup empties it, and
 * teardown waits out any running opening before the server stops.
 */
package ru.elvilio.main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.craftbukkit.v1_12_R1.CraftWorld;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.util.Vector;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ru.elvilio.main.utils.MathUtil;
import ru.elvilio.main.utils.Utils;
import standin.Server;
import standin.Server.StandInHologram;
import standin.Server.StandInPlayer;

/** Runs the plugin in the stand-in server, as the console and the players use it. */
class CaseTest {
	/**
	 * Every plugin reply in these checks starts with this tag, and log lines are compared as whole
	 * strings, § colour codes included.
	 */
	private static final String PREFIX = "§7[§6aCase§7] ";
	/**
	 * JUnit makes a new empty directory for each test, and the server keeps its plugin folder
	 * under it, so box.yml never carries over between tests.
	 */
	@TempDir
	File dir;
	private Server server;

	@BeforeEach
	void start() {
		// Without this, wins recorded in an earlier test would fill menu slots 47 to 51 in the
		// next one.
		BoxMenu.lastwin.clear();
		server = new Server(dir);
	}

	@AfterEach
	void stop() throws InterruptedException {
		// Skipped when Main.getInstance() gives null; otherwise a running opening has to end
		// before the server is stopped.
		if (Main.getInstance() != null) {
			awaitOpening();
		}
		server.stop();
	}

	private void enable(String... lines) throws Exception {
		// The console lines run only after server.enable returns, so each one already sees the
		// enabled plugin.
		server.run(server::enable);
		console(lines);
	}

	private void console(String... lines) throws Exception {
		for (String line : lines) {
			server.console(line);
		}
	}

	private YamlConfiguration config() {
		// Reloaded from disk on each call, so a check sees what is saved at that moment.
		return YamlConfiguration.loadConfiguration(new File(server.dataFolder, "box.yml"));
	}

	private StandInPlayer player(String name) {
		return server.players.get(name);
	}

	private static String name(ItemStack item) {
		return item.getItemMeta().getDisplayName();
	}

	private void awaitOpening() throws InterruptedException {
		// Polls isWork every 100 ms, at most 400 times (about 40 s), then fails the test if the
		// opening has not ended.
		for (int i = 0; i < 400 && Main.getInstance().getBox().isWork(); i++) {
			Thread.sleep(100);
		}
		assertFalse(Main.getInstance().getBox().isWork());
	}

	@Test
	void enableWritesBoxYmlClearsEntitiesAndBuildsTheCase() throws Exception {
		// A non-player entity at 5, 64, 5 and the player Steve exist before enable; afterwards
		// only Steve is left, so enabling removed the other entity.
		server.world.entities.add(server.new StandInEntity(new Location(server.world, 5, 64, 5)));
		console("join Steve 1 64 1");
		enable();
		assertTrue(new File(dir, "plugins/aCase/box.yml").isFile());
		assertEquals(Arrays.asList(player("Steve")), server.world.getEntities());
		// The case hologram starts with the title lines from box.yml, and menu slot 10 shows the
		// first prize's name.
		assertEquals(config().getStringList("title"), ((StandInHologram) Main.getInstance().getBox().hologram).lines);
		assertEquals(config().getString("prize.0.name"), name(BoxMenu.getInventory().getItem(10)));
	}

	@Test
	void caseShowsHelpToOpsAdminsAndConsoleOnly() throws Exception {
		// Op is made operator and Admin gets acase.admin after joining; all four then ask for
		// help, the console through a line with no player name.
		enable("join Op 0 70 0", "op Op", "join Admin 0 70 0", "join Plain 0 70 0");
		player("Admin").permissions.add("acase.admin");
		console("Op /case", "Admin /case", "case", "Plain /case");
		for (String who : new String[] { "Op", "Admin", "console" }) {
			assertTrue(server.log.contains("[to " + who + "] §6/case setcase §7- установить кейс."), who);
		}
		// Plain receives exactly one line, the no-permission reply, and no help text.
		assertEquals(Arrays.asList("[to Plain] " + PREFIX + "§c§lОшибка, у вас нет разрешения!"),
				server.log.stream().filter(l -> l.startsWith("[to Plain]")).collect(Collectors.toList()));
	}

	@Test
	void giveAddsKeysAndNeedsACount() throws Exception {
		// Two gives to Steve add up, 2 + 3 = 5; the give for Bob has no count, so nothing is
		// stored for Bob and the console gets no reply, leaving two console lines.
		enable("case give Steve 2", "case give Steve 3", "case give Bob");
		assertEquals(5, config().getInt("players.Steve"));
		assertNull(config().getString("players.Bob"));
		assertEquals(2, server.log.stream().filter(l -> l.startsWith("[to console]")).count());
		assertTrue(server.log.contains("[to console] " + PREFIX + "§aYou give \"Steve\" player 3 key(s)."));
	}

	@Test
	void getTellsTheStoredCount() throws Exception {
		// get reports the stored count with the same "You give" wording as give: 4 for Steve, 0
		// for a name never given keys, and an error when no name follows.
		enable("case give Steve 4", "case get Steve", "case get Nobody", "case get");
		assertTrue(server.log.contains("[to console] " + PREFIX + "§aYou give \"Steve\" 4 key(s)"));
		assertTrue(server.log.contains("[to console] " + PREFIX + "§aYou give \"Nobody\" 0 key(s)"));
		assertTrue(server.log.contains("[to console] " + PREFIX + "§c§lОшибка, введите ник игрока."));
	}

	@Test
	void setcaseMovesTheCaseToThePlayersBlock() throws Exception {
		// Steve stands at 10.7, 70, -3.5, whose block is 10, 70, -4 after flooring, and that block
		// is saved as the case location; setcase from the console is refused, and the right click
		// at the old spot 0, 64, 0 spends no key.
		enable("join Steve 10.7 70 -3.5", "op Steve", "setblock 10 70 -4 ENDER_CHEST", "setblock 0 64 0 ENDER_CHEST",
				"case give Steve 2", "case setcase", "Steve /case setcase", "Steve right 0 64 0");
		assertTrue(server.log.contains("[to console] " + PREFIX + "§c§lОшибка, команда только для игроков!"));
		assertEquals("world;10;70;-4", config().getString("location"));
		assertEquals(2, config().getInt("players.Steve"));
		// A right click on the new spot starts an opening and costs one key, 2 to 1.
		console("Steve right 10 70 -4");
		assertTrue(Main.getInstance().getBox().isWork());
		assertEquals(1, config().getInt("players.Steve"));
	}

	@Test
	void openingSpendsAKeyPushesNeighboursAndAwardsTheSeventhItem() throws Exception {
		// Near has no keys, so the right click during enable only warns and starts nothing; Away
		// is then moved to another world at the same coordinates while the opening runs.
		enable("join Steve 1 64 1", "join Near 3 64 0", "join Far 10 64 0", "join Away 0 64 0", "setblock 0 64 0 ENDER_CHEST",
				"Near right 0 64 0");
		player("Away").location = new Location(new CraftWorld("world_nether"), 0, 64, 0);
		YamlConfiguration yml = config();
		// Each prize gets a distinct name and the file is saved, so a drawn hologram line can be
		// traced back to its prize key by name.
		for (String key : yml.getConfigurationSection("prize").getKeys(false)) {
			yml.set("prize." + key + ".name", "§b" + key + "00$");
		}
		yml.save(new File(server.dataFolder, "box.yml"));
		StandInHologram title = (StandInHologram) Main.getInstance().getBox().hologram;
		assertTrue(server.log.contains("[to Near] " + PREFIX + "§cПссс, остановись! У тебя нет ключей!"));
		assertFalse(Main.getInstance().getBox().isWork());
		// Log index before the opening; only lines after it are searched for drawn prizes.
		int start = server.log.size();
		console("case give Steve 2", "Steve right 0 64 0");
		// Starting an opening hides the title hologram and takes one key, 2 to 1.
		assertFalse(title.visible);
		assertEquals(1, config().getInt("players.Steve"));
		// A second click while the box is working only gets the queue message; the key count stays
		// at 1.
		console("Steve right 0 64 0");
		assertTrue(server.log.contains("[to Steve] " + config().getString("queue")));
		assertEquals(1, config().getInt("players.Steve"));
		awaitOpening();

		assertTrue(title.visible);
		Vector push = player("Near").velocity;
		// Near at 3, 64, 0 is pushed by (0.6, 0.2, 0), with x rounded to nine decimals to drop
		// floating error; the opener Steve and Far, 10 blocks off, are not pushed.
		assertEquals(Arrays.asList(0.6, 0.2, 0.0), Arrays.asList(Math.round(push.getX() * 1e9) / 1e9, push.getY(), push.getZ()));
		assertNull(player("Steve").velocity);
		assertNull(player("Far").velocity);
		// Hologram line logs after start whose text begins with a § code are the drawn names;
		// seven appear, and the seventh is the prize.
		List<String> drawn = server.log.subList(start, server.log.size()).stream().filter(l -> l.matches("\\[hologram \\d+ line] §.*"))
				.map(l -> l.substring(l.indexOf("] ") + 2)).collect(Collectors.toList());
		assertEquals(7, drawn.size());
		String prize = drawn.get(6);
		// The prize key is found from its name, then its command with %player% set to Steve must
		// have run and the first rewards line must have been broadcast.
		String key = config().getConfigurationSection("prize").getKeys(false).stream()
				.filter(k -> prize.equals(config().getString("prize." + k + ".name"))).findFirst().get();
		assertTrue(server.log.contains("[server runs] " + config().getString("prize." + key + ".command").replace("%player%", "Steve")));
		assertTrue(server.log.contains("[broadcast] " + config().getStringList("rewards").get(0).replace("%player%", "Steve").replace("%item%", prize)));
		ItemStack win = BoxMenu.getInventory().getItem(47);
		assertEquals("§7Steve", name(win));
		assertEquals("§7Выйграл: " + prize, win.getItemMeta().getLore().get(1));
	}

	@Test
	void leftClickOnTheCaseOpensTheMenu() throws Exception {
		// A left click on the other ender chest at 5, 64, 5 opens nothing; only the block at the
		// case location opens the menu.
		enable("join Steve 1 64 1", "setblock 0 64 0 ENDER_CHEST", "setblock 5 64 5 ENDER_CHEST", "Steve left 5 64 5");
		assertNull(player("Steve").open);
		console("Steve left 0 64 0");
		Inventory menu = player("Steve").open;
		assertEquals("Case", menu.getName());
		// Prizes 0 to 3 sit in slots 10 to 13, each icon made from the numeric id given in
		// box.yml.
		for (int i = 0; i < 4; i++) {
			assertEquals(config().getString("prize." + i + ".name"), name(menu.getItem(10 + i)));
			assertEquals(Material.getMaterial(config().getInt("prize." + i + ".icon")), menu.getItem(10 + i).getType());
		}
		// With no wins yet, slots 47 to 51 show placeholders numbered 1 to 5.
		for (int slot = 47; slot <= 51; slot++) {
			assertEquals("§cНет выйгрышей #" + (slot - 46), name(menu.getItem(slot)));
		}
	}

	@Test
	void clicksAreCancelledInTheCaseMenuOnly() throws Exception {
		enable("join Steve 1 64 1", "setblock 0 64 0 ENDER_CHEST", "Steve left 0 64 0", "Steve click 10");
		// A click in the case menu is cancelled, as the last log line shows.
		assertEquals("[click] cancelled", server.log.get(server.log.size() - 1));
		// This event has the case menu on top but the clicked slot in a separate 36-slot
		// inventory, as when a player clicks in their own inventory below the menu; it must be
		// cancelled too.
		Inventory own = Bukkit.createInventory(null, 36, "Inventory");
		own.setItem(0, new ItemStack(Material.DIAMOND));
		InventoryClickEvent shiftClick = new InventoryClickEvent(player("Steve").open, own, 0);
		server.run(() -> server.fire(shiftClick));
		assertTrue(shiftClick.isCancelled());
		Inventory chest = Bukkit.createInventory(null, 9, "Chest");
		chest.setItem(0, new ItemStack(Material.DIAMOND));
		// In an ordinary chest view the same kind of click is left alone.
		player("Steve").openInventory(chest);
		console("Steve click 0");
		assertEquals("[click] not cancelled", server.log.get(server.log.size() - 1));
	}

	@Test
	void circleHasEvenlySpacedPointsAtTheCentresHeight() {
		CraftWorld world = new CraftWorld("world");
		Location center = new Location(world, 0.5, 65, 0.5);
		// 360 points at radius 1.5: each keeps the world and y 65, lies 1.5 from the centre, and
		// neighbours are equally spaced, including 359 back to 0 through the modulo.
		List<Location> circle = MathUtil.getCircleUp(center, 1.5, 360);
		assertEquals(360, circle.size());
		double gap = circle.get(0).distance(circle.get(1));
		for (int i = 0; i < circle.size(); i++) {
			assertSame(world, circle.get(i).getWorld());
			assertEquals(65, circle.get(i).getY());
			assertEquals(1.5, circle.get(i).distance(center), 1e-9);
			assertEquals(gap, circle.get(i).distance(circle.get((i + 1) % 360)), 1e-9);
		}
	}

	@Test
	void stringToLocationReadsTheSavedForm() {
		// The name world resolves to the server's own world object, and the coordinates come back
		// as block 10, 70, -4.
		Location location = Utils.StringToLocation("world;10;70;-4");
		assertSame(server.world, location.getWorld());
		assertEquals(Arrays.asList(10, 70, -4), Arrays.asList(location.getBlockX(), location.getBlockY(), location.getBlockZ()));
	}

	@Test
	void menuFillsFourteenPrizeSlotsAroundTheBorder() throws Exception {
		// Sixteen prizes are written before enable, so enable uses this file; the first fourteen
		// fill slots 10 to 16 and 19 to 25, while border slots 17 and 18 stay empty.
		StringBuilder yml = new StringBuilder("title: []\nlocation: world;0;64;0\nplayers: {}\nprize:\n");
		for (int i = 0; i < 16; i++) {
			yml.append("  ").append(i).append(": {name: p").append(i).append(", icon: 264, command: x}\n");
		}
		new File(dir, "plugins/aCase").mkdirs();
		Files.write(new File(dir, "plugins/aCase/box.yml").toPath(), yml.toString().getBytes(StandardCharsets.UTF_8));
		enable();
		Inventory menu = BoxMenu.getInventory();
		int[] slots = { 10, 11, 12, 13, 14, 15, 16, 19, 20, 21, 22, 23, 24, 25 };
		for (int i = 0; i < slots.length; i++) {
			assertEquals("p" + i, name(menu.getItem(slots[i])));
		}
		assertNull(menu.getItem(17));
		assertNull(menu.getItem(18));
	}

	@Test
	void menuShowsTheLastFiveWinsNewestFirst() throws Exception {
		enable();
		// lastwin keys 1 to 3 are listed highest first from slot 47, and the two free slots show
		// placeholders #4 and #5.
		for (int i = 1; i <= 3; i++) {
			BoxMenu.lastwin.put(i, new LWPlayer("p" + i, "prize", "now"));
		}
		BoxMenu.update();
		List<String> shown = Arrays.asList("§7p3", "§7p2", "§7p1", "§cНет выйгрышей #4", "§cНет выйгрышей #5");
		for (int i = 0; i < 5; i++) {
			assertEquals(shown.get(i), name(BoxMenu.getInventory().getItem(47 + i)));
		}
		// With eight wins only keys 8 down to 4 fit in the five slots.
		for (int i = 4; i <= 8; i++) {
			BoxMenu.lastwin.put(i, new LWPlayer("p" + i, "prize", "now"));
		}
		BoxMenu.update();
		for (int i = 0; i < 5; i++) {
			assertEquals("§7p" + (8 - i), name(BoxMenu.getInventory().getItem(47 + i)));
		}
	}
}
