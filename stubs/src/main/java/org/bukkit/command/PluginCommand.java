// Stand-in for the Bukkit API (legacy 1.8-1.12), not the real library: only the members that the plug-in and bStats call.
package org.bukkit.command;

import java.util.Collections;

import org.bukkit.plugin.Plugin;

public final class PluginCommand extends Command {
    private CommandExecutor executor;

    /** Built by the host from plugin.yml; the plug-in itself is the executor until one is set. */
    public PluginCommand(String name, String usage, Plugin owner) {
        super(name, "", usage, Collections.<String>emptyList());
        this.executor = owner;
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    public CommandExecutor getExecutor() {
        return executor;
    }
}
