/*
 * Handles the /stats command for players: an optional reload subcommand, a use-permission check
 * and a per-player cooldown come first, then the player's record is loaded from the database and
 * the current session's elapsed time is folded into the stored play time. It then builds a 45-slot
 * inventory holding eight stat items and opens it for the player. Each item's material, data
 * value, title, colours and slot are read from the plugin config on every call. Any slot left
 * empty is filled with a filler item. Database and cooldown state live in the two fields created
 * with this executor, so they are shared by every /stats call it handles.
 */
package org.dratanex.simplestats.commands;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.Plugin;
import org.dratanex.simplestats.SimpleStats;
import org.dratanex.simplestats.cooldown.CooldownManager;
import org.dratanex.simplestats.database.DatabaseApi;
import org.dratanex.simplestats.stats.SimplePlayer;
import org.dratanex.simplestats.utils.Utils;

public class StatsGUI implements CommandExecutor {

    /**
     * One manager per executor, so a player's cooldown entry persists across separate /stats calls
     * handled by this instance.
     */
    private final DatabaseApi databaseApi = new DatabaseApi(); //api
    private final CooldownManager cooldownManager = new CooldownManager(); //cooldown manager

    /**
     * Config values are read through this instance each time the command runs, so changes applied
     * by the reload subcommand take effect on the next /stats without recreating the executor.
     */
    Plugin plugin = SimpleStats.getPlugin(SimpleStats.class); //Plugin instance
    Utils utils = new Utils(); //Utils instance

    /**
     * Every path returns true, including senders that are not players (they fall through and
     * nothing happens), so the platform never prints the command's usage text.
     */
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {

        //CHECKS IF COMMAND IS CALLED
        if(command.getName().equalsIgnoreCase("stats")
                && sender instanceof Player) {

            //GET PLAYER
            final Player player = (Player) sender;

            //INITIAL CHECKS
            if(args.length > 0
                    && args[0].equalsIgnoreCase("reload")
                        && sender.hasPermission("stats.reload")) {

                // Reload is checked before the stats.use permission and the cooldown, so a holder
                // of stats.reload can reload without stats.use and without starting a cooldown;
                // without stats.reload, a "reload" argument just opens the GUI like a plain
                // /stats.
                plugin.reloadConfig();
                sender.sendMessage(ChatColor.GREEN + "[SimpleStats] Reloaded!");
                return true;

            }

            //PERMISSION CHECK
            if(!sender.hasPermission("stats.use")) {

                //doesnt have permission
                return true;

            }

            //CHECKS FOR COOLDOWN
            if(cooldownManager.hasCooldown(player)) {

                // A positive remaining time blocks the command; zero or less means the cooldown
                // has expired, so the stale entry is removed before a fresh one is added below.
                if(cooldownManager.getCooldownTime(player) > 0) {

                    player.sendMessage(ChatColor.RED + "You still have " + cooldownManager.getCooldownTime(player) + " seconds left until you can execute /stats again.");
                    return true;

                } else if(cooldownManager.getCooldownTime(player) <= 0) {

                    // The entry is removed here and a new cooldown is added immediately after, so
                    // an expired player always leaves this block with a fresh cooldown.
                    cooldownManager.removeFromHashMap(player);

                }

            }

            //ADDS COOLDOWN
            cooldownManager.addCooldown(player);

            //INITIAL SETUP - SAVES
            SimplePlayer simplePlayer = databaseApi.getSimplePlayerByUUID(player.getUniqueId().toString());
            // Runs before any item is built so the play time shown includes the session still in
            // progress, and it also persists that time to the database as a side effect of opening
            // the GUI.
            quickUpdateTime(simplePlayer);

            //CREATE INVENTORY GUI
            Inventory gui = Bukkit.createInventory(player,
                    45,
                    utils.parseColorFromConfig(plugin.getConfig().getString("guiTitleColor"))
                            + plugin.getConfig().getString("guiTitle"));

            //CREATE PLAY TIME ITEM
            ItemStack playTime = new ItemStack(Material.getMaterial(plugin.getConfig().getInt("playTimeMaterial")), 1, (byte) plugin.getConfig().getInt("playTimeMaterialData"));
            // Every stat item follows the same pattern: material looked up by numeric id with a
            // config int cast to a byte data value, display name made of parsed colour plus title,
            // and a single lore line made of parsed colour plus the stat value.
            ItemMeta playTimeMeta = playTime.getItemMeta();
            playTimeMeta.setDisplayName(utils.parseColorFromConfig(plugin.getConfig().getString("playTimeTitleColor"))
                    + plugin.getConfig().getString("playTimeTitle"));

            //GET PLAY TIME
            String playTimeString = String.format("%02d hours %02d minutes %02d seconds",
                    TimeUnit.MILLISECONDS.toHours(simplePlayer.getTimeOnline()),
                    TimeUnit.MILLISECONDS.toMinutes(simplePlayer.getTimeOnline()) -
                    TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(simplePlayer.getTimeOnline())),
                    TimeUnit.MILLISECONDS.toSeconds(simplePlayer.getTimeOnline()) -
                    TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(simplePlayer.getTimeOnline()))
                    );

