package org.dratanex.simplestats.database;

import com.mongodb.client.MongoCollection;
import com.mongodb.lang.Nullable;

import org.bson.Document;
import org.bson.conversions.Bson;
import org.dratanex.simplestats.SimpleStats;
import org.dratanex.simplestats.stats.SimplePlayer;
import org.dratanex.simplestats.stats.SimplePlayerConverter;

/**
 * Stores one document per player in the collection named by the "collection" config key; every
 * lookup and update matches on the "uuid" field.
 */
public class DatabaseApi extends DatabaseConnection {
    private MongoCollection collection; //The collection our data is stored in.
    private SimplePlayerConverter playerConverter; // A serialization and deserialization class for our stat object.

    public DatabaseApi(SimpleStats plugin){
        super(plugin);
        this.collection = super.getDatabase().getCollection(plugin.getConfig().getString("collection")); //Connecting to the collection inside of our db.
        this.playerConverter = plugin.getSimplePlayerConverter(); //Fetching our converter from our source class for other methods to use.
    }

    /**
     * Attempting to fetch player via provided uuid.
     * @return the player (if player is not searchable @return null)
     */
    @Nullable
    public SimplePlayer getSimplePlayerByUUID(String UUID){
        // Any NullPointerException during the lookup or conversion yields null, so callers must
        // handle a null player.
        try{
            // first() picks one document even if several share the same uuid.
            final Document doc = (Document) this.collection.find(new Document("uuid", UUID)).first();
            return playerConverter.deserialize(doc);
        }catch (NullPointerException ex){
            return null;
        }
    }

    public void createSimplePlayer(String UUID, String joinDate, long currentTime){
        // A new record holds the given uuid, join date and time, with every other numeric field
        // set to 0.
        SimplePlayer player = new SimplePlayer(UUID, 0, currentTime, joinDate, 0, 0, 0, 0, 0, 0, 0);
        Document doc = playerConverter.serialize(player);
        collection.insertOne(doc);
    }

    public void updateCurrentTimeOnline(SimplePlayer player){
        // The update matches on uuid alone, so a write by another task in between cannot make it
        // miss the record.
        Bson filter = new Document("uuid", player.getUUID());
        // $set replaces just this one field and leaves the rest of the record as it is.
        Bson newValue = new Document("currentTimeOnline", player.getCurrentTimeOnline());
        Bson updateOperationDocument = new Document("$set", newValue);
        this.collection.updateOne(filter, updateOperationDocument);
    }

    public void updateTimeOnline(SimplePlayer player){
        // Stores the total from player as given; the caller adds the session length before
        // calling.
        Bson filter = new Document("uuid", player.getUUID());
        Bson newValue = new Document("timeOnline", player.getTimeOnline());
        Bson updateOperationDocument = new Document("$set", newValue);
        this.collection.updateOne(filter, updateOperationDocument);
    }

    public void incPlayerKills(SimplePlayer player){
        Bson filter = new Document("uuid", player.getUUID());
        // $inc adds one to the stored count, so increments of concurrent tasks are all kept.
        Bson newValue = new Document("kills", 1);
        Bson updateOperationDocument = new Document("$inc", newValue);
        this.collection.updateOne(filter, updateOperationDocument);
    }

    public void incPlayerDeaths(SimplePlayer player){
        Bson filter = new Document("uuid", player.getUUID());
        Bson newValue = new Document("deaths", 1);
        Bson updateOperationDocument = new Document("$inc", newValue);
        this.collection.updateOne(filter, updateOperationDocument);
    }

    public void incMobsKilled(SimplePlayer player){
        Bson filter = new Document("uuid", player.getUUID());
        Bson newValue = new Document("mobsKilled", 1);
        Bson updateOperationDocument = new Document("$inc", newValue);
        this.collection.updateOne(filter, updateOperationDocument);
    }

    public void incOresMined(SimplePlayer player){
        Bson filter = new Document("uuid", player.getUUID());
        // Same pattern as the other counters: $inc the stored value by one.
        Bson newValue = new Document("oresMined", 1);
        Bson updateOperationDocument = new Document("$inc", newValue);
        this.collection.updateOne(filter, updateOperationDocument);
    }

    public void incCactusPlaced(SimplePlayer player){
        Bson filter = new Document("uuid", player.getUUID());
        Bson newValue = new Document("cactusPlaced", 1);
        Bson updateOperationDocument = new Document("$inc", newValue);
        this.collection.updateOne(filter, updateOperationDocument);
    }

    public void incSugarPlaced(SimplePlayer player){
        Bson filter = new Document("uuid", player.getUUID());
        Bson newValue = new Document("sugarPlaced", 1);
        Bson updateOperationDocument = new Document("$inc", newValue);
        this.collection.updateOne(filter, updateOperationDocument);
    }

    public void incBlocksBroken(SimplePlayer player){
        Bson filter = new Document("uuid", player.getUUID());
        Bson newValue = new Document("blocksBroken", 1);
        Bson updateOperationDocument = new Document("$inc", newValue);
        this.collection.updateOne(filter, updateOperationDocument);
    }
}
