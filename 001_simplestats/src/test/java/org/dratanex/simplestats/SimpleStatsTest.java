/*
 * Acts out players on the server console through Harness.run, then checks either what the server
 * printed or the MongoDB record that Harness.record reads back. Each test gets a new Harness in
 * its own temporary folder, and server() also fills in config.yml so the plug-in reaches a fresh
 * in-memory database. Timing checks use real sleeps, so their bounds are loose.
 */
package org.dratanex.simplestats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bson.Document;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Each use of the plug-in, acted out on the stand-in server's console against the plug-in of this
 * module; part 002's tests run them again on its own plug-in.
 */
public class SimpleStatsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Protected so the subclass reruns every case through it; each Harness takes a new database
     * name from a static counter.
     */
    protected Harness server() throws Exception {
        return new Harness(folder.newFolder(), true);
    }

    @Test
    public void startWritesConfigAndEnables() throws Exception {
        // With fill false nothing is written beforehand, so the config.yml found afterwards is the
        // one the plug-in saved itself.
        File root = folder.newFolder();
        Harness server = new Harness(root, false);
        assertTrue(server.started, server.started.contains("[SimpleStats] Enabled SimpleStats v1.0"));
        assertTrue(new File(root, "plugins/SimpleStats/config.yml").isFile());
    }

    @Test
    public void firstJoinCreatesRecordAndEachJoinStampsLoginTime() throws Exception {
        Harness server = server();
        long before = System.currentTimeMillis();
        server.run("join alice");
        Document record = server.record("alice");
        assertTrue(record.getString("joinTime").startsWith(LocalDate.now().toString()));
        // getLong and getInteger cast, so storing timeOnline as anything but Long, or a counter as
        // anything but Integer, throws here.
        assertEquals(0L, (long) record.getLong("timeOnline"));
        for (String counter : new String[] {"kills", "deaths", "mobsKilled", "oresMined", "cactusPlaced", "sugarPlaced", "blocksBroken"}) {
            assertEquals(counter, 0, (int) record.getInteger(counter));
        }
        // currentTimeOnline is the login instant in epoch milliseconds, so it cannot be earlier
        // than before.
        assertTrue(record.getLong("currentTimeOnline") >= before);

        Thread.sleep(20);
        long rejoin = System.currentTimeMillis();
        server.run("quit alice", "join alice");
        assertTrue(server.record("alice").getLong("currentTimeOnline") >= rejoin);
        assertEquals(record.getString("joinTime"), server.record("alice").getString("joinTime"));
    }

    @Test
    public void quitAddsSessionToPlayTime() throws Exception {
        Harness server = server();
        server.run("join alice");
        // timeOnline counts milliseconds, so 1100 ms online must add at least 1100, and 10000
        // bounds it from above.
        Thread.sleep(1100);
        server.run("quit alice");
        long timeOnline = server.record("alice").getLong("timeOnline");
        assertTrue(String.valueOf(timeOnline), timeOnline >= 1100 && timeOnline < 10000);
    }

    @Test
    public void everyDeathCountsAndPlayerKillerGetsKill() throws Exception {
        Harness server = server();
        // kill alice bob gives alice a kill and bob a death; die alice gives alice a death but
        // gives nobody a kill, which bob's 0 kills confirm.
        server.run("join alice", "join bob", "kill alice bob", "die alice");
        assertEquals(1, (int) server.record("alice").getInteger("kills"));
        assertEquals(1, (int) server.record("alice").getInteger("deaths"));
        assertEquals(0, (int) server.record("bob").getInteger("kills"));
        assertEquals(1, (int) server.record("bob").getInteger("deaths"));
        assertEquals("a player is no mob", 0, (int) server.record("alice").getInteger("mobsKilled"));
    }

    @Test
    public void onlyMonstersCountAsMobsKilled() throws Exception {
        Harness server = server();
        // Two kills go in and only one counts, the monster's.
        server.run("join alice", "kill alice monster", "kill alice animal");
        assertEquals(1, (int) server.record("alice").getInteger("mobsKilled"));
    }

    @Test
    public void oresCountAsOresMinedAndOtherBlocksAsBroken() throws Exception {
        Harness server = server();
        server.run("join alice", "break alice STONE", "break alice CACTUS");
        // Each of the nine ores adds to oresMined only, so STONE and CACTUS are the only two
        // breaks that reach blocksBroken.
        for (String ore : new String[] {"DIAMOND_ORE", "COAL_ORE", "EMERALD_ORE", "GLOWING_REDSTONE_ORE", "GOLD_ORE",
                "IRON_ORE", "LAPIS_ORE", "QUARTZ_ORE", "REDSTONE_ORE"}) {
            server.run("break alice " + ore);
        }
        assertEquals(9, (int) server.record("alice").getInteger("oresMined"));
        assertEquals(2, (int) server.record("alice").getInteger("blocksBroken"));
    }

    @Test
    public void onlyCactusAndSugarCanePlacementsCount() throws Exception {
        Harness server = server();
        server.run("join alice", "place alice CACTUS", "place alice SUGAR_CANE_BLOCK", "place alice SUGAR_CANE_BLOCK", "place alice STONE");
        Document record = server.record("alice");
        assertEquals(1, (int) record.getInteger("cactusPlaced"));
        assertEquals(2, (int) record.getInteger("sugarPlaced"));
        assertEquals(0, (int) record.getInteger("blocksBroken"));
    }

    @Test
    public void statsShowsScreenThenCooldown() throws Exception {
        Harness server = server();
        server.run("join alice", "join bob", "kill alice bob", "kill alice bob", "kill alice monster", "break alice GOLD_ORE",
                "break alice STONE", "place alice CACTUS", "place alice SUGAR_CANE_BLOCK");
        // After 1100 ms online the play time shows 1 to 9 seconds, which the slot 10 pattern
        // allows.
        Thread.sleep(1100);
        String screen = server.run("alice /stats");
        assertTrue(screen, screen.startsWith("[alice] opens \"\u00a78Your Stats\"\n"));
        assertTrue(screen, Pattern.compile("  10: WATCH:0 \"\u00a76Play Time\" \\[\u00a7e00 hours 00 minutes 0[1-9] seconds]").matcher(screen).find());
        // Alice has 2 kills and 0 deaths, so K/D shows the kill count, 2, instead of dividing by
        // zero.
        assertTrue(screen, screen.contains("  12: DIAMOND_SWORD:0 \"\u00a7cK/D\" [\u00a772]\n"));
        assertTrue(screen, screen.contains("  14: ROTTEN_FLESH:0 \"\u00a72Mobs Killed\" [\u00a771]\n"));
        assertTrue(screen, screen.contains("  16: DIAMOND_PICKAXE:0 \"\u00a7bOres Mined\" [\u00a771]\n"));
        assertTrue(screen, screen.contains("  28: CACTUS:0 \"\u00a7aCactus Placed\" [\u00a771]\n"));
        assertTrue(screen, screen.contains("  30: SUGAR_CANE:0 \"\u00a7aSugar Cane Placed\" [\u00a771]\n"));
        assertTrue(screen, screen.contains("  32: STONE:0 \"\u00a79Blocks Broken\" [\u00a771]\n"));
        assertTrue(screen, screen.contains("  34: BOOK:0 \"\u00a7dJoin Date\" [\u00a77" + LocalDate.now() + "]\n"));
        // Every slot not holding one of the 8 stats gets a pane with data 15, giving 45 - 8 = 37
        // fillers.
        Matcher filler = Pattern.compile("\n  \\d+: STAINED_GLASS_PANE:15 ").matcher(screen);
        int fillers = 0;
        while (filler.find()) {
            fillers++;
        }
        assertEquals(45 - 8, fillers);

        // The config's cooldown is 30, and the first /stats was under a second ago, which
        // truncates to 0, so 30 - 0 = 30 seconds are left.
        assertEquals("[alice] \u00a7cYou still have 30 seconds left until you can execute /stats again.\n", server.run("alice /stats"));
    }

    @Test
    public void killDeathRatioOnceThereAreDeaths() throws Exception {
        Harness server = server();
        server.run("join alice", "join bob", "kill alice bob", "kill alice bob", "die alice", "die alice", "die alice");
        // 2 kills over 3 deaths is 0.666..., shown with two decimals as 0.67.
        assertTrue(server.run("alice /stats").contains("\"\u00a7cK/D\" [\u00a770.67]"));
    }

    @Test
    public void reloadNeedsItsPermissionAndRereadsConfig() throws Exception {
        File root = folder.newFolder();
        Harness server = new Harness(root, true);
        server.run("join alice");
        // Without the reload permission the argument is ignored and /stats opens the screen.
        assertTrue(server.run("alice /stats reload").startsWith("[alice] opens "));

        File config = new File(root, "plugins/SimpleStats/config.yml");
        String text = new String(Files.readAllBytes(config.toPath()), StandardCharsets.UTF_8);
        // With cooldown 0 the seconds left are 0 minus the elapsed seconds, never above 0, so the
        // next /stats opens even though the earlier one set a cooldown.
        Files.write(config.toPath(), text.replace("cooldown: 30", "cooldown: 0").getBytes(StandardCharsets.UTF_8));
        assertEquals("[alice] \u00a7a[SimpleStats] Reloaded!\n", server.run("op alice", "alice /stats reload"));
        assertTrue(server.run("alice /stats").startsWith("[alice] opens "));
    }

    @Test
    public void statsNeedsUsePermissionAndAPlayer() throws Exception {
        Harness server = server();
        server.run("join alice", "perm alice stats.use false");
        // Without stats.use a player gets no reply at all, and the console gets none either
        // because it is not a player.
        assertEquals("", server.run("alice /stats", "console /stats"));
    }

    @Test
    public void onlyClicksInStatsScreenAreCancelled() throws Exception {
        Harness server = server();
        server.run("join alice", "click alice 3", "alice /stats");
        // Inside the stats screen a click on slot 3 is cancelled, while a click outside has no
        // clicked inventory and is left alone.
        assertEquals("[alice] click 3 cancelled\n[alice] click outside not cancelled\n",
                server.run("click alice 3", "click alice outside"));
        assertEquals("[alice] click 3 not cancelled\n", server.run("close alice", "click alice 3"));
    }
}
