// Stand-in for the HolographicDisplays API.
package com.gmail.filoghost.holographicdisplays.api;

import org.bukkit.Location;
import org.bukkit.inventory.ItemStack;

import com.gmail.filoghost.holographicdisplays.api.line.ItemLine;
import com.gmail.filoghost.holographicdisplays.api.line.TextLine;

/**
 * Declares only part of HolographicDisplays' Hologram interface.
 */
public interface Hologram {
	TextLine appendTextLine(String text);

	ItemLine appendItemLine(ItemStack itemStack);

	void teleport(Location location);

	void delete();

	VisibilityManager getVisibilityManager();
}
