/*
 * Builds process-wide settings from a ConfigSource and keeps one lazily created shared copy. The
 * constructor copies the enabled flag, takes the level only when enabled (forcing 0 otherwise) and
 * copies the settings either way.
 */
package unnamed;

public class Config {
    public static volatile Config instance;
    public int level = 2;
    public boolean enabled;
    public ConfigSettings settings;

    public Config(ConfigSource source) {
        enabled = ConfigSource.isEnabled(source);
        if (enabled) {
            level = ConfigSource.getLevel(source);
        } else {
            level = 0;
        }
        settings = ConfigSource.getSettings(source);
    }

    public static Config getInstance() {
        // Double-checked locking: the volatile field lets the unlocked check see a fully built
        // instance, and the second check inside the lock stops two threads from both constructing
        // one.
        if (instance == null) {
            synchronized (Config.class) {
                if (instance == null) {
                    // A fresh ConfigSource holds Java field defaults (false, 0, null), so this
                    // shared instance is disabled, has level 0 and has null settings.
                    instance = new Config(new ConfigSource());
                }
            }
        }
        return instance;
    }

    public ConfigSettings getSettings() {
        return settings;
    }

    public int getLevel() {
        return level;
    }

    public static class ConfigSource {
        public boolean enabled;
        public int level;
        public ConfigSettings settings;

        public static boolean isEnabled(ConfigSource source) {
            return source.enabled;
        }

        public static int getLevel(ConfigSource source) {
            return source.level;
        }

        public static ConfigSettings getSettings(ConfigSource source) {
            return source.settings;
        }
    }
}
