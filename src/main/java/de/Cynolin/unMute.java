/*
 * Handles the unMute command. With permission and exactly one name, it checks the stored Muted
 * flag for that name, clears the entry through MuteManager, confirms this to the sender and
 * notifies the target if online. Player and console senders follow the same steps.
 */
package de.Cynolin;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class unMute implements CommandExecutor {
    String Mess_Usage(String s) {
        return Data.Config.getString("Messages.Usage").replace("&", "§").replace("%command%", s);
    }

    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        String cn = command.getName();
        String Prefix = Data.Config.getString("Messages.Prefix").replace("&", "§");
        String Perms_unmute = Data.Config.getString("Permissions.Unmute");
        String Mess_Unmuted = Data.Config.getString("Messages.Unmuted").replace("&", "§");
        String mess_already_unmuted = Data.Config.getString("Messages.Bereits-Unmuted").replace("&", "§");

        // Matches the registered name "unMute" in any letter case; any other command just returns
        // true.
        if (cn.equalsIgnoreCase("unmute")) {
            if (sender instanceof Player) {
                Player p = ((Player) sender);
                if (p.hasPermission(Perms_unmute)) {
                    // Exactly one argument is accepted; extra words after the name lead to the
                    // usage line.
                    if (args.length == 1) {
                        // isMuted reads only the flag, not End, so a mute whose week has passed
                        // but was never cleared by chatting still counts as muted and is cleared
                        // here.
                        if (MuteManager.isMuted(args[0])) {
                            // The name resolves to a UUID through getOfflinePlayer, the same
                            // lookup isMuted used, so the entry cleared is the one just checked.
                            MuteManager.unMute(Bukkit.getOfflinePlayer(args[0]));
                            p.sendMessage(Prefix + Mess_Unmuted.replace("%player%", args[0]));
                            if (Bukkit.getPlayer(args[0]) != null) {
                                // The target's notice carries no Prefix, and %player% becomes the
                                // name as typed.
                                Bukkit.getPlayer(args[0]).sendMessage(Data.Config.getString("Messages.Unmuted-Target").replace("&", "§").replace("%player%", args[0]));
                            }
                        } else {
                            p.sendMessage(Prefix + mess_already_unmuted.replace("%player%", args[0]));
                        }
                    } else {
                        p.sendMessage(Prefix + Mess_Usage("/Unmute <Spieler>"));
                    }
                }
            } else {
                CommandSender consoleSender = sender;
                if (consoleSender.hasPermission(Perms_unmute)) {
                    if (args.length == 1) {
                        if (MuteManager.isMuted(args[0])) {
                            MuteManager.unMute(Bukkit.getOfflinePlayer(args[0]));
                            consoleSender.sendMessage(Prefix + Mess_Unmuted.replace("%player%", args[0]));
                            if (Bukkit.getPlayer(args[0]) != null) {
                                Bukkit.getPlayer(args[0]).sendMessage(Data.Config.getString("Messages.Unmuted-Target").replace("&", "§").replace("%player%", args[0]));
                            }
                        } else {
                            consoleSender.sendMessage(Prefix + mess_already_unmuted.replace("%player%", args[0]));
                        }
                    } else {
                        consoleSender.sendMessage(Prefix + Mess_Usage("/Unmute <Spieler>"));
                    }
                }
            }
        }
        return true;
    }
}
