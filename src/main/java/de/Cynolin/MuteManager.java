package de.Cynolin;

import java.io.IOException;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;

public class MuteManager {

    /**
     * Sets the flag, the reason s and an End one week out: 7 × 24 × 60 × 60 × 1000 = 604800000 ms.
     * Each change saves Muted.yml at once. The writers share one lock, as ChatEvent calls unMute
     * from the async chat thread.
     */
    public static synchronized void Mute(OfflinePlayer p, String s){
        Data.Muted.set(p.getUniqueId().toString() + ".Muted", true);
        Data.Muted.set(p.getUniqueId().toString() + ".Reason", s);
        // Mute lasts one week
        Data.Muted.set(p.getUniqueId().toString() + ".End", System.currentTimeMillis() + 604800000L);
        try {
            Data.Muted.save(Data.mutedFile);
        } catch (IOException e) { }
    }

    /**
     * Seeds an unmuted section only when the UUID has no entry, so calling it on every join never
     * overwrites an active mute.
     */
    public static synchronized void Register(OfflinePlayer p){
        if(Data.Muted.get(p.getUniqueId().toString()) == null){
            Data.Muted.set(p.getUniqueId().toString() + ".Muted", false);
            Data.Muted.set(p.getUniqueId().toString() + ".Reason", "");
            Data.Muted.set(p.getUniqueId().toString() + ".End", 0);
            try {
                Data.Muted.save(Data.mutedFile);
            } catch (IOException e) { }
        }
    }

    public static synchronized void unMute(OfflinePlayer p){
        Data.Muted.set(p.getUniqueId().toString() + ".Muted", false);
        Data.Muted.set(p.getUniqueId().toString() + ".Reason", "");
        Data.Muted.set(p.getUniqueId().toString() + ".End", 0);
        try {
            Data.Muted.save(Data.mutedFile);
        } catch (IOException e) { }
    }

    /**
     * Looks the name up as an offline player and checks only the flag, not End.
     */
    public static boolean isMuted(String s){
        OfflinePlayer p = Bukkit.getOfflinePlayer(s);
        if(Data.Muted.getBoolean(p.getUniqueId().toString() + ".Muted")){
            return true;
        }
        return false;
    }

}
