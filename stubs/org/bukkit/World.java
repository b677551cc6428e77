// Stand-in for the Bukkit API.
package org.bukkit;

import java.util.List;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;

/**
 * Declares few Bukkit World methods.
 */
public interface World {
	List<Entity> getEntities();

	String getName();

	void playSound(Location location, Sound sound, float volume, float pitch);

	Block getBlockAt(int x, int y, int z);
}
