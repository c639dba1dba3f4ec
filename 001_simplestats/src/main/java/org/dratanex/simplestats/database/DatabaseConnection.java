package org.dratanex.simplestats.database;

import com.mongodb.client.MongoClients;
import com.mongodb.client.MongoDatabase;

import org.bukkit.plugin.Plugin;
import org.dratanex.simplestats.SimpleStats;

/**
 * Connects to MongoDB with the "uri" config entry and opens the database named by the "database"
 * entry. Both revisions of the plugin build on it.
 */
public class DatabaseConnection {
    private final MongoDatabase database;

    public DatabaseConnection() {
        this(SimpleStats.getPlugin(SimpleStats.class));
    }

    public DatabaseConnection(Plugin plugin) {
        database = MongoClients.create(plugin.getConfig().getString("uri"))
                .getDatabase(plugin.getConfig().getString("database"));
    }

    public MongoDatabase getDatabase() {
        return database;
    }
}
