// Stand-in for the Bukkit API.
package org.bukkit.event.inventory;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent {
	private final Inventory inventory;
	private final ItemStack currentItem;
	private boolean cancelled;

	/** inventory is the top one of the open view; clickedInventory is the one the slot is in. */
	public InventoryClickEvent(Inventory inventory, Inventory clickedInventory, int slot) {
		this.inventory = inventory;
		this.currentItem = clickedInventory.getItem(slot);
	}

	public ItemStack getCurrentItem() {
		return currentItem;
	}

	public Inventory getInventory() {
		return inventory;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public void setCancelled(boolean cancel) {
		cancelled = cancel;
	}
}
