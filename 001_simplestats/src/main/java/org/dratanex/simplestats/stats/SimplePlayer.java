package org.dratanex.simplestats.stats;

/**
 * Holds one player's statistics in memory as a mutable record that mirrors a stored document. It
 * keeps accumulated play time and the session start in epoch milliseconds, a join date string and
 * seven int counters. Setters change only this object; DatabaseApi writes values back.
 */
public class SimplePlayer {
    private String UUID;
    /**
     * Total milliseconds across finished sessions, increased on each quit.
     */
    private long timeOnline;
    /**
     * Epoch-millisecond start of the current session, set when the player joins.
     */
    private long currentTimeOnline;
    /**
     * Text from LocalDateTime.now().toString() taken when the record is created on join.
     */
    private String joinDate;
    private int kills;
    private int deaths;
    private int mobsKilled;
    private int oresMined;
    private int cactusPlaced;
    private int sugarPlaced;
    private int blocksBroken;

    /**
     * Parameters follow the field order; both the converter and createSimplePlayer pass values by
     * this position.
     */
    public SimplePlayer (
            String UUID,
            long time_online,
            long currentTimeOnline,
            String join_date,
            int kills,
            int deaths,
            int mobs_killed,
            int ores_mined,
            int cactusPlaced,
            int sugarPlaced,
            int blocks_broken
    ) {
        this.UUID = UUID;
        this.timeOnline = time_online;
        this.currentTimeOnline = currentTimeOnline;
        this.joinDate = join_date;
        this.kills = kills;
        this.deaths = deaths;
        this.mobsKilled = mobs_killed;
        this.oresMined = ores_mined;
        this.cactusPlaced = cactusPlaced;
        this.sugarPlaced = sugarPlaced;
        this.blocksBroken = blocks_broken;
    }

    public String getUUID() {
        return UUID;
    }

    public long getTimeOnline() {
        return timeOnline;
    }

    public long getCurrentTimeOnline() {
        return currentTimeOnline;
    }

    public String getJoinDate() {
        return joinDate;
    }

    public int getKills() {
        return kills;
    }

    public int getDeaths() {
        return deaths;
    }

    public int getMobsKilled() {
        return mobsKilled;
    }

    public int getOresMined() {
        return oresMined;
    }

    public int getCactusPlaced() {
        return cactusPlaced;
    }

    public int getSugarPlaced() {
        return sugarPlaced;
    }

    public int getBlocksBroken() {
        return blocksBroken;
    }

    public void setUUID(String UUID) {
        this.UUID = UUID;
    }

    public void setTimeOnline(long timeOnline) {
        this.timeOnline = timeOnline;
    }

    public void setCurrentTimeOnline(long currentTimeOnline) {
        this.currentTimeOnline = currentTimeOnline;
    }

    public void setJoinDate(String joinDate) {
        this.joinDate = joinDate;
    }

    public void setKills(int kills) {
        this.kills = kills;
    }

    public void setDeaths(int deaths) {
        this.deaths = deaths;
    }

    public void setMobsKilled(int mobsKilled) {
        this.mobsKilled = mobsKilled;
    }

    public void setOresMined(int oresMined) {
        this.oresMined = oresMined;
    }

    public void setCactusPlaced(int cactusPlaced) {
        this.cactusPlaced = cactusPlaced;
    }

    public void setSugarPlaced(int sugarPlaced) {
        this.sugarPlaced = sugarPlaced;
    }

    public void setBlocksBroken(int blocksBroken) {
        this.blocksBroken = blocksBroken;
    }

    public double getKillDeathRatio() {
        // The float cast makes this floating-point division, so zero deaths gives Infinity, or NaN
        // for 0/0, instead of an exception.
        double kd = (float)this.kills / this.deaths;
        // Rounds to two decimals: 7 kills and 3 deaths give 2.333..., times 100 is 233.33, rounded
        // to 233, divided back to 2.33. Infinity rounds to Long.MAX_VALUE and NaN to 0.
        return Math.round(kd * 100)/100D;
    }
}
