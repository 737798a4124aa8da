/*
 * Handles the Mute command for players and the console alike. After a permission check it resolves
 * the named target, joins the remaining arguments into a reason and makes sure the target has an
 * entry in Muted.yml. If the target is not already muted, it records a one-week mute through
 * MuteManager. Both sender branches run the same steps, and only an online target is told at once.
 */
package de.Cynolin;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class Mute implements CommandExecutor {
    /**
     * Builds the usage line by turning & color codes into § and inserting the given syntax, such
     * as "/Mute <Spieler> <Grund>".
     */
    String Mess_Usage(String s) {
        return Data.Config.getString("Messages.Usage").replace("&", "§").replace("%command%", s);
    }

    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        final String cn = command.getName();
        // Messages are read from the loaded Config on every call, so changes to it apply without
        // registering the executor again.
        String Prefix = Data.Config.getString("Messages.Prefix").replace("&", "§");
        final String Mess_NoPerms = Data.Config.getString("Messages.No-Permissions").replace("&", "§");
        final String Mess_Muted = Data.Config.getString("Messages.Gemuted").replace("&", "§");
        final String Mess_Already_Muted = Data.Config.getString("Messages.Bereits-Gemuted").replace("&", "§");
        final String Perms_Mute = Data.Config.getString("Permissions.Mute");

        // Only a command named Mute, in any letter case, is handled; any other name does nothing
        // and still returns true.
        if (cn.equalsIgnoreCase("Mute")) {
            if (sender instanceof Player){
                Player p = ((Player)sender);
                if (p.hasPermission(Perms_Mute)) {
                    // At least two arguments are needed, the player name and one reason word;
                    // "/Mute Steve" alone gets the usage line.
                    if (args.length > 1) {
                        // getPlayer returns null when no online player matches, which sends the
                        // target to the offline branch.
                        Player t = Bukkit.getPlayer(args[0]);
                        if (t != null) {
                            String reason = "";
                            // Joins the words after the name, each followed by a space: args
                            // ["Steve","spam","links"] give the reason "spam links ".
                            for (int i = 1; i < args.length; i++) {
                                reason = reason + args[i] + " ";
                            }
                            // Register runs first so the target has an entry before its Muted flag
                            // is read; it leaves an existing entry unchanged.
                            MuteManager.Register(t);
                            if(!Data.Muted.getBoolean(t.getUniqueId().toString() + ".Muted")){
                                MuteManager.Mute(t, reason);
                                // %player% is replaced only if the configured text contains it.
                                p.sendMessage(Prefix + Mess_Muted.replace("%player%", t.getName()));
                                // The reason is read back from Muted.yml, so the target sees
                                // exactly what was stored, trailing space included.
                                t.sendMessage(Data.Config.getString("Messages.Muted").replace("&", "§").replace("%reason%", Data.Muted.getString(t.getUniqueId().toString() + ".Reason")));
                                reason = "";
                            }else {
                                // The already-muted reply names the target as typed, not the
                                // resolved player name.
                                p.sendMessage(Prefix + Mess_Already_Muted.replace("%player%", args[0]));
                            }
                        } else {
                            // An offline target is not a Player; he sees the Muted message when he next chats.
                            OfflinePlayer o = Bukkit.getOfflinePlayer(args[0]);
                            String reason = "";
                            for (int i = 1; i < args.length; i++) {
                                reason = reason + args[i] + " ";
                            }
                            MuteManager.Register(o);
                            if(!Data.Muted.getBoolean(o.getUniqueId().toString() + ".Muted")){
                                MuteManager.Mute(o, reason);
                                p.sendMessage(Prefix + Mess_Muted.replace("%player%", o.getName()));
                                reason = "";
                            }else {
                                p.sendMessage(Prefix + Mess_Already_Muted.replace("%player%", args[0]));
                            }
                        }
                    } else {
                        p.sendMessage(Prefix + Mess_Usage("/Mute <Spieler> <Grund>"));
                    }
                } else {
                    p.sendMessage(Mess_NoPerms);
                }
            }else {
                // Non-player senders such as the console take the same path, including the
                // permission check.
                CommandSender p = sender;
                if (p.hasPermission(Perms_Mute)) {
                    if (args.length > 1) {
                        Player t = Bukkit.getPlayer(args[0]);
                        if (t != null) {
                            String reason = "";
                            for (int i = 1; i < args.length; i++) {
                                reason = reason + args[i] + " ";
                            }
                            MuteManager.Register(t);
                            if(!Data.Muted.getBoolean(t.getUniqueId().toString() + ".Muted")){
                                MuteManager.Mute(t, reason);
                                p.sendMessage(Prefix + Mess_Muted.replace("%player%", t.getName()));
                                t.sendMessage(Data.Config.getString("Messages.Muted").replace("&", "§").replace("%reason%", Data.Muted.getString(t.getUniqueId().toString() + ".Reason")));
                                reason = "";
                            }else {
                                p.sendMessage(Prefix + Mess_Already_Muted.replace("%player%", args[0]));
                            }
                        } else {
                            OfflinePlayer o = Bukkit.getOfflinePlayer(args[0]);
                            String reason = "";
                            for (int i = 1; i < args.length; i++) {
                                reason = reason + args[i] + " ";
                            }
                            MuteManager.Register(o);
                            if(!Data.Muted.getBoolean(o.getUniqueId().toString() + ".Muted")){
                                MuteManager.Mute(o, reason);
                                p.sendMessage(Prefix + Mess_Muted.replace("%player%", o.getName()));
                                reason = "";
                            }else {
                                p.sendMessage(Prefix + Mess_Already_Muted.replace("%player%", args[0]));
                            }
                        }
                    } else {
                        p.sendMessage(Prefix + Mess_Usage("/Mute <Spieler> <Grund>"));
                    }
                } else {
                    p.sendMessage(Mess_NoPerms);
                }
            }

        }
        // Returning true keeps Bukkit from printing its own usage text; usage errors are reported
        // through the Usage message instead.
        return true;
    }
}
