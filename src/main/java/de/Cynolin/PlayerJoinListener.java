/*
 * Gives each joining player a default, unmuted entry in Muted.yml through MuteManager.Register,
 * unless one already exists.
 */
package de.Cynolin;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public class PlayerJoinListener implements Listener {
    @EventHandler
    public static void Join(PlayerJoinEvent e){
        MuteManager.Register(e.getPlayer());
    }
}
