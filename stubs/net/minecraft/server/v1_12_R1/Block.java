// Stand-in for CraftBukkit / Minecraft server internals v1_12_R1.
package net.minecraft.server.v1_12_R1;

public class Block {
	final String name;

	public Block(String name) {
		this.name = name;
	}
}