            //ADD TO LIST
            List<String> lore = new ArrayList<>();
            // Minutes and seconds are the remainders after removing whole hours and whole minutes;
            // for 3,725,000 ms that gives 1 hour, 62 - 60 = 2 minutes and 3725 - 3720 = 5 seconds,
            // which prints as "01 hours 02 minutes 05 seconds". Hours are not capped, and %02d
            // only pads values below 10.
            lore.add(utils.parseColorFromConfig(plugin.getConfig().getString("playTimeColor")) + "" + playTimeString);

            //SET LORE
            playTimeMeta.setLore(lore);
            // Changes made to the meta object reach the item only through this call, which is why
            // it follows the name and lore setup.
            playTime.setItemMeta(playTimeMeta);

            //CREATE KDR ITEM
            ItemStack kdr = new ItemStack(Material.getMaterial(plugin.getConfig().getInt("kdrMaterial")), 1, (byte) plugin.getConfig().getInt("kdrMaterialData"));
            ItemMeta kdrMeta = kdr.getItemMeta();
            kdrMeta.setDisplayName(utils.parseColorFromConfig(plugin.getConfig().getString("kdrTitleColor"))
                    + plugin.getConfig().getString("kdrTitle"));

            //ADD TO LIST
            List<String> kdrLore = new ArrayList<>();

            // With no deaths, the kill count itself is shown instead of the ratio; for example, 7
            // kills and 0 deaths shows 7. With one or more deaths, getKillDeathRatio supplies the
            // value.
            if(simplePlayer.getDeaths() < 1) {

                kdrLore.add(utils.parseColorFromConfig(plugin.getConfig().getString("kdrColor")) + "" + simplePlayer.getKills());

            } else {

                kdrLore.add(utils.parseColorFromConfig(plugin.getConfig().getString("kdrColor")) + "" + simplePlayer.getKillDeathRatio());

            }
            kdrMeta.setLore(kdrLore);
            kdr.setItemMeta(kdrMeta);

            //CREATE MOBS KILLED ITEM
            ItemStack mobsKilled = new ItemStack(Material.getMaterial(plugin.getConfig().getInt("mobsKilledMaterial")), 1, (byte) plugin.getConfig().getInt("mobsKilledMaterialData"));
            ItemMeta mobsKilledMeta = mobsKilled.getItemMeta();
            mobsKilledMeta.setDisplayName(utils.parseColorFromConfig(plugin.getConfig().getString("mobsKilledTitleColor"))
                    + plugin.getConfig().getString("mobsKilledTitle"));

