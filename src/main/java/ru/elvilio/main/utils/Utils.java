package ru.elvilio.main.utils;

import org.bukkit.Bukkit;
import org.bukkit.Location;

public class Utils {

	/**
	 * Reads "world;x;y;z", the form ConfigBox.setLocations writes, as a Location in the world of that name.
	 */
	public static Location StringToLocation(String location) {
		String[] parts = location.split(";");
		return new Location(Bukkit.getWorld(parts[0]), Double.parseDouble(parts[1]), Double.parseDouble(parts[2]),
				Double.parseDouble(parts[3]));
	}
}
