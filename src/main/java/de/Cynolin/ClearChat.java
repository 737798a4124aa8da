/*
 * Clears chat for every online player. A sender who holds the permission named in Data.Config and
 * gives no arguments makes each player receive 100 blank lines and then the global notice, and the
 * sender then gets a private confirmation. Extra arguments give the usage text, and a missing
 * permission gives the no-permissions text. All texts are read from Data.Config on each call, with
 * & swapped for the § colour mark.
 */
package de.Cynolin;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class ClearChat implements CommandExecutor {
    String Mess_Usage(String s) {
        return Data.Config.getString("Messages.Usage").replace("&", "§").replace("%command%", s);
    }

    /**
     * Serves /ClearChat and /CC, for players and the console alike. Always returns true, like
     * Mute and unMute.
     */
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        String Prefix = Data.Config.getString("Messages.Prefix").replace("&", "§");
        String Mess_NoPerms = Data.Config.getString("Messages.No-Permissions").replace("&", "§");
        String Mess_Private = Data.Config.getString("Messages.ChatClear.Private").replace("&", "§");
        String Mess_Global = Data.Config.getString("Messages.ChatClear.Global").replace("&", "§");
        String Perms_ClearChat = Data.Config.getString("Permissions.ClearChat");

        if (sender.hasPermission(Perms_ClearChat)) {
            if (args.length == 0) {
                for (Player t : Bukkit.getOnlinePlayers()) {
                    // The client keeps the last 100 chat lines, so 100 blank ones push them all out.
                    for (int i = 0; i < 100; i++) {
                        t.sendMessage("");
                    }
                    // %player% becomes the sender's name, so a clear from the console shows
                    // CONSOLE.
                    t.sendMessage(Prefix + Mess_Global.replace("%player%", sender.getName()));
                }
                sender.sendMessage(Prefix + Mess_Private);
            } else {
                sender.sendMessage(Prefix + Mess_Usage("/ClearChat"));
            }
        } else {
            // This reply is sent without the prefix, unlike the other replies.
            sender.sendMessage(Mess_NoPerms);
        }
        return true;
    }
}
