// Stand-in for CraftBukkit / Minecraft server internals v1_12_R1.
package org.bukkit.craftbukkit.v1_12_R1;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.server.v1_12_R1.WorldServer;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;

import standin.Server;

/** A flat world: every block is AIR until set. */
public class CraftWorld implements World {
	private final String name;
	/**
	 * getHandle gives a WorldServer whose playBlockAction only prints a log line, so block actions
	 * reach no player.
	 */
	private final WorldServer handle = new WorldServer();
	private final Map<List<Integer>, Material> blocks = new ConcurrentHashMap<>();
	/** Live list of the world's entities, players among them. */
	public final List<Entity> entities = new CopyOnWriteArrayList<>();

	/**
	 * Any name is accepted and the world is registered nowhere, so Bukkit.getWorld never returns
	 * this object.
	 */
	public CraftWorld(String name) {
		this.name = name;
	}

	public WorldServer getHandle() {
		return handle;
	}

	public List<Entity> getEntities() {
		return new ArrayList<>(entities);
	}

	public String getName() {
		return name;
	}

	/**
	 * Only logged with the location; no player hears it, and volume and pitch are dropped.
	 */
	public void playSound(Location location, Sound sound, float volume, float pitch) {
		Server.get().print("[sound] " + sound + " at " + location);
	}

	public Block getBlockAt(int x, int y, int z) {
		return new CraftBlock(x, y, z);
	}

	public void setType(int x, int y, int z, Material type) {
		blocks.put(Arrays.asList(x, y, z), type);
	}

	private class CraftBlock implements Block {
		private final int x, y, z;

		CraftBlock(int x, int y, int z) {
			this.x = x;
			this.y = y;
			this.z = z;
		}

		public Material getType() {
			Material type = blocks.get(Arrays.asList(x, y, z));
			return type == null ? Material.AIR : type;
		}

		public World getWorld() {
			return CraftWorld.this;
		}

		public Location getLocation() {
			return new Location(CraftWorld.this, x, y, z);
		}

		public int getX() {
			return x;
		}

		public int getY() {
			return y;
		}

		public int getZ() {
			return z;
		}

		@Override
		public boolean equals(Object o) {
			return o instanceof CraftBlock && ((CraftBlock) o).getWorld() == CraftWorld.this
					&& ((CraftBlock) o).x == x && ((CraftBlock) o).y == y && ((CraftBlock) o).z == z;
		}

		@Override
		public int hashCode() {
			return Arrays.asList(x, y, z).hashCode();
		}
	}
}
