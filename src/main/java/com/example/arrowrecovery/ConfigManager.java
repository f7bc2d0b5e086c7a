/*
 * Reads and writes arrowrecovery.json in the Fabric config directory with Gson, and holds the
 * single current Config instance. load falls back to defaults when the file cannot be read or
 * parsed, and writes a defaults file when none exists. load and setConfig always finish by
 * refreshing ArrowRecoveryConfig, and save does so after a successful write, so cached reads
 * follow the stored object.
 */
package com.example.arrowrecovery;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;

public class ConfigManager {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Path CONFIG_PATH = FabricLoader.getInstance().getConfigDir().resolve("arrowrecovery.json");
    /**
     * Starts as defaults, so getConfig returns a usable object even before load runs.
     */
    private static Config config = new Config();

    public static class Config {
        /**
         * Field names are the JSON keys. Keys missing from the file keep these initial values,
         * because Gson builds the object through the no-argument constructor.
         */
        public boolean modEnabled = true;
        public float hitChance = 0.75f;
        public int maxArrowsPerEntity = 64;
        public int maxTrackedEntities = 10000;
        public boolean debugLogging = false;
        public int statsIntervalTicks = 6000;
        public float tippedArrowEffectChance = 0.25f;
        public boolean allowMobArrows = false;
        public boolean recoverInfinityArrows = false;
        public List<String> projectileDenyList = new ArrayList<>(List.of("minecraft:trident"));
        public List<String> targetDenyList = new ArrayList<>();
    }

    public static void load() {
        if (Files.exists(CONFIG_PATH)) {
            try {
                String json = Files.readString(CONFIG_PATH);
                Config loadedConfig = GSON.fromJson(json, Config.class);
                // fromJson returns null for empty input, which is handled by falling back to
                // defaults.
                if (loadedConfig != null) {
                    config = loadedConfig;
                    // Ensure lists are not null
                    if (config.projectileDenyList == null) {
                        config.projectileDenyList = new ArrayList<>(List.of("minecraft:trident"));
                    } else {
                        config.projectileDenyList = new ArrayList<>(config.projectileDenyList);
                    }
                    if (config.targetDenyList == null) {
                        config.targetDenyList = new ArrayList<>();
                    } else {
                        config.targetDenyList = new ArrayList<>(config.targetDenyList);
                    }
                } else {
                    config = new Config();
                }
                ArrowRecoveryMod.LOGGER.info("Loaded config from {}", CONFIG_PATH);
            } catch (IOException e) {
                ArrowRecoveryMod.LOGGER.error("Failed to load config, using defaults", e);
                config = new Config();
            } catch (Exception e) {
                // This broader catch handles Gson parse errors and other runtime failures, which
                // leave the defaults in place.
                ArrowRecoveryMod.LOGGER.error("Failed to parse config JSON, using defaults", e);
                config = new Config();
            }
        } else {
            // A missing file is created from the current config, which is the defaults unless
            // setConfig ran earlier. save refreshes the cache only if the write succeeds, and the
            // refresh below covers the other case.
            save();
        }
        // Refresh the cache after loading
        ArrowRecoveryConfig.refreshCache();
    }

    public static void save() {
        try {
            Files.createDirectories(CONFIG_PATH.getParent());
            String json = GSON.toJson(config);
            Files.writeString(CONFIG_PATH, json);
            ArrowRecoveryMod.LOGGER.info("Saved config to {}", CONFIG_PATH);
            // Refresh the cache after saving
            ArrowRecoveryConfig.refreshCache();
        } catch (IOException e) {
            ArrowRecoveryMod.LOGGER.error("Failed to save config", e);
        }
    }

    public static Config getConfig() {
        return config;
    }

    public static void setConfig(Config newConfig) {
        // Updates only memory and the cache. The file is written only by save.
        config = newConfig;
        // Refresh the cache after changing config
        ArrowRecoveryConfig.refreshCache();
    }
}
