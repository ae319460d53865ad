// Bukkit API stand-in, for running and testing without a server.
package org.bukkit.configuration.file;

public class YamlConfigurationOptions {

    private final YamlConfiguration config;

    YamlConfigurationOptions(YamlConfiguration config) {
        this.config = config;
    }

    public YamlConfigurationOptions header(String text) {
        config.header = text;
        return this;
    }

    /**
     * Writes the added defaults into the configuration where it sets nothing itself.
     */
    public YamlConfigurationOptions copyDefaults(boolean copy) {
        if (copy) {
            config.defaults.forEach((path, value) -> {
                if (!config.isSet(path)) {
                    config.set(path, value);
                }
            });
        }

        return this;
    }
}
