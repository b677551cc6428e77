/*
 * Builds and refreshes one shared 54-slot window titled Case that shows up to 14 prize icons and
 * the five latest wins. The constructor creates the static window and has to run before any call
 * to update, which writes into it. Box calls update after each win, and BoxListener opens
 * getInventory on a left click.
 */
package ru.elvilio.main;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.event.Listener;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

public class BoxMenu implements Listener {

    private static Inventory inventory;
    public static Map<Integer, LWPlayer> lastwin = new ConcurrentHashMap<>();

    public BoxMenu() {
        inventory = Bukkit.createInventory(null, 54, "Case");
        update();
    }

    public static void update() {
        // Slot 4 header; the same skull and meta are reused for the slot 40 header further down.
        ItemStack skull = new ItemStack(Material.SKULL_ITEM, 1, (short) 3);
        SkullMeta skullMeta = (SkullMeta) skull.getItemMeta();
        skullMeta.setDisplayName("§eВы можете выйграть:");
        skullMeta.setOwner("MHF_ArrowDown");
        skull.setItemMeta(skullMeta);
        inventory.setItem(4, skull);

        ItemStack item = new ItemStack(Material.STAINED_GLASS_PANE, 1, (short)14);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName("§8Пустой слот");
        item.setItemMeta(meta);

        int slot;
        // Fills slots 10-16 and 19-25 with placeholders; the jump from 17 to 19 skips the two edge
        // slots 17 and 18.
        for (slot = 10; slot <= 25; ++slot) {
            if (slot == 17) {
                slot = 19;
            }
            inventory.setItem(slot, item);
        }

        slot = 10;
        ConfigBox config = Main.getInstance().getConfigBox();
        // Prize icons overwrite those placeholders in the same order and stop after 14; each prize
        // key has to parse as an integer.
        Iterator<String> prizeIterator = config.getPrize().iterator();
        while (prizeIterator.hasNext()) {
            String id = prizeIterator.next();
            if (slot == 17) {
                slot = 19;
            }
            if (slot == 26) {
                break;
            }
            ItemStack icon = new ItemStack(Material.getMaterial(config.getIcon(Integer.parseInt(id))));
            ItemMeta metaicon = icon.getItemMeta();
            metaicon.setDisplayName(config.getName(Integer.parseInt(id)));
            icon.setItemMeta(metaicon);
            inventory.setItem(slot, icon);
            ++slot;
        }

        // The same pane, switched to variant 15 with a blank name, frames slots 38-42 and the
        // bottom row 45-53.
        item.setDurability((short) 15);
        meta.setDisplayName(" ");
        item.setItemMeta(meta);

        int i;
        for (i = 38; i <= 42; ++i) {
            inventory.setItem(i, item);
        }

        for(i = 45; i <= 53; ++i) {
            inventory.setItem(i, item);
        }

        skullMeta.setDisplayName("§eПоследние 5 выйгрышей");
        skull.setItemMeta(skullMeta);
        inventory.setItem(40, skull);

        slot = 0;
        // Slot 47 shows the newest win, key lastwin.size(), and each next slot one older; with 2
        // wins slots 47 and 48 get keys 2 and 1, and slots 49 to 51 get placeholders numbered 3 to
        // 5.
        for(i = 47; i <= 51; i++) {
            if(lastwin.get(lastwin.size() - slot) != null) {
                inventory.setItem(i, lastwin.get(lastwin.size() - slot).getItem());
            } else {
                item.setDurability((short)14);
                meta.setDisplayName("§cНет выйгрышей #" + (i - 46));
                item.setItemMeta(meta);
                inventory.setItem(i, item);
            }
            slot++;
        }
    }

    static Inventory getInventory() {
        return inventory;
    }
}
