// Stand-in for CraftBukkit / Minecraft server internals v1_12_R1.
package net.minecraft.server.v1_12_R1;

import standin.Server;

public class WorldServer {
	/** For a chest, action 1 with param 1 opens the lid for everyone near, 0 closes it. */
	public void playBlockAction(BlockPosition position, Block block, int action, int param) {
		Server.get().print("[block action] " + block.name + " " + action + " " + param + " at "
				+ position.x + " " + position.y + " " + position.z);
	}
}
