/*
 * Holds the plugin's two YAML stores as static state that every class shares: Config.yml for
 * messages and permissions, and Muted.yml for mute entries keyed by UUID. Both are loaded when
 * this class first initializes.
 */
package de.Cynolin;

import java.io.File;
import java.io.IOException;

import org.bukkit.configuration.file.YamlConfiguration;

public class Data {

    /**
     * Paths are relative to the server's working directory.
     */
    public static File folder = new File("plugins/ChatManager");
    public static File configFile = new File("plugins/ChatManager", "Config.yml");
    public static YamlConfiguration Config = YamlConfiguration.loadConfiguration(configFile);
    public static File mutedFile = new File("plugins/ChatManager", "Muted.yml");
    public static YamlConfiguration Muted = YamlConfiguration.loadConfiguration(mutedFile);


    /**
     * Only Config is saved here; Muted.yml is written by MuteManager.
     */
    public static void saveConf(){
        try {
            Config.save(configFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }



}