            //ADD TO LIST
            List<String> mobsKilledLore = new ArrayList<>();
            mobsKilledLore.add(utils.parseColorFromConfig(plugin.getConfig().getString("mobsKilledColor")) + "" + simplePlayer.getMobsKilled());
            mobsKilledMeta.setLore(mobsKilledLore);
            mobsKilled.setItemMeta(mobsKilledMeta);

            //CREATE ORES MINED ITEM
            ItemStack oresMined = new ItemStack(Material.getMaterial(plugin.getConfig().getInt("oresMinedMaterial")), 1, (byte) plugin.getConfig().getInt("oresMinedMaterialData"));
            ItemMeta oresMinedMeta = oresMined.getItemMeta();
            oresMinedMeta.setDisplayName(utils.parseColorFromConfig(plugin.getConfig().getString("oresMinedTitleColor"))
                    + plugin.getConfig().getString("oresMinedTitle"));

            //ADD TO LIST
            List<String> oresMinedLore = new ArrayList<>();
            oresMinedLore.add(utils.parseColorFromConfig(plugin.getConfig().getString("oresMinedColor")) + "" + simplePlayer.getOresMined());
            oresMinedMeta.setLore(oresMinedLore);
            oresMined.setItemMeta(oresMinedMeta);

            //CREATE CACTUS PLACED ITEM
            ItemStack cactusPlaced = new ItemStack(Material.getMaterial(plugin.getConfig().getInt("cactusPlacedMaterial")), 1, (byte) plugin.getConfig().getInt("cactusPlacedMaterialData"));
            ItemMeta cactusPlacedMeta = cactusPlaced.getItemMeta();
            cactusPlacedMeta.setDisplayName(utils.parseColorFromConfig(plugin.getConfig().getString("cactusPlacedTitleColor"))
                    + plugin.getConfig().getString("cactusPlacedTitle"));

            //ADD TO LIST
            List<String> cactusPlacedLore = new ArrayList<>();
            cactusPlacedLore.add(utils.parseColorFromConfig(plugin.getConfig().getString("cactusPlacedColor")) + "" + simplePlayer.getCactusPlaced());
            cactusPlacedMeta.setLore(cactusPlacedLore);
            cactusPlaced.setItemMeta(cactusPlacedMeta);

            //CREATE SUGAR PLACED ITEM
            ItemStack sugarPlaced = new ItemStack(Material.getMaterial(plugin.getConfig().getInt("sugarPlacedMaterial")), 1, (byte) plugin.getConfig().getInt("sugarPlacedMaterialData"));
            ItemMeta sugarPlacedMeta = sugarPlaced.getItemMeta();
            sugarPlacedMeta.setDisplayName(utils.parseColorFromConfig(plugin.getConfig().getString("sugarPlacedTitleColor"))
                    + plugin.getConfig().getString("sugarPlacedTitle"));

            //ADD TO LIST
            List<String> sugarPlacedLore = new ArrayList<>();
            sugarPlacedLore.add(utils.parseColorFromConfig(plugin.getConfig().getString("sugarPlacedColor")) + "" + simplePlayer.getSugarPlaced());
            sugarPlacedMeta.setLore(sugarPlacedLore);
            sugarPlaced.setItemMeta(sugarPlacedMeta);

            //CREATE BLOCKS BROKEN ITEM
            ItemStack blocksBroken = new ItemStack(Material.getMaterial(plugin.getConfig().getInt("blocksBrokenMaterial")), 1, (byte) plugin.getConfig().getInt("blocksBrokenMaterialData"));
            ItemMeta blocksBrokenMeta = blocksBroken.getItemMeta();
            blocksBrokenMeta.setDisplayName(utils.parseColorFromConfig(plugin.getConfig().getString("blocksBrokenTitleColor"))
                    + plugin.getConfig().getString("blocksBrokenTitle"));

