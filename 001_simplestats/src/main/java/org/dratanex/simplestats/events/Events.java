/*
 * Listens to Bukkit player and world events and turns each one into a read-then-write of the
 * acting player's record through one DatabaseApi. Joining makes sure a record exists and stamps
 * the session start in currentTimeOnline; quitting adds the elapsed milliseconds to timeOnline.
 * Deaths, hostile mob kills, block breaks and cactus or sugar cane placements each raise one
 * counter. Each fetches the player and passes that fresh snapshot to an increment method. A broken
 * block counts as oresMined if it is one of the listed ore types and as blocksBroken otherwise,
 * never both. Clicks in an inventory titled with the configured colored GUI title are cancelled.
 */
package org.dratanex.simplestats.events;

import java.time.LocalDateTime;

import org.bukkit.Material;
import org.bukkit.entity.Monster;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.Plugin;
import org.dratanex.simplestats.SimpleStats;
import org.dratanex.simplestats.database.DatabaseApi;
import org.dratanex.simplestats.stats.SimplePlayer;
import org.dratanex.simplestats.utils.Utils;

public class Events implements Listener {
        /**
         * Built when the listener is constructed, so the config's collection name is read once at
         * that point.
         */
        private final DatabaseApi databaseApi = new DatabaseApi();
        Plugin plugin = SimpleStats.getPlugin(SimpleStats.class);
        Utils utils = new Utils();

        // Login Events
        @EventHandler
        public void onPlayerJoin (PlayerJoinEvent event) {
            // A record is created on a first join, or on a later join when none can be read,
            // including a stored one whose fields fail to load, since that also yields null.
            if (!event.getPlayer().hasPlayedBefore() || databaseApi.getSimplePlayerByUUID(event.getPlayer().getUniqueId().toString()) == null) {
                databaseApi.createSimplePlayer(event.getPlayer().getUniqueId().toString(),
                        LocalDateTime.now().toString(),
                        System.currentTimeMillis()
                );
            }

            // Time Online Updating
            SimplePlayer player = databaseApi.getSimplePlayerByUUID(event.getPlayer().getUniqueId().toString());
            // After both writes the stored currentTimeOnline holds the join time in epoch
            // milliseconds, which onPlayerLeave subtracts from the quit time.
            player.setCurrentTimeOnline(0);
            // updateCurrentTimeOnline re-fetches the document each time, so the second write
            // filters on the value written here.
            databaseApi.updateCurrentTimeOnline(player);
            player.setCurrentTimeOnline(System.currentTimeMillis());
            databaseApi.updateCurrentTimeOnline(player);
        }
        @EventHandler
        public void onPlayerLeave (PlayerQuitEvent event) {
            SimplePlayer player = databaseApi.getSimplePlayerByUUID(event.getPlayer().getUniqueId().toString());
            // No record found: there is no play time to add to.
            if (player == null) return;
            // Example: a player who joined at 1,000,000 ms and quits at 1,600,000 ms, with 300,000
            // ms already stored, ends with timeOnline 900,000.
            player.setTimeOnline(player.getTimeOnline() + (System.currentTimeMillis() - player.getCurrentTimeOnline()));
            databaseApi.updateTimeOnline(player);
        }

        // Kills / Deaths
        @EventHandler
        public void onPlayerDeathEvent (PlayerDeathEvent event) {
            // Deaths
            databaseApi.incPlayerDeaths(databaseApi.getSimplePlayerByUUID(event.getEntity().getPlayer().getUniqueId().toString()));
            // Player Kills
            if (event.getEntity().getKiller() instanceof Player) {
                // getKiller is null when no player caused the death, and instanceof is false for
                // null, so only player kills are counted.
                databaseApi.incPlayerKills(databaseApi.getSimplePlayerByUUID(event.getEntity().getKiller().getUniqueId().toString()));
            }
        }

        // Mobs Killed
        @EventHandler
        public void onMobKilledEvent (EntityDeathEvent event) {
            // Only Monster entities count here; passive animals and players fail this check.
            if (event.getEntity() instanceof Monster) {
                if (event.getEntity().getKiller() instanceof Player) {
                    databaseApi.incMobsKilled(databaseApi.getSimplePlayerByUUID(event.getEntity().getKiller().getUniqueId().toString()));
                }
            }
        }

        // Blocks Broken Event
        @EventHandler
        public void onBlockBreakEvent (BlockBreakEvent event) {
        // Check to see if block is ore
            if (
                    event.getBlock().getType() == Material.DIAMOND_ORE ||
                    event.getBlock().getType() == Material.COAL_ORE ||
                    event.getBlock().getType() == Material.EMERALD_ORE ||
                    event.getBlock().getType() == Material.GLOWING_REDSTONE_ORE ||
                    event.getBlock().getType() == Material.GOLD_ORE ||
                    event.getBlock().getType() == Material.IRON_ORE ||
                    event.getBlock().getType() == Material.LAPIS_ORE ||
                    event.getBlock().getType() == Material.QUARTZ_ORE ||
                    event.getBlock().getType() == Material.REDSTONE_ORE
            ) {
                // Ore Mined Update
                databaseApi.incOresMined(databaseApi.getSimplePlayerByUUID(event.getPlayer().getUniqueId().toString()));
            } else {
                // Blocks Broken Update
                databaseApi.incBlocksBroken(databaseApi.getSimplePlayerByUUID(event.getPlayer().getUniqueId().toString()));
            }
        }


        // Block Place Event
        @EventHandler
        public void onBlockPlaceEvent (BlockPlaceEvent event) {
            // Cactus and sugar cane are checked separately, but a block has only one type, so a
            // placement raises at most one counter.
            if (event.getBlockPlaced().getType() == Material.CACTUS) {
                databaseApi.incCactusPlaced(databaseApi.getSimplePlayerByUUID(event.getPlayer().getUniqueId().toString()));
            }
            if (event.getBlockPlaced().getType() == Material.SUGAR_CANE_BLOCK) {
                databaseApi.incSugarPlaced(databaseApi.getSimplePlayerByUUID(event.getPlayer().getUniqueId().toString()));
            }
        }

        @EventHandler
        public void onInventorySelect (InventoryClickEvent event) {
            try {
                // getClickedInventory returns null for clicks outside any inventory; the resulting
                // NullPointerException is swallowed and the click goes ahead. The comparison
                // ignores case but includes the color prefix built from guiTitleColor.
                if (event.getClickedInventory().getTitle().equalsIgnoreCase(
                        utils.parseColorFromConfig(plugin.getConfig().getString("guiTitleColor")) + plugin.getConfig().getString("guiTitle")
                )) {
                    event.setCancelled(true);
                }
            }catch(NullPointerException e) {}
        }


}
