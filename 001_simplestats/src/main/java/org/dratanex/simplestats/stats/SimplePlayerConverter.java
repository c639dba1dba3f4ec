/*
 * Maps a SimplePlayer to and from a BSON Document with one key per field; the keys must match the
 * ones DatabaseApi queries and sets, and the join date is stored under "joinTime".
 */
package org.dratanex.simplestats.stats;

import org.bson.Document;

public class SimplePlayerConverter {
    /**
     * A null document or a missing numeric key throws NullPointerException, which
     * getSimplePlayerByUUID turns into a null result.
     */
    public SimplePlayer deserialize (Document document) {
        String UUID = document.getString("uuid");
        // getLong and getInteger cast the stored value, so time fields must be stored as longs and
        // counters as ints, as serialize stores them.
        long timeOnline = document.getLong("timeOnline");
        long currentTimeOnline = document.getLong("currentTimeOnline");
        String joinTime = document.getString("joinTime");
        int kills = document.getInteger("kills");
        int deaths =  document.getInteger("deaths");
        int mobsKilled =  document.getInteger("mobsKilled");
        int oresMined =  document.getInteger("oresMined");
        int cactusPlaced =  document.getInteger("cactusPlaced");
        int sugarPlaced =  document.getInteger("sugarPlaced");
        int blocksBroken =  document.getInteger("blocksBroken");
        return new SimplePlayer(UUID, timeOnline, currentTimeOnline, joinTime ,kills, deaths, mobsKilled, oresMined, cactusPlaced, sugarPlaced, blocksBroken);
    }

    public Document serialize (SimplePlayer player) {
        Document doc = new Document();
        doc.put("uuid", player.getUUID());
        // The long getters box to Long here, so these are stored as 64-bit values that getLong can
        // read back.
        doc.put("timeOnline", player.getTimeOnline());
        doc.put("currentTimeOnline", player.getCurrentTimeOnline());
        doc.put("joinTime", player.getJoinDate());
        doc.put("kills", player.getKills());
        doc.put("deaths", player.getDeaths());
        doc.put("mobsKilled", player.getMobsKilled());
        doc.put("oresMined", player.getOresMined());
        doc.put("cactusPlaced", player.getCactusPlaced());
        doc.put("sugarPlaced", player.getSugarPlaced());
        doc.put("blocksBroken", player.getBlocksBroken());
        return doc;
    }
}
