// Stand-in for the Minecraft server and HolographicDisplays (no registry serves them): loads the plugin and plays the host from a console.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.craftbukkit.v1_12_R1.CraftWorld;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.messaging.Messenger;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;
import org.bukkit.util.Vector;
import org.yaml.snakeyaml.Yaml;

import com.gmail.filoghost.holographicdisplays.api.Hologram;
import com.gmail.filoghost.holographicdisplays.api.VisibilityManager;
import com.gmail.filoghost.holographicdisplays.api.line.ItemLine;
import com.gmail.filoghost.holographicdisplays.api.line.TextLine;

/**
 * One world, "world", the players who join it and one plugin, read from plugin.yml on the classpath. Its main
 * thread ticks 20 times a second; console lines are handled there. What a player would see or hear is printed
 * and kept in log.
 */
public class Server implements PluginManager, Messenger, BukkitScheduler {
	private static volatile Server current;
	public final CraftWorld world = new CraftWorld("world");
	public final Map<String, StandInPlayer> players = new ConcurrentHashMap<>();
	public final ConsoleCommandSender console = new Console();
	public final List<String> log = new CopyOnWriteArrayList<>();
	public File dataFolder;
	private final File folder;
	private final LinkedBlockingQueue<Runnable> tasks = new LinkedBlockingQueue<>();
	private final List<Object[]> handlers = new CopyOnWriteArrayList<>();
	private final Set<String> commands = new HashSet<>();
	private JavaPlugin plugin;
	private volatile boolean running = true;

	public Server(File folder) {
		this.folder = folder;
		current = this;
		Thread thread = new Thread(this::tick, "Server thread");
		thread.setDaemon(true);
		thread.start();
	}

	public static Server get() {
		return current;
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server(new File(args.length > 0 ? args[0] : "target/server"));
		server.run(server::enable);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line; (line = in.readLine()) != null && !line.trim().equals("stop");) {
			try {
				server.console(line.trim());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		server.stop();
	}

	/** Loads the plugin as a real server does: plugin.yml's main, its data folder, its commands, onEnable. */
	@SuppressWarnings("unchecked")
	public void enable() throws Exception {
		Map<String, Object> description;
		try (InputStream in = Server.class.getClassLoader().getResourceAsStream("plugin.yml")) {
			description = new Yaml().load(new InputStreamReader(in, StandardCharsets.UTF_8));
		}
		dataFolder = new File(folder, "plugins/" + description.get("name"));
		Map<String, Object> declared = (Map<String, Object>) description.get("commands");
		for (String name : declared.keySet()) {
			commands.add(name.toLowerCase());
		}
		plugin = (JavaPlugin) Class.forName((String) description.get("main")).newInstance();
		plugin.onEnable();
	}

	/** Runs the action on the main thread and waits for it; its exception is thrown here. */
	public void run(Task action) throws Exception {
		FutureTask<Void> task = new FutureTask<>(() -> {
			action.run();
			return null;
		});
		tasks.add(task);
		try {
			task.get();
		} catch (ExecutionException e) {
			throw (Exception) e.getCause();
		}
	}

	public interface Task {
		void run() throws Exception;
	}

	/** Handles one console line on the main thread. */
	public void console(String line) throws Exception {
		run(() -> handle(line));
	}

	private void handle(String line) {
		String[] w = line.split("\\s+");
		StandInPlayer player = w.length > 1 ? players.get(w[0]) : null;
		if (w[0].equals("join") && w.length == 5) {
			player = new StandInPlayer(w[1], new Location(world, d(w[2]), d(w[3]), d(w[4])));
			players.put(w[1], player);
			world.entities.add(player);
			print("[join] " + w[1] + " at " + player.location);
		} else if (w[0].equals("op") && w.length == 2 && players.containsKey(w[1])) {
			players.get(w[1]).op = true;
			print("[op] " + w[1]);
		} else if (w[0].equals("setblock") && w.length == 5) {
			world.setType(i(w[1]), i(w[2]), i(w[3]), Material.valueOf(w[4]));
		} else if (player != null && w[1].startsWith("/")) {
			dispatch(player, line.substring(line.indexOf('/') + 1));
		} else if (player != null && w.length == 5 && (w[1].equals("right") || w[1].equals("left"))) {
			fire(new PlayerInteractEvent(player, w[1].equals("right") ? Action.RIGHT_CLICK_BLOCK : Action.LEFT_CLICK_BLOCK,
					world.getBlockAt(i(w[2]), i(w[3]), i(w[4]))));
		} else if (player != null && w.length == 3 && w[1].equals("click") && player.open != null) {
			InventoryClickEvent event = new InventoryClickEvent(player.open, player.open, i(w[2]));
			fire(event);
			print("[click] " + (event.isCancelled() ? "cancelled" : "not cancelled"));
		} else if (!line.isEmpty()) {
			dispatch(console, line);
		}
	}

	private static double d(String s) {
		return Double.parseDouble(s);
	}

	private static int i(String s) {
		return Integer.parseInt(s);
	}

	/** A command that plugin.yml names goes to the plugin; any other is run by the server. */
	public boolean dispatch(CommandSender sender, String commandLine) {
		String[] words = commandLine.trim().split("\\s+");
		if (!commands.contains(words[0].toLowerCase())) {
			// An unknown command is accepted here, while Bukkit tells the sender it is unknown and
			// returns false.
			print("[server runs] " + commandLine);
			return true;
		}
		// Ignores onCommand's result and plugin.yml permissions, while Bukkit checks the
		// permission first and sends the usage message when onCommand returns false.
		plugin.onCommand(sender, new Command(words[0].toLowerCase()) {
		}, words[0], Arrays.copyOfRange(words, 1, words.length));
		return true;
	}

	/** Passes the event to each handler whose parameter type it matches. */
	public void fire(Object event) {
		for (Object[] handler : handlers) {
			Method method = (Method) handler[1];
			// A handler's exception is rethrown and skips later handlers, while Bukkit logs it and
			// keeps calling the rest.
			if (method.getParameterTypes()[0].isInstance(event)) {
				try {
					method.invoke(handler[0], event);
				} catch (ReflectiveOperationException e) {
					throw new IllegalStateException(e.getCause());
				}
			}
		}
	}

	public void registerEvents(Listener listener, Plugin plugin) {
		for (Method method : listener.getClass().getDeclaredMethods()) {
			// Takes only methods declared in the listener's own class and ignores priority,
			// ignoreCancelled and the plugin, while Bukkit also orders handlers by priority.
			if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1) {
				method.setAccessible(true);
				handlers.add(new Object[] { listener, method });
			}
		}
	}

