/*
 * Runs the case-opening spin at one configured block: start sets work, then a background thread
 * hides the title hologram and opens the chest lid. On the first lap it spawns one floating item
 * hologram per drawn prize on a circle above the block, then keeps them all turning with a growing
 * delay. On the fourth lap it removes the oldest hologram at each item step, and when one is left
 * it runs the stored command, broadcasts the reward lines and records the win in BoxMenu. A second
 * thread pushes other players away while work is true. BoxListener sets command and name before
 * start and checks isWork so spins never overlap.
 */
package ru.elvilio.main;

import com.gmail.filoghost.holographicdisplays.api.Hologram;
import com.gmail.filoghost.holographicdisplays.api.HologramsAPI;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.server.v1_12_R1.BlockPosition;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.craftbukkit.v1_12_R1.CraftWorld;
import org.bukkit.craftbukkit.v1_12_R1.util.CraftMagicNumbers;
import org.bukkit.entity.Player;
import org.bukkit.util.Vector;

import ru.elvilio.main.utils.MathUtil;

public class Box {
	/**
	 * Volatile because the spin thread writes it while the main thread reads it through isWork and
	 * the push-away thread uses it as its loop condition.
	 */
	private volatile boolean work = false;
	private final Block block;
	/**
	 * Centre of the top face of the box block, taken from the configured location when the object
	 * is built; the spin circle is built around it and item holograms appear 1.3 above it.
	 */
	private Location location = Main.getInstance().getConfigBox().getLocation().clone().add(0.5, 1, 0.5);
	/**
	 * Sits one block higher than that centre with the config title lines; start hides it for the
	 * spin and shows it again at the end.
	 */
	public final Hologram hologram;

	public Box(Location location) {
		block = location.getBlock();
		hologram = HologramsAPI.createHologram(Main.getInstance(), location.clone().add(0.5, 2, 0.5));
		Iterator<String> iterator = Main.getInstance().getConfigBox().getTitle().iterator();
		while (iterator.hasNext()) {
			String line = iterator.next();
			hologram.appendTextLine(line);
		}
	}

	public boolean isWork() {
		return work;
	}

	public Block getBlock() {
		return block;
	}
	
	/**
	 * BoxListener fills both from the seventh drawn prize; the reward step reads them, and that
	 * prize's hologram is the last one left on the circle.
	 */
	public String command;
	public String name;

