package ru.elvilio.main;

import org.bukkit.inventory.ItemStack;

/**
 * One prize drawn for an opening: the name and the icon that its hologram shows.
 */
public class ItemBox {
	private final String name;
	private final ItemStack icon;

	public ItemBox(String name, ItemStack icon) {
		this.name = name;
		this.icon = icon;
	}

	public String getName() {
		return name;
	}

	public ItemStack getIcon() {
		return icon;
	}
}
