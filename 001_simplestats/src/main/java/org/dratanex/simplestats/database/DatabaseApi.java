/*
 * Reads, creates and updates per-player stat documents in a MongoDB collection whose name comes
 * from the plugin config key "collection". Records are keyed by the "uuid" field and converted to
 * and from SimplePlayer through SimplePlayerConverter. Each update method first looks up the
 * record by the player's UUID. It then issues a $set of a single field, using the fetched document
 * itself as the update filter. The counter methods write the passed player's in-memory value plus
 * one, so callers must pass a freshly loaded player.
 */
package org.dratanex.simplestats.database;

import com.mongodb.client.MongoCollection;
import com.mongodb.lang.Nullable;

import org.bson.Document;
import org.bson.conversions.Bson;
import org.bukkit.plugin.Plugin;
import org.dratanex.simplestats.SimpleStats;
import org.dratanex.simplestats.stats.SimplePlayer;
import org.dratanex.simplestats.stats.SimplePlayerConverter;

public class DatabaseApi extends DatabaseConnection {
    /**
     * Field initializers run at construction, so the plugin config must already be loaded and the
     * inherited database connection usable whenever a DatabaseApi is created.
     */
    Plugin plugin = SimpleStats.getPlugin(SimpleStats.class);
    /**
     * The collection is raw-typed, which is why every find result below is cast to Document.
     */
    MongoCollection collection = getDatabase().getCollection(plugin.getConfig().getString("collection"));
    SimplePlayerConverter playerConverter = new SimplePlayerConverter();

    // Get Player
    // If no player found will return null
    @Nullable
    public SimplePlayer getSimplePlayerByUUID (String UUID) {
        try {
            // first() yields null when no document has this uuid; deserialize then throws
            // NullPointerException, which is caught below.
            Document found = (Document) collection.find(new Document("uuid", UUID)).first();
            return playerConverter.deserialize(found);
        }catch(NullPointerException ex) {
            return null;
        }
    }

    // Create Player
    public void createSimplePlayer (String UUID, String joinDate, long currentTime) {
        // New records start with zero accumulated time and zero for all seven counters;
        // currentTimeOnline holds the passed timestamp and joinDate is stored as given.
        SimplePlayer player = new SimplePlayer(UUID, 0, currentTime, joinDate, 0, 0, 0, 0, 0, 0, 0);

        Document doc = playerConverter.serialize(player);
        collection.insertOne(doc);
    }



    // Update Player Database


    // Time Online Update
    public void updateCurrentTimeOnline (SimplePlayer player) {
        // player must be non-null, since getUUID is called on it before any database access.
        Document found = (Document) collection.find(new Document("uuid", player.getUUID())).first();
        Bson newValue = new Document("currentTimeOnline", player.getCurrentTimeOnline());
        Bson updateOperationDocument = new Document("$set", newValue);
        // Using the whole fetched document as the filter matches only while every stored field
        // still equals what was just read.
        collection.updateOne(found, updateOperationDocument);
    }
    // Time Online
    public void updateTimeOnline (SimplePlayer player) {
        Document found = (Document) collection.find(new Document("uuid", player.getUUID())).first();
        Bson newValue = new Document("timeOnline", player.getTimeOnline());
        Bson updateOperationDocument = new Document("$set", newValue);
        collection.updateOne(found, updateOperationDocument);
    }
    // Kills
    public void incPlayerKills (SimplePlayer player) {
        Document found = (Document) collection.find(new Document("uuid", player.getUUID())).first();
        // The new value comes from the passed snapshot: if that player holds kills 4, the stored
        // field becomes 5 whatever it holds at write time. int addition keeps the value an int,
        // matching getInteger in deserialize.
        Bson newValue = new Document("kills", player.getKills() + 1);
        Bson updateOperationDocument = new Document("$set", newValue);
        collection.updateOne(found, updateOperationDocument);
    }
    // Deaths
    public void incPlayerDeaths (SimplePlayer player) {
        Document found = (Document) collection.find(new Document("uuid", player.getUUID())).first();
        Bson newValue = new Document("deaths", player.getDeaths() + 1);
        Bson updateOperationDocument = new Document("$set", newValue);
        collection.updateOne(found, updateOperationDocument);
    }
    // Mobs Killed
    public void incMobsKilled (SimplePlayer player) {
        Document found = (Document) collection.find(new Document("uuid", player.getUUID())).first();
        Bson newValue = new Document("mobsKilled", player.getMobsKilled() + 1);
        Bson updateOperationDocument = new Document("$set", newValue);
        collection.updateOne(found, updateOperationDocument);
    }
    // Ores Mined
    public void incOresMined (SimplePlayer player) {
        Document found = (Document) collection.find(new Document("uuid", player.getUUID())).first();
        Bson newValue = new Document("oresMined", player.getOresMined() + 1);
        Bson updateOperationDocument = new Document("$set", newValue);
        collection.updateOne(found, updateOperationDocument);
    }
    // Cactus Placed
    public void incCactusPlaced (SimplePlayer player) {
        Document found = (Document) collection.find(new Document("uuid", player.getUUID())).first();
        Bson newValue = new Document("cactusPlaced", player.getCactusPlaced() + 1);
        Bson updateOperationDocument = new Document("$set", newValue);
        collection.updateOne(found, updateOperationDocument);
    }
    // Sugar Cane Placed
    public void incSugarPlaced (SimplePlayer player) {
        Document found = (Document) collection.find(new Document("uuid", player.getUUID())).first();
        Bson newValue = new Document("sugarPlaced", player.getSugarPlaced() + 1);
        Bson updateOperationDocument = new Document("$set", newValue);
        collection.updateOne(found, updateOperationDocument);
    }
    // Blocks Broken
    public void incBlocksBroken (SimplePlayer player) {
        Document found = (Document) collection.find(new Document("uuid", player.getUUID())).first();
        Bson newValue = new Document("blocksBroken", player.getBlocksBroken() + 1);
        Bson updateOperationDocument = new Document("$set", newValue);
        collection.updateOne(found, updateOperationDocument);
    }
}
