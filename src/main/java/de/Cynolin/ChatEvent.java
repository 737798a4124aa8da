/*
 * Blocks chat from muted players. On each chat event it reads the sender's entry in Muted.yml and
 * cancels the message while the stored End time lies ahead. Once End has passed, it clears the
 * entry through MuteManager and lets the message through.
 */
package de.Cynolin;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

public class ChatEvent implements Listener {
    @EventHandler
    public void Chat(AsyncPlayerChatEvent e){
        if(Data.Muted.getBoolean(e.getPlayer().getUniqueId().toString() + ".Muted")){
            if(Data.Muted.getLong(e.getPlayer().getUniqueId().toString() + ".End") > System.currentTimeMillis()){
                e.setCancelled(true);
                e.getPlayer().sendMessage(Data.Config.getString("Messages.Muted").replace("&", "§").replace("%reason%", Data.Muted.getString(e.getPlayer().getUniqueId().toString() + ".Reason")));
            }else {
                // Mute has expired
                MuteManager.unMute(e.getPlayer());
            }
        }
    }
}
