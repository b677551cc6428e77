// Stand-in for the Bukkit API.
package org.bukkit;

/**
 * Only these nine ids resolve; any other id, even a valid Minecraft one, makes getMaterial give
 * null, where Bukkit knows every material.
 */
public enum Material {
	AIR(0), BEDROCK(7), ENDER_CHEST(130), STAINED_GLASS_PANE(160), DIAMOND(264), IRON_INGOT(265), GOLD_INGOT(266),
	EMERALD(388), SKULL_ITEM(397);

	private final int id;

	Material(int id) {
		this.id = id;
	}

	public static Material getMaterial(int id) {
		for (Material material : values()) {
			if (material.id == id) {
				return material;
			}
		}
		return null;
	}
}
