// Stand-in for the Bukkit API (legacy 1.8-1.12), not the real library: only the members that the plug-in and bStats call.
package org.bukkit.inventory;

public interface InventoryHolder {
}
