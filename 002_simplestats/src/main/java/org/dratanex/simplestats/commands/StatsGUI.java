/*
 * Handles /stats for players. The reload subcommand reloads config.yml; otherwise a per-player
 * cooldown is enforced, the player's record is fetched from the database on a worker thread while
 * the calling thread waits, and the session's elapsed time is folded into the stored online time.
 * A 45-slot inventory is then built from config-driven items, one per stat, with filler in the
 * unused slots. It is stored in Utils and then opened for the player.
 */
package org.dratanex.simplestats.commands;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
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
import org.dratanex.simplestats.SimpleStats;
import org.dratanex.simplestats.cooldown.CooldownManager;
import org.dratanex.simplestats.database.DatabaseApi;
import org.dratanex.simplestats.stats.SimplePlayer;

public class StatsGUI implements CommandExecutor {

	private SimpleStats plugin;
	/**
	 * Captured once at construction, so the plugin's services must already be built when this
	 * executor is created; otherwise these stay null.
	 */
	private final DatabaseApi databaseApi;
	private final CooldownManager cooldownManager;
	
	public StatsGUI(SimpleStats plugin) {
		this.plugin = plugin;
		databaseApi = plugin.getDatabaseApi();
		cooldownManager = plugin.getCooldownManager();
	}
	
	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		// Command instanceof Player
		if(command.getName().equalsIgnoreCase("stats") && sender instanceof Player) {
			final Player player = (Player)sender;
			// Command reload
			if(args.length > 0 && args[0].equalsIgnoreCase("reload") && sender.hasPermission("stats.reload")) {
				plugin.reloadConfig();
				sender.sendMessage(ChatColor.GREEN + "[SimpleStats] Reloaded!");
				return true;
			}
			// Cooldown Check
			if(sender.hasPermission("stats.use")) {
				// A positive remaining time blocks the command. A time of zero or less means the
				// cooldown has run out, so the stale entry is removed and a fresh one is added
				// below.
				if(cooldownManager.hasCooldown(player)) {
					if(cooldownManager.getCooldownTime(player) > 0) {
						player.sendMessage(ChatColor.RED + "You still have " + cooldownManager.getCooldownTime(player) + " seconds left until you can execute /stats again.");
						return true;
					} else if(cooldownManager.getCooldownTime(player) <= 0) {
						cooldownManager.removeFromHashMap(player);
					}
				}
				// The cooldown is recorded before the lookup; a lookup that fails below drops it
				// again.
				cooldownManager.addCooldown(player);
				// SimplePlayer Initialization.
				ExecutorService threadpool = Executors.newCachedThreadPool();
				// A new cached pool is made per command; get() blocks the calling thread until the
				// lookup returns, and shutdown then lets the pool's thread end.
				Future<SimplePlayer> futureTask = threadpool.submit(() -> databaseApi.getSimplePlayerByUUID(player.getUniqueId().toString()));
				SimplePlayer simplePlayer;
				try {
					simplePlayer = futureTask.get();
					threadpool.shutdown();
				} catch (InterruptedException e1) {
					e1.printStackTrace();
					threadpool.shutdown();
					cooldownManager.removeFromHashMap(player);
					return true;
				} catch (ExecutionException e1) {
					e1.printStackTrace();
					threadpool.shutdown();
					cooldownManager.removeFromHashMap(player);
					return true;
				}				
				// Updating Time
				quickUpdateTime(simplePlayer);
				// Inv GUI Creation
				Inventory statsGui = Bukkit.createInventory(player, 45, plugin.getUtils().parseColorFromConfig(plugin.getConfig().getString("guiTitleColor"))  + plugin.getConfig().getString("guiTitle"));
				// GUI Slots Creation and Placement
				ItemStack playTime = new ItemStack(Material.getMaterial(plugin.getConfig().getInt("playTimeMaterial")), 1, (byte)plugin.getConfig().getInt("playTimeMaterialData"));
				ItemMeta playTimeMeta = playTime.getItemMeta();
				playTimeMeta.setDisplayName(plugin.getUtils().parseColorFromConfig(plugin.getConfig().getString("playTimeTitleColor"))  + plugin.getConfig().getString("playTimeTitle"));
				// Hours are unbounded and the minute and second parts are remainders. For example,
				// 3,723,000 ms gives 1 hour, 62 - 60 = 2 minutes and 3723 - 3720 = 3 seconds,
				// shown as "01 hours 02 minutes 03 seconds"; %02d only pads, so 100 or more hours
				// show three digits.
				String hms = String.format("%02d hours %02d minutes %02d seconds",
						TimeUnit.MILLISECONDS.toHours(simplePlayer.getTimeOnline()),
					    TimeUnit.MILLISECONDS.toMinutes(simplePlayer.getTimeOnline()) -
					    TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(simplePlayer.getTimeOnline())),
					    TimeUnit.MILLISECONDS.toSeconds(simplePlayer.getTimeOnline()) - 
					    TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(simplePlayer.getTimeOnline()))
					);
				ArrayList<String> playTimeLore = new ArrayList<String>();
				playTimeLore.add(plugin.getUtils().parseColorFromConfig(plugin.getConfig().getString("playTimeColor"))  + "" + hms);
				playTimeMeta.setLore(playTimeLore);
				playTime.setItemMeta(playTimeMeta);
				ItemStack kdr = new ItemStack(Material.getMaterial(plugin.getConfig().getInt("kdrMaterial")), 1, (byte)plugin.getConfig().getInt("kdrMaterialData"));
				ItemMeta kdrMeta = kdr.getItemMeta();
				kdrMeta.setDisplayName(plugin.getUtils().parseColorFromConfig(plugin.getConfig().getString("kdrTitleColor")) + plugin.getConfig().getString("kdrTitle"));
				ArrayList<String> kdrLore = new ArrayList<String>();
				// With no deaths the raw kill count is shown in place of the ratio, so 5 kills and
				// 0 deaths displays 5.
				if(simplePlayer.getDeaths() < 1) {
					kdrLore.add(plugin.getUtils().parseColorFromConfig(plugin.getConfig().getString("kdrColor")) + "" + simplePlayer.getKills());
				} else {
					kdrLore.add(plugin.getUtils().parseColorFromConfig(plugin.getConfig().getString("kdrColor")) + "" + simplePlayer.getKillDeathRatio());
				}
				kdrMeta.setLore(kdrLore);
				kdr.setItemMeta(kdrMeta);
				ItemStack mobsKilled = new ItemStack(Material.getMaterial(plugin.getConfig().getInt("mobsKilledMaterial")), 1, (byte)plugin.getConfig().getInt("mobsKilledMaterialData"));
				ItemMeta mobsKilledMeta = mobsKilled.getItemMeta();
				mobsKilledMeta.setDisplayName(plugin.getUtils().parseColorFromConfig(plugin.getConfig().getString("mobsKilledTitleColor")) + plugin.getConfig().getString("mobsKilledTitle"));
				ArrayList<String> mobsKilledLore = new ArrayList<String>();
				mobsKilledLore.add(plugin.getUtils().parseColorFromConfig(plugin.getConfig().getString("mobsKilledColor")) + "" + simplePlayer.getMobsKilled());
				mobsKilledMeta.setLore(mobsKilledLore);
				mobsKilled.setItemMeta(mobsKilledMeta);
				ItemStack oresMined = new ItemStack(Material.getMaterial(plugin.getConfig().getInt("oresMinedMaterial")), 1, (byte)plugin.getConfig().getInt("oresMinedMaterialData"));
				ItemMeta oresMinedMeta = oresMined.getItemMeta();
				oresMinedMeta.setDisplayName(plugin.getUtils().parseColorFromConfig(plugin.getConfig().getString("oresMinedTitleColor")) + plugin.getConfig().getString("oresMinedTitle"));
				ArrayList<String> oresMinedLore = new ArrayList<String>();
				oresMinedLore.add(plugin.getUtils().parseColorFromConfig(plugin.getConfig().getString("oresMinedColor")) + "" + simplePlayer.getOresMined());
				oresMinedMeta.setLore(oresMinedLore);
				oresMined.setItemMeta(oresMinedMeta);
				ItemStack cactusPlaced = new ItemStack(Material.getMaterial(plugin.getConfig().getInt("cactusPlacedMaterial")), 1, (byte)plugin.getConfig().getInt("cactusPlacedMaterialData"));
				ItemMeta cactusPlacedMeta = cactusPlaced.getItemMeta();
				cactusPlacedMeta.setDisplayName(plugin.getUtils().parseColorFromConfig(plugin.getConfig().getString("cactusPlacedTitleColor")) + plugin.getConfig().getString("cactusPlacedTitle"));
				ArrayList<String> cactusPlacedLore = new ArrayList<String>();
				cactusPlacedLore.add(plugin.getUtils().parseColorFromConfig(plugin.getConfig().getString("cactusPlacedColor")) + "" + simplePlayer.getCactusPlaced());
				cactusPlacedMeta.setLore(cactusPlacedLore);
				cactusPlaced.setItemMeta(cactusPlacedMeta);
				ItemStack sugarPlaced = new ItemStack(Material.getMaterial(plugin.getConfig().getInt("sugarPlacedMaterial")), 1, (byte)plugin.getConfig().getInt("sugarPlacedMaterialData"));
				ItemMeta sugarPlacedMeta = sugarPlaced.getItemMeta();
				sugarPlacedMeta.setDisplayName(plugin.getUtils().parseColorFromConfig(plugin.getConfig().getString("sugarPlacedTitleColor")) + plugin.getConfig().getString("sugarPlacedTitle"));
				ArrayList<String> sugarPlacedLore = new ArrayList<String>();
				sugarPlacedLore.add(plugin.getUtils().parseColorFromConfig(plugin.getConfig().getString("sugarPlacedColor")) + "" + simplePlayer.getSugarPlaced());
				sugarPlacedMeta.setLore(sugarPlacedLore);
				sugarPlaced.setItemMeta(sugarPlacedMeta);
				ItemStack blocksBroken = new ItemStack(Material.getMaterial(plugin.getConfig().getInt("blocksBrokenMaterial")), 1, (byte)plugin.getConfig().getInt("blocksBrokenMaterialData"));
				ItemMeta blocksBrokenMeta = blocksBroken.getItemMeta();
				blocksBrokenMeta.setDisplayName(plugin.getUtils().parseColorFromConfig(plugin.getConfig().getString("blocksBrokenTitleColor")) + plugin.getConfig().getString("blocksBrokenTitle"));
				ArrayList<String> blocksBrokenLore = new ArrayList<String>();
				blocksBrokenLore.add(plugin.getUtils().parseColorFromConfig(plugin.getConfig().getString("blocksBrokenColor")) + "" + simplePlayer.getBlocksBroken());
				blocksBrokenMeta.setLore(blocksBrokenLore);
				blocksBroken.setItemMeta(blocksBrokenMeta);
				ItemStack joinDate = new ItemStack(Material.getMaterial(plugin.getConfig().getInt("joinDateMaterial")), 1, (byte)plugin.getConfig().getInt("joinDateMaterialData"));
				ItemMeta joinDateMeta = joinDate.getItemMeta();
				joinDateMeta.setDisplayName(plugin.getUtils().parseColorFromConfig(plugin.getConfig().getString("joinDateTitleColor")) + plugin.getConfig().getString("joinDateTitle"));
				ArrayList<String> joinDateLore = new ArrayList<String>();
				joinDateLore.add(plugin.getUtils().parseColorFromConfig(plugin.getConfig().getString("joinDateColor")) + "" + formatDate(simplePlayer.getJoinDate()));
				joinDateMeta.setLore(joinDateLore);
				joinDate.setItemMeta(joinDateMeta);
				// Set GUI
				statsGui.setItem(plugin.getConfig().getInt("playTime"), playTime);
				statsGui.setItem(plugin.getConfig().getInt("joinDate"), joinDate);
				statsGui.setItem(plugin.getConfig().getInt("kdr"), kdr);
				statsGui.setItem(plugin.getConfig().getInt("mobsKilled"), mobsKilled);
				statsGui.setItem(plugin.getConfig().getInt("oresMined"), oresMined);
				statsGui.setItem(plugin.getConfig().getInt("cactusPlaced"), cactusPlaced);
				statsGui.setItem(plugin.getConfig().getInt("blocksBroken"), blocksBroken);
				statsGui.setItem(plugin.getConfig().getInt("sugarPlaced"), sugarPlaced);
				// Fill empty slots
				ItemStack fill = new ItemStack(Material.getMaterial(plugin.getConfig().getInt("fillMaterial")), 1, (byte)plugin.getConfig().getInt("fillMaterialData"));
				    // Only slots still empty after the stat items are placed receive the filler,
				    // and every such slot gets the same fill ItemStack.
				    for (int i = 0; i < statsGui.getSize(); i++) {
				      if (statsGui.getItem(i) == null) {
				        statsGui.setItem(i, fill);
				      } 
				    }
				// Set Inventory in Utils
				plugin.getUtils().setInventory(statsGui);
				// Open GUI
				player.openInventory(statsGui);
			}
			
		}
		return true;
	}
	
	/**
	 * Adds the milliseconds since the session marker to the total, then moves the marker to now,
	 * so repeated calls never count the same interval twice. For example, a total of 10,000 with
	 * the marker 1,000 ms ago becomes 11,000, and the marker is reset. Both database writes are
	 * scheduled asynchronously and read the shared object whenever they run.
	 */
	public void quickUpdateTime(SimplePlayer simplePlayer) {
		simplePlayer.setTimeOnline(simplePlayer.getTimeOnline() + (System.currentTimeMillis() - simplePlayer.getCurrentTimeOnline()));
		plugin.getScheduler().runTaskAsynchronously(plugin, () -> databaseApi.updateTimeOnline(simplePlayer));
		simplePlayer.setCurrentTimeOnline(System.currentTimeMillis());
		plugin.getScheduler().runTaskAsynchronously(plugin, () -> databaseApi.updateCurrentTimeOnline(simplePlayer));
	}
	
	/**
	 * Keeps the first ten characters of the stored date string; the input must be at least ten
	 * characters long or substring throws StringIndexOutOfBoundsException.
	 */
	public String formatDate(String date) {
		return date.substring(0, 10);
	}
	
}