            //ADD TO LIST
            List<String> blocksBrokenLore = new ArrayList<>();
            blocksBrokenLore.add(utils.parseColorFromConfig(plugin.getConfig().getString("blocksBrokenColor")) + "" + simplePlayer.getBlocksBroken());
            blocksBrokenMeta.setLore(blocksBrokenLore);
            blocksBroken.setItemMeta(blocksBrokenMeta);

            //CREATE JOIN DATE ITEM
            ItemStack joinDate = new ItemStack(Material.getMaterial(plugin.getConfig().getInt("joinDateMaterial")), 1, (byte) plugin.getConfig().getInt("joinDateMaterialData"));
            ItemMeta joinDateMeta = joinDate.getItemMeta();
            joinDateMeta.setDisplayName(utils.parseColorFromConfig(plugin.getConfig().getString("joinDateTitleColor"))
                    + plugin.getConfig().getString("joinDateTitle"));

            //ADD TO LIST
            List<String> joinDateLore = new ArrayList<>();
            // formatDate keeps only the first ten characters of the stored join date string.
            joinDateLore.add(utils.parseColorFromConfig(plugin.getConfig().getString("joinDateColor")) + "" + formatDate(simplePlayer.getJoinDate()));
            joinDateMeta.setLore(joinDateLore);
            joinDate.setItemMeta(joinDateMeta);

            //GUI SET ITEMS
            gui.setItem(plugin.getConfig().getInt("playTime"), playTime);
            // Slot numbers come from config and must fall within 0 to 44 for this 45-slot
            // inventory. If two stats share a slot, the later call in this order overwrites the
            // earlier one.
            gui.setItem(plugin.getConfig().getInt("joinDate"), joinDate);
            gui.setItem(plugin.getConfig().getInt("kdr"), kdr);
            gui.setItem(plugin.getConfig().getInt("mobsKilled"), mobsKilled);
            gui.setItem(plugin.getConfig().getInt("oresMined"), oresMined);
            gui.setItem(plugin.getConfig().getInt("cactusPlaced"), cactusPlaced);
            gui.setItem(plugin.getConfig().getInt("blocksBroken"), blocksBroken);
            gui.setItem(plugin.getConfig().getInt("sugarPlaced"), sugarPlaced);

            //FILL ITEM
            ItemStack fillItem = new ItemStack(Material.getMaterial(plugin.getConfig().getInt("fillMaterial")), 1, (byte) plugin.getConfig().getInt("fillMaterialData"));

            // Runs after all stat items are placed, so only slots still null receive filler. The
            // same fillItem instance is passed to every empty slot.
            for(int i = 0; i < gui.getSize(); i++) {

                if(gui.getItem(i) == null) {

                    gui.setItem(i, fillItem);

                }

            }

            //OPEN GUI
            player.openInventory(gui);
        }

        // Also reached by non-player senders, which get no message.
        return true;

    }

    /**
     * Adds the milliseconds elapsed since the recorded session start to the stored total, then
     * moves the session start to now and saves both values. For example, a total of 60,000 with a
     * start 10,000 ms ago becomes 70,000 with the start reset to now. Moving the start is what
     * stops the next call from counting the same 10,000 ms again. Reversing the two steps would
     * lose the elapsed span.
     */
    public void quickUpdateTime(SimplePlayer simplePlayer) {

        //SAVES
        simplePlayer.setTimeOnline(simplePlayer.getTimeOnline() + (System.currentTimeMillis() - simplePlayer.getCurrentTimeOnline()));
        databaseApi.updateTimeOnline(simplePlayer);

        //SAVES
        simplePlayer.setCurrentTimeOnline(System.currentTimeMillis());
        databaseApi.updateCurrentTimeOnline(simplePlayer);

    }

    /**
     * Assumes the stored date string has at least ten characters; a shorter string throws
     * StringIndexOutOfBoundsException, and a null date throws NullPointerException.
     */
    public String formatDate(String date) {

        //takes out the hour, minute and second so we just get the date
        return date.substring(0, 10);

    }

}
