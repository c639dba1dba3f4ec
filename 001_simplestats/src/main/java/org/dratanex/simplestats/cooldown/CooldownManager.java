package org.dratanex.simplestats.cooldown;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.dratanex.simplestats.SimpleStats;

/**
 * Remembers when each player last used /stats. The cooldown's length in seconds is the "cooldown"
 * config entry.
 */
public class CooldownManager {
    private final Map<UUID, Long> cooldowns = new HashMap<>();
    private final Plugin plugin;

    public CooldownManager() {
        this(SimpleStats.getPlugin(SimpleStats.class));
    }

    public CooldownManager(Plugin plugin) {
        this.plugin = plugin;
    }

    public void addCooldown(Player player) {
        cooldowns.put(player.getUniqueId(), System.currentTimeMillis());
    }

    public boolean hasCooldown(Player player) {
        return cooldowns.containsKey(player.getUniqueId());
    }

    // Whole seconds left; 0 or less once the cooldown has run out.
    public long getCooldownTime(Player player) {
        long elapsed = System.currentTimeMillis() - cooldowns.get(player.getUniqueId());
        return plugin.getConfig().getInt("cooldown") - TimeUnit.MILLISECONDS.toSeconds(elapsed);
    }

    public void removeFromHashMap(Player player) {
        cooldowns.remove(player.getUniqueId());
    }
}
