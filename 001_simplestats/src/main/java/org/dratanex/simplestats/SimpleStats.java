package org.dratanex.simplestats;

import com.mongodb.client.MongoDatabase;

import org.bukkit.ChatColor;
import org.bukkit.plugin.java.JavaPlugin;
import org.dratanex.simplestats.commands.StatsGUI;
import org.dratanex.simplestats.database.DatabaseConnection;
import org.dratanex.simplestats.events.Events;

/**
 * Plugin entry point. It keeps the MongoDatabase handle and registers the stats listener and the
 * /stats command when the plugin is enabled.
 */
public final class SimpleStats extends JavaPlugin {

    //the database instance
    private MongoDatabase database;

    //method that initializes when the server is loaded
    public void onEnable() {

        //create database instance

        getServer().getConsoleSender().sendMessage("[SimpleStats] Connecting to Database");
        // The database is fetched before the listener and the command are registered, so the field
        // is already set when they are created.
        DatabaseConnection databaseConnection = new DatabaseConnection();
        database = databaseConnection.getDatabase();

        //config stuff

        getServer().getConsoleSender().sendMessage("[SimpleStats] Loading Config");
        getConfig().options().copyDefaults(true);
        // Writes the bundled config.yml only when no file exists yet, so an edited config is left
        // untouched.
        saveDefaultConfig();

        //method, command, and event caller

        getServer().getPluginManager().registerEvents(new Events(), this);
        // The stats command must be declared in plugin.yml, otherwise getCommand returns null
        // here.
        getCommand("stats").setExecutor(new StatsGUI());
        getServer().getConsoleSender().sendMessage(ChatColor.GREEN + "[SimpleStats] Enabled SimpleStats v1.0");
    }

    //method that initializes when the server is disabled
    public void onDisable() {

    }

    //simple getter
    public MongoDatabase getMongoDatabase() {
        return database;
    }

}
