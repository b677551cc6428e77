// Stand-in for CraftBukkit / Minecraft server internals v1_12_R1.
package net.minecraft.server.v1_12_R1;

public class BlockPosition {
	final int x, y, z;

	public BlockPosition(int x, int y, int z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}
}