	public void start(final Player player, final List<ItemBox> items) {
		work = true;
		// The spin runs on its own thread so its sleeps do not stall the server; sounds, commands,
		// broadcasts and hologram creation are passed to runTask so they run on the main thread.
		new Thread(() -> {
            try {
                hologram.getVisibilityManager().setVisibleByDefault(false);
                checkNearbyPlayers(player);
                Thread.sleep(200);
                playChestAnimation(block, 1);
                Thread.sleep(800);
                int circle = 0;
                List<Location> locations = MathUtil.getCircleUp(location, 1.5, 360);
                Iterator<ItemBox> iterator = items.iterator();
                // Spacing between item holograms, in circle positions; for example 360 positions
                // and 7 items give 51, and an empty items list would divide by zero here.
                int step = locations.size() / items.size();
                // Copy-on-write because main-thread tasks add holograms while this thread reads,
                // moves and removes them.
                List<Hologram> holograms = new CopyOnWriteArrayList<>();
                int holoRemoved = 0;
                // Milliseconds slept per position; from the third lap on each item step adds one,
                // so the spin slows down.
                int time = 7;
                for (int i = 0; i < locations.size(); i++) {
                    // At the last index the lap restarts at 0 and is counted, so that position is
                    // never drawn and the loop ends only through the break below or an interrupt.
                    if (i == locations.size() - 1) {
                        i = 0;
                        circle++;
                    }
                    // Every step-th position is an item step: on the first lap it releases the
                    // next item, and later it drives the slow-down, the click sound and the
                    // removals.
                    if (i % step == 0) {
                        if (circle == 0) {
                            if (iterator.hasNext()) {
							    final ItemBox itemBox = iterator.next();
                                Bukkit.getScheduler().runTask(Main.getInstance(), () -> {
                                    final Hologram hologram = HologramsAPI.createHologram(Main.getInstance(), location.clone().add(0, 1.3, 0));
                                    hologram.appendTextLine(itemBox.getName());
                                    hologram.appendItemLine(itemBox.getIcon());
                                    holograms.add(hologram);
                                });
							    Bukkit.getScheduler().runTask(Main.getInstance(), () -> block.getWorld().playSound(block.getLocation(), Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 1, 1));
                            }
                        } else if (circle > 1) {
                            time++;
                        }

                        // Clicks at every item step of the second lap; on later laps only while
                        // more than one item is left and not at the lap start.
                        if (circle == 1 || circle > 1 && holograms.size() > 1 && i != 0) {
                            Bukkit.getScheduler().runTask(Main.getInstance(), () -> block.getWorld().playSound(block.getLocation(), Sound.UI_BUTTON_CLICK, 1, 1));
                        }

                        // On the fourth lap each item step deletes the oldest hologram; when only
                        // one is left the reward runs first, and the next item step after the last
                        // removal ends the loop.
                        if (circle == 3) {
                            if (holograms.size() == 0) {
                                break;
                            }
                            if (holograms.size() == 1) {
                                Thread.sleep(250);

                                Bukkit.getScheduler().runTask(Main.getInstance(), () -> {
                                    block.getWorld().playSound(block.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 1, 1);
                                    // The command gets the plain player name, while the broadcast
                                    // lines below use the display name.
                                    Bukkit.dispatchCommand(Bukkit.getConsoleSender(), command.replaceAll("%player%", player.getName()));
                                    for (String line : Main.getInstance().getConfigBox().getRewards()) {
                                        Bukkit.broadcastMessage(line.replace("%player%", player.getDisplayName()).replace("%item%", name));
                                    }
                                    Date currentDate = new Date();
                                    SimpleDateFormat dateFormat = new SimpleDateFormat();
                                    // Keys run 1, 2, 3 in win order, so the newest win has the key
                                    // equal to the map size, which BoxMenu.update reads backwards.
                                    BoxMenu.lastwin.put(BoxMenu.lastwin.size() + 1, new LWPlayer(player.getName(), name, dateFormat.format(currentDate)));
                                    BoxMenu.update();
                                });
                                Thread.sleep(1500);
                            }

                            holograms.get(0).teleport(location);
                            holograms.get(0).delete();
                            holograms.remove(0);
                            // Counting removals keeps the remaining holograms at the same offsets
                            // after the list shifts down by one.
                            holoRemoved++;
                        }
                    }
                    Thread.sleep(time);
                    for (int h = 0; h < holograms.size(); h++) {
                        // Hologram h trails the current position by (holoRemoved + h) steps,
                        // wrapped round the circle; with 360 positions, step 51, i = 10, h = 1 and
                        // nothing removed the index is (360 + 10 - 51) % 360 = 319.
                        int index = (locations.size() + (i - (holoRemoved + h) * step)) % locations.size();
                        holograms.get(h).teleport(locations.get(index));
                    }
                }
                // The lid is closed and the title restored before work is cleared, so a new spin
                // cannot start while the old one is still visible.
                playChestAnimation(block, 0);
                Thread.sleep(600);
                hologram.getVisibilityManager().setVisibleByDefault(true);
                work = false;
            } catch (InterruptedException ignored) { }
		}).start();
	}

	private void checkNearbyPlayers(final Player player) {
		new Thread(() -> {
            // Polls every 50 ms and stops once the spin clears work.
            while (work) {
                try {
				    Thread.sleep(50);
				} catch (InterruptedException ignored) { }
			    for (Player nearby : getNearbyPlayers(block.getLocation(), 4)) {
			        if (!nearby.equals(player)) {
			            // The push points from the block to the player, cut to a fifth
			            // horizontally with a fixed 0.2 lift; a player 3 blocks east gets x = 0.6.
			            Vector from = new Vector(block.getLocation().getX(), block.getLocation().getY(), block.getLocation().getZ());
			            Vector to = new Vector(nearby.getLocation().getX(), nearby.getLocation().getY(), nearby.getLocation().getZ());
			            Vector vector = to.subtract(from);
			            vector.setX(vector.getX() * 0.2);
			            vector.setY(0.2);
			            vector.setZ(vector.getZ() * 0.2);
			            nearby.setVelocity(vector);
			        }
			    }
			}
		}).start();
	}

	@SuppressWarnings("deprecation")
	private void playChestAnimation(final Block chest, final int state) {
		// Sends block action 1 for the chest with state as its value; start passes 1 before the
		// spin and 0 after it, moving the lid without anyone opening the chest.
		final Location loc = chest.getLocation();
        ((CraftWorld) loc.getWorld()).getHandle().playBlockAction(new BlockPosition(chest.getX(), chest.getY(), chest.getZ()),
                CraftMagicNumbers.getBlock(chest), 1, state);
	}

	/**
	 * The radius is inclusive. A player exactly radius blocks away is included. Players in other worlds
	 * are not near.
	 */
	public static Collection<Player> getNearbyPlayers(final Location location, final int radius) {
		ArrayList<Player> pl = new ArrayList<>();

		for (Player p : Bukkit.getOnlinePlayers()) {
			// Worlds are compared first because Location.distance throws when the two locations
			// are in different worlds.
			if (p.getLocation().getWorld() == location.getWorld() && p.getLocation().distance(location) <= radius) {
				pl.add(p);
			}
		}

		return pl;
	}
}
