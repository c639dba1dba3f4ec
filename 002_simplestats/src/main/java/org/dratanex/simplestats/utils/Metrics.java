package org.dratanex.simplestats.utils;

import org.bukkit.plugin.Plugin;

/**
 * The bStats client (org.bstats:bstats-bukkit), relocated into the plugin's jar when it is built.
 */
public class Metrics extends org.bstats.bukkit.Metrics {
    public Metrics(Plugin plugin, int serviceId) {
        super(plugin, serviceId);
    }
}
