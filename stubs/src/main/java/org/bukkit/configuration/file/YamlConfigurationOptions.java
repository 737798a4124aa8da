// Stand-in for the Bukkit API, which no registry here serves.
package org.bukkit.configuration.file;

public class YamlConfigurationOptions {
    String header;
    boolean copyHeader;

    public YamlConfigurationOptions header(String value) {
        header = value;
        return this;
    }

    public YamlConfigurationOptions copyHeader(boolean value) {
        copyHeader = value;
        return this;
    }
}
