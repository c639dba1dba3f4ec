package org.dratanex.simplestats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.bukkit.plugin.java.JavaPlugin;
import org.dratanex.simplestats.database.DatabaseApi;
import org.dratanex.simplestats.stats.SimplePlayer;
import org.junit.Test;
import standin.StandInServer;

/**
 * Part 002 runs every case of part 001's tests on its own plug-in, then its own: the first-time
 * setup, metrics and the screen told by the inventory it opened last.
 */
public class SimpleStats002Test extends SimpleStatsTest {
    @Override
    @Test
    public void startWritesConfigAndEnables() throws Exception {
        File root = folder.newFolder();
        Harness blank = new Harness(root, false);
        assertTrue(blank.started, blank.started.contains("\u00a7c[SimpleStats] Plugin Setup Failed/First Time Setup."));
        assertFalse(blank.started, blank.started.contains("Exception") || blank.started.contains("Enabled"));
        assertTrue(new File(root, "plugins/SimpleStats/config.yml").isFile());
        assertEquals("no executor: usage only", "[alice] /stats [reload]\n", blank.run("join alice", "alice /stats"));

        Harness filled = new Harness(root, true);
        assertTrue(filled.started, filled.started.endsWith("[SimpleStats] Enabled SimpleStats v0.7\n"));
        assertTrue(new File(root, "plugins/bStats/config.yml").isFile());
    }

    @Override
    @Test
    public void oresCountAsOresMinedAndOtherBlocksAsBroken() throws Exception {
        super.oresCountAsOresMinedAndOtherBlocksAsBroken();
        // Async tasks of quick breaks run at once on a real server: both read the record before either writes.
        Harness server = server();
        server.run("join alice");
        DatabaseApi databaseApi = JavaPlugin.getPlugin(SimpleStats.class).getDatabaseApi();
        SimplePlayer first = databaseApi.getSimplePlayerByUUID(StandInServer.uuid("alice").toString());
        SimplePlayer second = databaseApi.getSimplePlayerByUUID(StandInServer.uuid("alice").toString());
        databaseApi.incBlocksBroken(first);
        databaseApi.incBlocksBroken(second);
        assertEquals(2, (int) server.record("alice").getInteger("blocksBroken"));
    }

    @Test
    public void screenIsTheInventoryOpenedLast() throws Exception {
        Harness server = server();
        server.run("join alice", "join bob", "alice /stats", "bob /stats");
        assertEquals("[bob] click 3 cancelled\n", server.run("click bob 3"));
    }
}
