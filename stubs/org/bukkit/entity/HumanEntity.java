// Stand-in for the Bukkit API.
package org.bukkit.entity;

import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;

/**
 * Declares few HumanEntity methods.
 */
public interface HumanEntity extends Entity, CommandSender {
	String getName();

	InventoryView openInventory(Inventory inventory);
}
