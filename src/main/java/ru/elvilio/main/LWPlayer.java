/*
 * Builds the head item for one past win in the BoxMenu last-wins row, titled with the player's
 * name and with the prize and date in its lore.
 */
package ru.elvilio.main;

import java.util.Arrays;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.SkullMeta;

public class LWPlayer {
    private final ItemStack item;

    public LWPlayer(String player, String prize, String date) {
        item = new ItemStack(Material.SKULL_ITEM, 1, (short) 3);
        SkullMeta meta = (SkullMeta) item.getItemMeta();

        meta.setDisplayName("§7" + player);
        meta.setLore(Arrays.asList(
                "",
                "§7Выйграл: " + prize,
                "§7Полученный: §a" + date
        ));
        // The owner is set to the player's name so the head shows that player's skin.
        meta.setOwner(player);
        item.setItemMeta(meta);
    }

    public ItemStack getItem() {
        return item;
    }
}
