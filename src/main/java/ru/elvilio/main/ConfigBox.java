/*
 * Reads box.yml from the plugin data folder, first copying the bundled default there if the file
 * is missing. load and reload cache the title, reward lines, queue message, prize keys and box
 * location. Per-prize values and players' key counts are read from the file again on each call.
 * Key changes and a new location are written straight back to it. Because location is static, a
 * value written by setLocations reaches getLocation only after the next reload.
 */
package ru.elvilio.main;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

import ru.elvilio.main.utils.Utils;

public class ConfigBox {

	private final Main main = Main.getInstance();
	private List<String> title = new ArrayList<String>();
	private List<String> rewards = new ArrayList<String>();
	private String queue;
	/**
	 * Static and replaced by every load or reload. Box reads it only when it is constructed.
	 */
	public static Location location;
	private Set<String> prize;

	public ConfigBox() {
		load();
	}

	@SuppressWarnings("deprecation")
	private void load() {
        final File file = new File(main.getDataFolder(), "box.yml");
        if (!file.exists()) {
            main.saveResource("box.yml", false);
        }
        // The second exists check covers a saveResource that did not create the file; the fields
        // then keep their earlier values.
        if (file.exists()) {
            final YamlConfiguration config = YamlConfiguration.loadConfiguration(file);
            title = config.getStringList("title");
            rewards = config.getStringList("rewards");
            queue = config.getString("queue");
            // Only the top-level keys under prize are kept; the name, icon and command of each are
            // read by id through the getters below.
            prize = config.getConfigurationSection("prize").getKeys(false);
            location = Utils.StringToLocation(config.getString("location"));
        }
	}

    @SuppressWarnings("deprecation")
	public void reload() {
        final File file = new File(main.getDataFolder(), "box.yml");
        if (!file.exists()) {
            main.saveResource("box.yml", false);
        }
        if (file.exists()) {
            final YamlConfiguration config = YamlConfiguration.loadConfiguration(file);
            title = config.getStringList("title");
            rewards = config.getStringList("rewards");
            queue = config.getString("queue");
            prize = config.getConfigurationSection("prize").getKeys(false);
            location = Utils.StringToLocation(config.getString("location"));
        }
    }

	public List<String> getTitle() {
		return title;
	}

	public List<String> getRewards() {
		return rewards;
	}

	public String getQueue() {
		return queue;
	}

	public Set<String> getPrize() {
		return prize;
	}

	public Location getLocation() {
		return location;
	}

	@SuppressWarnings("deprecation")
	public String getName(int id) {
		// This text is returned only while the file is still missing; a missing name key in an
		// existing file gives null.
		String name = "§cОшибка";
		final File file = new File(main.getDataFolder(), "box.yml");
		if (!file.exists()) {
			main.saveResource("box.yml", false);
		}
		if (file.exists()) {
			final YamlConfiguration config = YamlConfiguration.loadConfiguration(file);
			name = config.getString("prize." + id + ".name");
		}
		return name;
	}

	@SuppressWarnings("deprecation")
	public int getIcon(int id) {
		// 7 is returned when the file is missing and is also the default for an absent icon key; a
		// non-numeric icon value makes parseInt throw.
		int icon = 7;
		final File file = new File(main.getDataFolder(), "box.yml");
		if (!file.exists()) {
			main.saveResource("box.yml", false);
		}
		if (file.exists()) {
			final YamlConfiguration config = YamlConfiguration.loadConfiguration(file);
			icon = Integer.parseInt(config.getString("prize." + id + ".icon", String.valueOf(icon)));
		}
		return icon;
	}

	@SuppressWarnings("deprecation")
	public String getCommands(int id) {
		String command = null;
		final File file = new File(main.getDataFolder(), "box.yml");
		if (!file.exists()) {
			main.saveResource("box.yml", false);
		}
		if (file.exists()) {
			final YamlConfiguration config = YamlConfiguration.loadConfiguration(file);
			command = config.getString("prize." + id + ".command");
		}
		return command;
	}

	public int getPlayer(String player) {
		int cases = 0;
		final File file = new File(main.getDataFolder(), "box.yml");
		if (!file.exists()) {
			main.saveResource("box.yml", false);
		}
		if (file.exists()) {
			final YamlConfiguration config = YamlConfiguration.loadConfiguration(file);
			// getInt gives 0 for a player with no entry.
			cases = config.getInt("players." + player);
		}
		return cases;
	}

	@SuppressWarnings("deprecation")
	public void setPlayer(String player, int casesNew) {
		// casesNew is a change, not a total: it is added to the current count, so -1 takes one key
		// and 3 keys become 2.
		int cases = getPlayer(player);
		final File file = new File(main.getDataFolder(), "box.yml");
		if (!file.exists()) {
			main.saveResource("box.yml", false);
		}
		if (file.exists()) {
			final YamlConfiguration config = YamlConfiguration.loadConfiguration(file);
			config.set("players." + player, cases + casesNew);
			try {
				config.save(file);
			} catch (IOException e) {
			}
		}
	}

	@SuppressWarnings("deprecation")
	public void setLocations(Player player) {
		final File file = new File(main.getDataFolder(), "box.yml");
		if (!file.exists()) {
			main.saveResource("box.yml", false);
		}
		if (file.exists()) {
			YamlConfiguration config = YamlConfiguration.loadConfiguration(file);
			Location l = player.getLocation();
			// Only block coordinates are stored, in the world;x;y;z form that load passes to
			// Utils.StringToLocation.
			config.set("location", l.getWorld().getName() + ";" + l.getBlockX() + ";" + l.getBlockY() + ";"
					+ l.getBlockZ());
			try {
				config.save(file);
			} catch (IOException e) {
			}
		}
	}
}
