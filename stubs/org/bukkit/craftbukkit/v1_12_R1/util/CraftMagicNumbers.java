// Stand-in for CraftBukkit / Minecraft server internals v1_12_R1.
package org.bukkit.craftbukkit.v1_12_R1.util;

public final class CraftMagicNumbers {
	private CraftMagicNumbers() {
	}

	public static net.minecraft.server.v1_12_R1.Block getBlock(org.bukkit.block.Block block) {
		return new net.minecraft.server.v1_12_R1.Block(block.getType().name());
	}
}
