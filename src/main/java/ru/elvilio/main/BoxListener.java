/*
 * Handles clicks on the configured ender chest. A right click starts a spin only when the player
 * has at least one key and no spin is running. It draws seven random prizes, stores the last
 * prize's command and name on the Box for the reward, starts the spin and takes one key. A left
 * click opens the shared BoxMenu window, and a separate handler keeps that window locked.
 */
package ru.elvilio.main;

import java.util.ArrayList;
import java.util.Random;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class BoxListener implements Listener {
    private final Main main = Main.getInstance();

    @EventHandler
    public void onPlayerInteract(PlayerInteractEvent e) {
        if (e.getClickedBlock() != null && e.getClickedBlock().getType() != null) {
            Box box;
            if (e.getAction() == Action.RIGHT_CLICK_BLOCK &&
                    e.getClickedBlock().getType() == Material.ENDER_CHEST &&
                    (box = main.getBox()).getBlock().equals(e.getClickedBlock())) {
                e.setCancelled(true);
                Player player = e.getPlayer();

                // The key count is read from box.yml on each click, and a player with no entry
                // counts as 0.
                if(main.getConfigBox().getPlayer(player.getName()) <= 0) {
                    player.sendMessage("§7[§6aCase§7] §cПссс, остановись! У тебя нет ключей!");
                    return;
                }

                if (box.isWork()) {
                    player.sendMessage(main.getConfigBox().getQueue());
                } else   {
                    final ArrayList<ItemBox> items = new ArrayList<>();
                    for (int i = 1; i <= 7; i++) {
                        Random random = new Random();
                        // Each draw picks an index from 0 to the prize count minus one and looks
                        // it up as prize.<index>, so prize keys are expected to be numbered from 0
                        // without gaps.
                        int random_id = random.nextInt(main.getConfigBox().getPrize().size());
                        String name = main.getConfigBox().getName(random_id);
                        String command = main.getConfigBox().getCommands(random_id);
                        int icon = main.getConfigBox().getIcon(random_id);
                        items.add(new ItemBox(name, new ItemStack(Material.getMaterial(icon))));
                        // The seventh item is the last hologram left on the circle, so its command
                        // and name are what start rewards.
                        if (i == 7) {
                            main.getBox().command = command;
                            main.getBox().name = name;
                        }
                    }
                    box.start(player, items);
                    // The key is taken after the spin starts; setPlayer adds -1 to the stored
                    // count and saves the file.
                    main.getConfigBox().setPlayer(player.getName(), -1);
                }
            }

            if ((e.getAction() == Action.LEFT_CLICK_BLOCK || e.getAction() == Action.LEFT_CLICK_AIR) &&
                    e.getClickedBlock().getType() == Material.ENDER_CHEST &&
                    this.main.getBox().getBlock().equals(e.getClickedBlock())) {
                e.setCancelled(true);
                Inventory inventory = BoxMenu.getInventory();
                e.getPlayer().openInventory(inventory);
            }
        }
    }

    @SuppressWarnings("deprecation")
	@EventHandler
    private void onClick(InventoryClickEvent event) {
        // Cancelling clicks while a window whose title contains "Case" is open, in it or in the
        // player's own inventory, stops items from being taken out of the menu or moved into it.
        if(event.getCurrentItem() != null && event.getCurrentItem().getItemMeta() != null && event.getInventory().getName().contains("Case")) {
            event.setCancelled(true);
        }
    }
}
