/*
 * Plugin entry point. On enable it first makes sure the data folder, Config.yml with its default
 * messages, and Muted.yml exist. Only then does it bind the command executors and register the
 * chat and join listeners, so every command and listener reads a filled configuration.
 */
package de.Cynolin;

import java.io.IOException;

import org.bukkit.Bukkit;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {

    public void onEnable(){
        create();
        registerCommands();
        registerEvents();
    }

    public void registerCommands(){
        Bukkit.getPluginCommand("ClearChat").setExecutor(new ClearChat());
        Bukkit.getPluginCommand("CC").setExecutor(new ClearChat());
        Bukkit.getPluginCommand("Mute").setExecutor(new Mute());
        Bukkit.getPluginCommand("unMute").setExecutor(new unMute());
    }

    public void registerEvents(){
        PluginManager pm = Bukkit.getPluginManager();
        pm.registerEvents(new ChatEvent(), this);
        pm.registerEvents(new PlayerJoinListener(), this);
    }

    /**
     * The first use of Data here loads both YAML files. When Config.yml is missing, the loaded
     * Config is empty, and the defaults below are set on that same in-memory object, so later
     * reads see them without a reload.
     */
    public void create(){
        if (!Data.folder.exists()) {
            Data.folder.mkdir();
        }
        if(!Data.configFile.exists()){
            try {
                Data.configFile.createNewFile();
                Data.Config.options().header("Created by Kestrin\nHier kannst du alles aendern");
                // With copyHeader on, the header set above is written at the top of the file when
                // saveConf saves it.
                Data.Config.options().copyHeader(true);
                Data.Config.set("Messages.Prefix", "&8| &bChat Manager&7: ");
                Data.Config.set("Messages.No-Permissions", "&cDu hast für diesen Command keine Rechte!");
                Data.Config.set("Messages.Not-Found", "&cDer Angegebene Spieler konnte nicht gefunden werden.");
                Data.Config.set("Messages.Gemuted", "&7Der Angegebene Spieler wurde &aerfolgreich &7gemuted!");
                Data.Config.set("Messages.Unmuted", "&7Der Angegebene Spieler wurde &aerfolgreich &7entmuted!");
                Data.Config.set("Messages.Unmuted-Target", "&7Du wurdest entmuted!");
                // The "1 Woche" in this text matches the one-week End that MuteManager.Mute
                // stores; changing one leaves the other stale.
                Data.Config.set("Messages.Muted", "&7-------------------------------------\n&cDu wurdest gemuted. \n&cGrund&8:&7 %reason%\n" +
                                                                        "&cDu wirst in &71&c Woche entmuted\n&7-------------------------------------");
                Data.Config.set("Messages.Bereits-Gemuted", "&cDer Angegebene Spieler ist bereits gemuted");
                Data.Config.set("Messages.Bereits-Unmuted", "&cDer Angegebene Spieler ist nicht gemuted");
                Data.Config.set("Messages.Usage", "&cBenutze&8:&7 %command%");
                Data.Config.set("Messages.ChatClear.Private", "&7Du hast den Chat &aerfolgreich&7 geleert.");
                Data.Config.set("Messages.ChatClear.Global", "&a%player%&7 hat den Chat geleert!");
                Data.Config.set("Permissions.ClearChat", "Chat.Clear");
                Data.Config.set("Permissions.Mute", "Chat.Mute");
                // Unmute defaults to the same node as Mute, so one permission grants both
                // commands.
                Data.Config.set("Permissions.Unmute", "Chat.Mute");
            } catch (IOException e) { }
            // Defaults reach disk only in this branch; an existing Config.yml is left as it is.
            Data.saveConf();
        }
        if(!Data.mutedFile.exists()){
            try {
                Data.mutedFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }



}