	/**
	 * Does nothing here, while Bukkit records the channel, and sending on an unregistered one
	 * throws.
	 */
	public void registerOutgoingPluginChannel(Plugin plugin, String channel) {
	}

	/**
	 * Ignores the plugin and returns a task with no methods, while Bukkit refuses a disabled
	 * plugin and its task can be cancelled.
	 */
	public BukkitTask runTask(Plugin plugin, Runnable task) {
		tasks.add(task);
		return new BukkitTask() {
		};
	}

	private void tick() {
		while (running) {
			long start = System.currentTimeMillis();
			for (int n = tasks.size(); n > 0; n--) {
				try {
					tasks.poll().run();
				} catch (RuntimeException e) {
					e.printStackTrace();
				}
			}
			try {
				Thread.sleep(Math.max(1, 50 - (System.currentTimeMillis() - start)));
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	public void stop() {
		running = false;
	}

	public void print(String line) {
		System.out.println(line);
		log.add(line);
	}

	private static String describe(ItemStack item) {
		ItemMeta meta = item.getItemMeta();
		return item.getType() + ":" + item.getDurability() + " " + meta.getDisplayName()
				+ (meta.getLore() == null ? "" : " " + meta.getLore());
	}

	private class Console implements ConsoleCommandSender {
		public void sendMessage(String message) {
			print("[to console] " + message);
		}

		public boolean isOp() {
			return true;
		}

		public boolean hasPermission(String name) {
			return true;
		}
	}

	public class StandInEntity implements org.bukkit.entity.Entity {
		public volatile Location location;
		public volatile Vector velocity;

		public StandInEntity(Location location) {
			this.location = location;
		}

		public Location getLocation() {
			return location.clone();
		}

		public void remove() {
			world.entities.remove(this);
		}

		public void setVelocity(Vector velocity) {
			this.velocity = velocity;
		}
	}

	public class StandInPlayer extends StandInEntity implements Player {
		private final String name;
		public final Set<String> permissions = new HashSet<>();
		public volatile boolean op;
		public volatile Inventory open;

		StandInPlayer(String name, Location location) {
			super(location);
			this.name = name;
		}

		public String getName() {
			return name;
		}

		public String getDisplayName() {
			return name;
		}

		public void sendMessage(String message) {
			print("[to " + name + "] " + message);
		}

		public boolean isOp() {
			return op;
		}

		/**
		 * An op holds every permission here, while in Bukkit an op lacks a permission whose
		 * default is false.
		 */
		public boolean hasPermission(String permission) {
			return op || permissions.contains(permission);
		}

		public InventoryView openInventory(Inventory inventory) {
			open = inventory;
			print("[inventory for " + name + "] " + inventory.getName());
			for (int slot = 0; slot < ((StandInInventory) inventory).items.length; slot++) {
				if (inventory.getItem(slot) != null) {
					print("  slot " + slot + ": " + describe(inventory.getItem(slot)));
				}
			}
			// Bukkit returns the opened InventoryView, not null.
			return null;
		}
	}

	public static class StandInInventory implements Inventory {
		private final ItemStack[] items;
		private final String title;

		public StandInInventory(int size, String title) {
			this.items = new ItemStack[size];
			this.title = title;
		}

		public void setItem(int index, ItemStack item) {
			items[index] = item == null ? null : item.clone();
		}

		public ItemStack getItem(int index) {
			return items[index];
		}

		public String getName() {
			return title;
		}
	}

	public static class StandInHologram implements Hologram, VisibilityManager {
		private static int count;
		private final int id = ++count;
		public final List<String> lines = new CopyOnWriteArrayList<>();
		public volatile boolean visible = true;

		public StandInHologram(Location location) {
			get().print("[hologram " + id + " created] at " + location);
		}

		public TextLine appendTextLine(String text) {
			lines.add(text);
			get().print("[hologram " + id + " line] " + text);
			return new TextLine() {
			};
		}

		public ItemLine appendItemLine(ItemStack itemStack) {
			// Adds the material name as text, while HolographicDisplays shows the floating item.
			appendTextLine(itemStack.getType().toString());
			return new ItemLine() {
			};
		}

		/**
		 * Does not move the hologram, unlike HolographicDisplays.
		 */
		public void teleport(Location location) {
		}

		/**
		 * Only prints, and the lines stay, while HolographicDisplays despawns the hologram.
		 */
		public void delete() {
			get().print("[hologram " + id + " deleted] " + lines);
		}

		public VisibilityManager getVisibilityManager() {
			return this;
		}

		public void setVisibleByDefault(boolean visibleByDefault) {
			visible = visibleByDefault;
			get().print("[hologram " + id + (visible ? " shown] " : " hidden] ") + lines);
		}
	}
}
