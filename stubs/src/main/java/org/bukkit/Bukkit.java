// Stand-in for the Bukkit API, which no registry here serves.
package org.bukkit;

import java.util.Collection;

import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;

import standin.Server;

/** Each call goes to the stand-in server that runs, Server.current. */
public final class Bukkit {
    private Bukkit() {
    }

    public static Player getPlayer(String name) {
        return Server.current.players.get(name.toLowerCase());
    }

    public static OfflinePlayer getOfflinePlayer(String name) {
        Player player = getPlayer(name);
        return player != null ? player : new Server.Offline(name);
    }

    public static PluginCommand getPluginCommand(String name) {
        return Server.current.commands.get(name.toLowerCase());
    }

    public static PluginManager getPluginManager() {
        return Server.current;
    }

    public static Collection<? extends Player> getOnlinePlayers() {
        return Server.current.players.values();
    }
}
