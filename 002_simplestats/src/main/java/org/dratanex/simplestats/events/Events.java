/*
 * Turns player activity into stored statistics by listening for Bukkit events and calling
 * DatabaseApi, which keys every record by the player's UUID string. Joining creates a record if
 * needed and stores the login time in milliseconds; quitting adds the time since then to the
 * running total. Combat, mining and placing events each look up the acting player's record and add
 * one to a single counter, inside asynchronous scheduler tasks. Clicks inside the plugin's own
 * inventory are cancelled.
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
import org.dratanex.simplestats.SimpleStats;
import org.dratanex.simplestats.database.DatabaseApi;
import org.dratanex.simplestats.stats.SimplePlayer;

public class Events implements Listener {
    /**
     * Taken from the plugin once at construction, so the plugin's DatabaseApi must exist before
     * this listener is built.
     */
    private DatabaseApi databaseApi;
    private SimpleStats plugin;
    public Events(SimpleStats plugin){
        this.plugin = plugin;
        this.databaseApi = plugin.getDatabaseApi();
    }

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event){
        // The lookup only runs for players the server has seen before, because || stops at the
        // first true test; a returning player with no stored record also gets one.
        if(!event.getPlayer().hasPlayedBefore() || databaseApi.getSimplePlayerByUUID(event.getPlayer().getUniqueId().toString()) == null){
            // Created right away so the lookup below finds the new record.
            databaseApi.createSimplePlayer(event.getPlayer().getUniqueId().toString(), LocalDateTime.now().toString(), System.currentTimeMillis());
        }
        // Read back from the database so later handlers work from stored values, not from the
        // defaults passed to createSimplePlayer.
        SimplePlayer player = this.databaseApi.getSimplePlayerByUUID(event.getPlayer().getUniqueId().toString());
        player.setCurrentTimeOnline(0);
        plugin.getScheduler().runTaskAsynchronously(plugin, () -> {
            databaseApi.updateCurrentTimeOnline(player);
        });
        // The login moment in epoch milliseconds is the start point that onPlayerLeave subtracts
        // from the quit time.
        player.setCurrentTimeOnline(System.currentTimeMillis());
        plugin.getScheduler().runTaskAsynchronously(plugin, () -> {
            databaseApi.updateCurrentTimeOnline(player);
        });
    }

    @EventHandler
    public void onPlayerLeave(PlayerQuitEvent event){
        SimplePlayer player = this.databaseApi.getSimplePlayerByUUID(event.getPlayer().getUniqueId().toString());
        // No record found: there is no play time to add to.
        if(player == null) return;
        // Adds this session's length to the total: with 60000 stored, a login at 1000000 and a
        // quit at 1090000, the new total is 60000 + 90000 = 150000 ms.
        player.setTimeOnline(player.getTimeOnline() + (System.currentTimeMillis() - player.getCurrentTimeOnline()));
        plugin.getScheduler().runTaskAsynchronously(plugin, () ->{
            this.databaseApi.updateTimeOnline(player);
        });
    }

    @EventHandler
    public void onPlayerDeathEvent(PlayerDeathEvent event){
        // The victim's death is counted on every player death, whoever or whatever caused it.
        plugin.getScheduler().runTaskAsynchronously(plugin, () ->{
            this.databaseApi.incPlayerDeaths(this.databaseApi.getSimplePlayerByUUID(event.getEntity().getPlayer().getUniqueId().toString()));
        });
        // A kill is counted only when another player caused the death, so a player-versus-player
        // death records one death and one kill.
        if(event.getEntity().getKiller() instanceof Player){
            plugin.getScheduler().runTaskAsynchronously(plugin, () -> {
               this.databaseApi.incPlayerKills(this.databaseApi.getSimplePlayerByUUID(event.getEntity().getKiller().getUniqueId().toString()));
            });
        }
    }

    @EventHandler
    public void onMobKilledEvent(EntityDeathEvent event){
        // Only Monster entities killed by a player count; animals and kills by other causes are
        // ignored.
        if(event.getEntity() instanceof Monster && event.getEntity().getKiller() instanceof Player) {
            plugin.getScheduler().runTaskAsynchronously(plugin, () -> {
                this.databaseApi.incMobsKilled(this.databaseApi.getSimplePlayerByUUID(event.getEntity().getKiller().getUniqueId().toString()));
            });
        }
    }

    @EventHandler
    public void onBlockBreakEvent(BlockBreakEvent event){
        // Each broken block counts once: one of the listed ore types goes to oresMined, any other
        // block to blocksBroken.
        if(event.getBlock().getType() == Material.DIAMOND_ORE || event.getBlock().getType() == Material.COAL_ORE || event.getBlock().getType() == Material.EMERALD_ORE
                || event.getBlock().getType() == Material.GLOWING_REDSTONE_ORE || event.getBlock().getType() == Material.GOLD_ORE || event.getBlock().getType() == Material.IRON_ORE
                || event.getBlock().getType() == Material.LAPIS_ORE || event.getBlock().getType() == Material.QUARTZ_ORE || event.getBlock().getType() == Material.REDSTONE_ORE){
            // The record lookup runs inside the task, so the database read also stays off the main
            // server thread.
            plugin.getScheduler().runTaskAsynchronously(plugin, () -> {
                databaseApi.incOresMined(databaseApi.getSimplePlayerByUUID(event.getPlayer().getUniqueId().toString()));
            });
        }else{
            plugin.getScheduler().runTaskAsynchronously(plugin, () -> {
                databaseApi.incBlocksBroken(databaseApi.getSimplePlayerByUUID(event.getPlayer().getUniqueId().toString()));
            });
        }
    }

    @EventHandler
    public void onBlockPlaceEvent(BlockPlaceEvent event){
        // The two checks are separate; placing any other block type records nothing.
        if(event.getBlockPlaced().getType() == Material.CACTUS){
            plugin.getScheduler().runTaskAsynchronously(plugin, () -> {
               this.databaseApi.incCactusPlaced(this.databaseApi.getSimplePlayerByUUID(event.getPlayer().getUniqueId().toString()));
            });
        }
        if(event.getBlockPlaced().getType() == Material.SUGAR_CANE_BLOCK){
            plugin.getScheduler().runTaskAsynchronously(plugin, () -> {
                this.databaseApi.incSugarPlaced(this.databaseApi.getSimplePlayerByUUID(event.getPlayer().getUniqueId().toString()));
            });
        }
    }

    @EventHandler
    public void onInventorySelect(InventoryClickEvent event){
        try{
            // Clicks in the plugin's own inventory are cancelled so its items cannot be taken or
            // moved; a click outside any window has no clicked inventory, and the
            // NullPointerException leaves the event untouched.
            if(event.getClickedInventory().equals(plugin.getUtils().getInventory())){
                event.setCancelled(true);
            }
        }
        catch (NullPointerException ex){
            return;
        }
    }
}
