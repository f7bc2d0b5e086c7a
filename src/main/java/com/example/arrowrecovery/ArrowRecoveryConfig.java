/*
 * Holds volatile copies of every ConfigManager setting, so hot paths such as the damage handler
 * read plain fields instead of the config object. refreshCache takes the copies once in the static
 * initializer and again whenever ConfigManager loads, saves successfully or replaces the config.
 * Edits made directly to the config object are not seen until the next refresh. The deny lists are
 * turned into HashSets for constant-time lookup.
 */
package com.example.arrowrecovery;

import java.util.HashSet;
import java.util.Set;

public class ArrowRecoveryConfig {
    // Cached values for performance
    private static volatile boolean cachedModEnabled;
    private static volatile float cachedHitChance;
    private static volatile int cachedMaxArrowsPerEntity;
    private static volatile int cachedMaxTrackedEntities;
    private static volatile boolean cachedDebugLogging;
    private static volatile int cachedStatsIntervalTicks;
    private static volatile float cachedTippedArrowEffectChance;
    private static volatile boolean cachedAllowMobArrows;
    private static volatile boolean cachedRecoverInfinityArrows;
    private static volatile Set<String> cachedProjectileDenyList;
    private static volatile Set<String> cachedTargetDenyList;
    
    static {
        // Class initialization copies whatever ConfigManager holds at that moment, which is the
        // default Config if load has not yet run.
        refreshCache();
    }
    
    /**
     * Copying the lists into new sets keeps later edits to the config lists from reaching the
     * cache until the next refresh.
     */
    public static void refreshCache() {
        ConfigManager.Config config = ConfigManager.getConfig();
        cachedModEnabled = config.modEnabled;
        cachedHitChance = config.hitChance;
        cachedMaxArrowsPerEntity = config.maxArrowsPerEntity;
        cachedMaxTrackedEntities = config.maxTrackedEntities;
        cachedDebugLogging = config.debugLogging;
        cachedStatsIntervalTicks = config.statsIntervalTicks;
        cachedTippedArrowEffectChance = config.tippedArrowEffectChance;
        cachedAllowMobArrows = config.allowMobArrows;
        cachedRecoverInfinityArrows = config.recoverInfinityArrows;
        cachedProjectileDenyList = new HashSet<>(config.projectileDenyList);
        cachedTargetDenyList = new HashSet<>(config.targetDenyList);
    }
    
    public static boolean isModEnabled() {
        return cachedModEnabled;
    }
    
    public static float getHitChance() {
        return cachedHitChance;
    }
    
    public static int getMaxArrowsPerEntity() {
        return cachedMaxArrowsPerEntity;
    }
    
    public static int getMaxTrackedEntities() {
        return cachedMaxTrackedEntities;
    }
    
    public static boolean isDebugLogging() {
        return cachedDebugLogging;
    }
    
    public static int getStatsIntervalTicks() {
        return cachedStatsIntervalTicks;
    }
    
    public static float getTippedArrowEffectChance() {
        return cachedTippedArrowEffectChance;
    }
    
    public static boolean shouldAllowMobArrows() {
        return cachedAllowMobArrows;
    }
    
    public static boolean shouldRecoverInfinityArrows() {
        return cachedRecoverInfinityArrows;
    }
    
    public static boolean hasProjectileDenyList() {
        // An empty list lets the damage handler skip the registry id lookup entirely.
        return !cachedProjectileDenyList.isEmpty();
    }
    
    public static boolean hasTargetDenyList() {
        return !cachedTargetDenyList.isEmpty();
    }
    
    public static boolean isProjectileDenied(String projectileId) {
        // Matching is exact string equality against ids such as minecraft:trident, in the form
        // built by toString on the registry id in the damage handler.
        return cachedProjectileDenyList.contains(projectileId);
    }
    
    public static boolean isTargetDenied(String targetId) {
        return cachedTargetDenyList.contains(targetId);
    }
}
