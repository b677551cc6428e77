/*
 * Bukkit plugin entry point: on enable it stores a static instance, loads ConfigBox, removes every
 * non-player entity from loaded worlds, registers BoxListener and the outgoing BungeeCord channel,
 * then builds a Box at the configured location and creates BoxMenu. The "case" command lets
 * operators, holders of acase.admin or the console set and read per-name key counts through
 * ConfigBox, or move the case to the sender's position.
 */
package ru.elvilio.main;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {

	
	/**
	 * Null until onEnable runs; other code reaches the plugin through getInstance.
	 */
	private static Main instance;

	private ConfigBox configBox;

	private Box box;
	public void onEnable() {
		// Assigned first because the channel registration below reads it back through getInstance.
		instance = this;
		configBox = new ConfigBox();
		// Clear every non-player entity in all loaded worlds
		for (World world : Bukkit.getWorlds()) {
            for (Entity e : world.getEntities()) 
                if (!(e instanceof Player) && e != null)
                    e.remove();
        }
		Bukkit.getPluginManager().registerEvents(new BoxListener(),this);

		Bukkit.getMessenger().registerOutgoingPluginChannel(Main.getInstance(), "BungeeCord");	

		// Built after configBox because it takes the location that ConfigBox holds.
		box = new Box(configBox.getLocation());
		new BoxMenu();
	}
	
	public ConfigBox getConfigBox() {
		return configBox;
	}

	public Box getBox() {
		return box;
	}
	public static Main getInstance() {
		return instance;
	}
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		if (cmd.getName().equalsIgnoreCase("case")) {
			if (sender.isOp() || sender.hasPermission("acase.admin") 
					|| Bukkit.getConsoleSender() == sender) {
				// No arguments prints usage; an unrecognised subcommand sends nothing and still
				// returns true.
				if (args.length == 0) {
					sender.sendMessage("§6§l---§e§l---§6§l---§e§l---§6§l---§e§l---§6§l---§e§l---");
					sender.sendMessage("§6/case give §f[Ник] [кол-во] §7- дать игроку ключи.");
					sender.sendMessage("§6/case get §f[Ник] §7- получить количество ключей у игрока.");
					sender.sendMessage("§6/case setcase §7- установить кейс.");
					sender.sendMessage("§6§l---§e§l---§6§l---§e§l---§6§l---§e§l---§6§l---§e§l---");
			}else if (args.length > 0) {
				if (args[0].equalsIgnoreCase("give")) {
					// Needs name and amount, e.g. "/case give Steve 5" passes 5 to setPlayer for
					// "Steve"; with fewer arguments nothing happens.
					if (args.length > 2) {
						int givecase;
						try {
							givecase = Integer.parseInt(args[2]);
						} catch (NumberFormatException e) {
							sender.sendMessage("§7[§6aCase§7] §c§lОшибка, кол-во должно быть числом.");
							return true;
						}
						getConfigBox().setPlayer(args[1], givecase);
						sender.sendMessage("§7[§6aCase§7] §aYou give \"" +args[1]+ "\" player "+givecase+" key(s).");
					}
				}else if (args[0].equalsIgnoreCase("get")) {
					if (args.length > 1) {
						sender.sendMessage("§7[§6aCase§7] §aYou give \"" +args[1]+ "\" "+getConfigBox().getPlayer(args[1])+" key(s)");
					}else sender.sendMessage("§7[§6aCase§7] §c§lОшибка, введите ник игрока.");
				} else if (args[0].equalsIgnoreCase("setcase")) {
					if (!(sender instanceof Player)) {
						sender.sendMessage("§7[§6aCase§7] §c§lОшибка, команда только для игроков!");
						return true;
					}
					Player p = (Player)sender;
					// The location is saved from the player and the config reloaded before the new
					// Box is built from it.
					getConfigBox().setLocations(p);
					getConfigBox().reload();
					box = null;
					box = new Box(configBox.getLocation());
					sender.sendMessage("§7[§6aCase§7] §a§lКейс установлен! Перезагрузите сервер!");
				}
			} 
			}else sender.sendMessage("§7[§6aCase§7] §c§lОшибка, у вас нет разрешения!");
		}
		// Returning true means Bukkit never prints the command's registered usage text.
		return true;
		
	}
}
