// Stand-in for the Bukkit API.
package org.bukkit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.messaging.Messenger;
import org.bukkit.scheduler.BukkitScheduler;

import standin.Server;

public final class Bukkit {
	private Bukkit() {
	}

	public static List<World> getWorlds() {
		// Only the one server world is listed, where a Bukkit server lists every loaded world.
		return Collections.<World>singletonList(Server.get().world);
	}

	public static World getWorld(String name) {
		// Any other name gives null, so a CraftWorld built elsewhere is never found, and a second
		// world sharing this name resolves to the server's world instead.
		return Server.get().world.getName().equals(name) ? Server.get().world : null;
	}

	public static PluginManager getPluginManager() {
		return Server.get();
	}

	public static Messenger getMessenger() {
		return Server.get();
	}

	public static BukkitScheduler getScheduler() {
		return Server.get();
	}

	public static Collection<? extends Player> getOnlinePlayers() {
		// A copy taken at the call, where Bukkit returns a live read-only view.
		return new ArrayList<>(Server.get().players.values());
	}

	public static boolean dispatchCommand(CommandSender sender, String commandLine) {
		return Server.get().dispatch(sender, commandLine);
	}

	public static ConsoleCommandSender getConsoleSender() {
		return Server.get().console;
	}

	public static int broadcastMessage(String message) {
		// Logged instead of sent; the count is every player plus the console, without the
		// broadcast permission check Bukkit applies to each recipient.
		Server.get().print("[broadcast] " + message);
		return Server.get().players.size() + 1;
	}

	public static Inventory createInventory(InventoryHolder owner, int size, String title) {
		// The owner is dropped, where Bukkit keeps it as the inventory's holder.
		return new Server.StandInInventory(size, title);
	}
}
