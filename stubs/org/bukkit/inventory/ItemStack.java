// Stand-in for the Bukkit API.
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

/**
 * No equals or hashCode is declared, so two stacks are equal only when they are the same object,
 * where Bukkit compares type, amount, durability and meta.
 */
public class ItemStack implements Cloneable {
	private final Material type;
	private final int amount;
	private short durability;
	/**
	 * Every stack gets this one meta type, so casting a non-skull item's meta to SkullMeta
	 * succeeds here, where Bukkit throws ClassCastException.
	 */
	private Meta meta = new Meta();

	public ItemStack(Material type) {
		this(type, 1, (short) 0);
	}

	public ItemStack(Material type, int amount, short damage) {
		this.type = type;
		this.amount = amount;
		this.durability = damage;
	}

	public Material getType() {
		return type;
	}

	public short getDurability() {
		return durability;
	}

	public void setDurability(short durability) {
		this.durability = durability;
	}

	/**
	 * Even AIR gets a meta here, where Bukkit gives null for AIR.
	 */
	public ItemMeta getItemMeta() {
		return meta.copy();
	}

	public boolean setItemMeta(ItemMeta itemMeta) {
		// A null argument fails here, where Bukkit takes null to clear the meta.
		meta = ((Meta) itemMeta).copy();
		return true;
	}

	@Override
	public ItemStack clone() {
		ItemStack item = new ItemStack(type, amount, durability);
		item.meta = meta.copy();
		return item;
	}

	/** One meta for every item; skulls are cast to SkullMeta. */
	private static class Meta implements SkullMeta {
		private String displayName;
		private List<String> lore;
		private String owner;

		Meta copy() {
			Meta copy = new Meta();
			copy.displayName = displayName;
			copy.lore = lore == null ? null : new ArrayList<>(lore);
			copy.owner = owner;
			return copy;
		}

		public String getDisplayName() {
			return displayName;
		}

		public void setDisplayName(String name) {
			displayName = name;
		}

		public List<String> getLore() {
			return lore;
		}

		public void setLore(List<String> lore) {
			this.lore = lore == null ? null : new ArrayList<>(lore);
		}

		/**
		 * Always true and any length is kept, where Bukkit's skull meta returns false for a name
		 * longer than 16 characters.
		 */
		public boolean setOwner(String owner) {
			this.owner = owner;
			return true;
		}
	}
}
