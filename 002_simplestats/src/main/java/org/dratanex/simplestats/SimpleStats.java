/*
 * Bukkit plugin entry point. On enable it writes the default config, and only when uri, database
 * and collection are all non-empty does it build the shared services and register the event
 * listener and the /stats executor. The services live in fields exposed through getters, and
 * Events and StatsGUI read those getters in their constructors, so the objects must exist before
 * either is built.
 */
package org.dratanex.simplestats;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.dratanex.simplestats.commands.StatsGUI;
import org.dratanex.simplestats.cooldown.CooldownManager;
import org.dratanex.simplestats.database.DatabaseApi;
import org.dratanex.simplestats.events.Events;
import org.dratanex.simplestats.stats.SimplePlayerConverter;
import org.dratanex.simplestats.utils.Metrics;
import org.dratanex.simplestats.utils.Utils;

public final class SimpleStats extends JavaPlugin {

    private Utils utils;
    private BukkitScheduler scheduler;

    /**
     * Package-private and set only by initUtils, so these stay null, and their getters return
     * null, whenever setup is skipped.
     */
    DatabaseApi databaseApi;
    CooldownManager cooldownManager;
    SimplePlayerConverter simplePlayerConverter;

    public void onEnable() {
        // Utils
        utils = new Utils();
        // Config
        getServer().getConsoleSender().sendMessage("[SimpleStats] " + "Loading Config");
        // copyDefaults merges the defaults bundled in the jar into the loaded config, so keys
        // missing from an older config.yml still resolve; saveDefaultConfig writes config.yml only
        // when none exists yet.
        getConfig().options().copyDefaults(true);
        saveDefaultConfig();
        // If uri/db/col is empty report the failed setup, otherwise load the plugin
        if(getConfig().getString("uri").isEmpty() || getConfig().getString("database").isEmpty() || getConfig().getString("collection").isEmpty()) {
            // On this path initUtils never runs and no listener or command executor is registered,
            // so the plugin stays loaded without doing any work.
            getServer().getConsoleSender().sendMessage(ChatColor.RED + "[SimpleStats] " + "Plugin Setup Failed/First Time Setup. Make sure to include MongoDB Credentials(uri, database, collection) in the config.yml.");
        } else {
            // Init Utils
            initUtils();
            // Metrics
            new Metrics(this, 7288);
            // Events
            getServer().getPluginManager().registerEvents(new Events(this), this);
            // Command
            getCommand("stats").setExecutor(new StatsGUI(this));
            getServer().getConsoleSender().sendMessage(ChatColor.GREEN + "[SimpleStats] " + "Enabled SimpleStats " + "v0.7");
        }
    }

    public void onDisable() {

    }

    /**
     * Runs only once the credentials are filled in, since the MongoDB driver refuses blank names;
     * it must run before the listener and the command are built, as they fetch these objects.
     */
    public void initUtils() {
        scheduler = Bukkit.getServer().getScheduler();
        cooldownManager = new CooldownManager(this);
        simplePlayerConverter = new SimplePlayerConverter();
        databaseApi = new DatabaseApi(this);
    }
    
    public Utils getUtils() {
        return utils;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }
    
    public DatabaseApi getDatabaseApi() {
        return databaseApi;
    }

    public CooldownManager getCooldownManager() {
        return cooldownManager;
    }

    public SimplePlayerConverter getSimplePlayerConverter() {
        return simplePlayerConverter;
    }
}
