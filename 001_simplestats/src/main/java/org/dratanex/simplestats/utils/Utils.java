package org.dratanex.simplestats.utils;

import org.bukkit.ChatColor;
import org.bukkit.inventory.Inventory;

/**
 * Colour lookup for config entries, and the stats inventory that was opened last.
 */
public class Utils {
    private Inventory inventory;

    // A colour name from config, such as "gold" or "DARK_RED", as its chat colour code.
    public String parseColorFromConfig(String color) {
        return ChatColor.valueOf(color.toUpperCase()).toString();
    }

    public Inventory getInventory() {
        return inventory;
    }

    public void setInventory(Inventory inventory) {
        this.inventory = inventory;
    }
}
