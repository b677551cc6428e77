package ru.elvilio.main.utils;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;

public class MathUtil {

	/**
	 * amount points evenly spaced on a horizontal circle of the given radius around center, at center's height.
	 */
	public static List<Location> getCircleUp(Location center, double radius, int amount) {
		List<Location> locations = new ArrayList<>();
		for (int i = 0; i < amount; i++) {
			double angle = 2 * Math.PI * i / amount;
			locations.add(new Location(center.getWorld(), center.getX() + radius * Math.cos(angle), center.getY(),
					center.getZ() + radius * Math.sin(angle)));
		}
		return locations;
	}
}
