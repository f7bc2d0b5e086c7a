/*
 * Connects arrow recovery to Fabric server events. On each damage event caused by a class_1665, it
 * filters by shooter, projectile deny list and target deny list, then passes the hit to
 * ArrowHitTracker. On death it takes the tracked totals and spawns them as item stacks, and on
 * unload it discards them. Config is loaded before any handler is registered, so the cached
 * settings are ready. Every path of the damage handler returns true, so damage is never cancelled.
 */
package com.example.arrowrecovery;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1542;
import net.minecraft.class_1657;
import net.minecraft.class_1665;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1844;
import net.minecraft.class_3218;
import net.minecraft.class_5819;
import net.minecraft.class_7923;
import net.minecraft.class_9334;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ArrowRecoveryMod implements ModInitializer {
    public static final String MOD_ID = "arrowrecovery";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);
    
    // Counter for stats logging
    private static int tickCounter = 0;

    @Override
    public void onInitialize() {
        // Load config first
        ConfigManager.load();
        LOGGER.info("Arrow Recovery Mod initialized!");

        // Track when arrows hit entities
        ServerLivingEntityEvents.ALLOW_DAMAGE.register((entity, source, amount) -> {
            // Quick early exit if mod is disabled
            if (!ArrowRecoveryConfig.isModEnabled()) {
                return true;
            }
            
            // Quick checks first - early returns for non-server-side events
            if (entity.method_37908().method_8608()) return true;
            // Targets that are class_1657 instances are never tracked, matching the skip in
            // dropArrowsOnDeath.
            if (entity instanceof class_1657) return true; // Don't track player hits
            
            // Check if the damage source is a projectile
            class_1297 sourceEntity = source.method_5526();
            // Only damage whose method_5526 result is a class_1665 is considered. Every other
            // source falls through to the final return.
            if (sourceEntity instanceof class_1665 arrow) {
                // Check if shooter is a player
                boolean isPlayer = arrow.method_24921() instanceof class_1657;
                
                // If not a player and mob arrows are disabled, skip
                if (!isPlayer && !ArrowRecoveryConfig.shouldAllowMobArrows()) {
                    // With allowMobArrows false, the default, only arrows whose method_24921
                    // result is a class_1657 get past this point.
                    return true;
                }
                
                // Check deny list for projectile type
                if (ArrowRecoveryConfig.hasProjectileDenyList()) {
                    // The id lookup happens only when the list is non-empty. By default the list
                    // holds minecraft:trident.
                    String projectileId = class_7923.field_41177.method_10221(arrow.method_5864()).toString();
                    if (ArrowRecoveryConfig.isProjectileDenied(projectileId)) {
                        return true;
                    }
                }
                
                if (ArrowRecoveryConfig.hasTargetDenyList()) {
                    // The target check builds the hit entity's type id in the same way.
                    String targetId = class_7923.field_41177.method_10221(entity.method_5864()).toString();
                    if (ArrowRecoveryConfig.isTargetDenied(targetId)) {
                        return true;
                    }
                }
                
                // The arrow's own position from method_19538 serves as the hit position for the
                // breakage effects.
                ArrowHitTracker.registerHit(entity, entity.method_37908(), arrow.method_19538(), arrow);
            }
            
            return true;
        });

        // Drop arrows on mob death
        ServerLivingEntityEvents.AFTER_DEATH.register((entity, source) -> {
            if (!ArrowRecoveryConfig.isModEnabled()) {
                return;
            }
            
            dropArrowsOnDeath(entity, source);
        });
        
        // Clean up invalid entries when entities are unloaded
        ServerEntityEvents.ENTITY_UNLOAD.register((entity, world) -> {
            // Unloading discards the counts without dropping anything, so arrows recorded on an
            // entity that unloads instead of dying are lost.
            if (entity instanceof class_1309 && !(entity instanceof class_1657)) {
                ArrowHitTracker.clearCount(entity.method_5667());
            }
        });
        
        // Log stats periodically (only if debug logging is enabled)
        if (ArrowRecoveryConfig.isDebugLogging()) {
            // Registered only if debug logging is on at startup. Changing that setting later does
            // not add or remove this handler.
            ServerTickEvents.END_SERVER_TICK.register(server -> {
                tickCounter++;
                // With the default 6000, stats are logged once every 6000 server ticks, and the
                // counter resets after each log.
                if (tickCounter >= ArrowRecoveryConfig.getStatsIntervalTicks()) {
                    LOGGER.info("Arrow Recovery Stats: {}", ArrowHitTracker.getStats());
                    tickCounter = 0;
                }
            });
        }
    }

    /**
     * Taking the data through removeAndGetData empties the entity's entries, so its arrows drop at
     * most once.
     */
    private void dropArrowsOnDeath(class_1309 entity, class_1282 damageSource) {
        // Skip if client-side or if it's a player
        if (entity.method_37908().method_8608() || entity instanceof class_1657) {
            return;
        }
        
        ArrowHitTracker.ArrowDropData dropData = ArrowHitTracker.removeAndGetData(entity.method_5667());
        
        // Skip if no arrows to drop
        if (!dropData.hasArrows()) {
            return;
        }
        
        // The cast relies on the client-side check above.
        class_3218 world = (class_3218) entity.method_37908();
        double x = entity.method_23317();
        double y = entity.method_23318();
        double z = entity.method_23321();
        
        // Drop regular arrows
        if (dropData.regularArrowCount > 0) {
            // All regular arrows go into a single class_1802.field_8107 stack whose size equals
            // the tracked count.
            class_1799 arrowStack = new class_1799(class_1802.field_8107, dropData.regularArrowCount);
            spawnItemWithVelocity(world, x, y, z, arrowStack);
            
            if (ArrowRecoveryConfig.isDebugLogging()) {
                LOGGER.debug("Dropped {} regular arrows from {}", 
                    dropData.regularArrowCount, entity.method_5667());
            }
        }
        
        // Drop all tracked tipped arrows (which all have effects)
        if (!dropData.tippedArrowsWithEffect.isEmpty()) {
            // Group by potion contents
            Map<class_1844, Integer> effectGroups = new HashMap<>();
            for (class_1844 potion : dropData.tippedArrowsWithEffect) {
                // Equal potion contents merge through equals and hashCode. Three arrows with one
                // set of contents and one with another give two stacks, of 3 and 1.
                effectGroups.merge(potion, 1, Integer::sum);
            }
            
            // Create stacks by effect
            for (Map.Entry<class_1844, Integer> entry : effectGroups.entrySet()) {
                class_1799 tippedStack = new class_1799(class_1802.field_8087, entry.getValue());
                tippedStack.method_57379(class_9334.field_49651, entry.getKey());
                spawnItemWithVelocity(world, x, y, z, tippedStack);
            }
            
            if (ArrowRecoveryConfig.isDebugLogging()) {
                LOGGER.debug("Dropped {} tipped arrows from {}", 
                    dropData.tippedArrowsWithEffect.size(), entity.method_5667());
            }
        }
    }
    
    private void spawnItemWithVelocity(class_3218 world, double x, double y, double z, class_1799 stack) {
        class_1542 itemEntity = new class_1542(world, x, y, z, stack);
        // Small random horizontal spread with a slight upward push
        class_5819 random = world.field_9229;
        // Each horizontal component is (r - 0.5) * 0.1, so an r of 0.9 gives 0.04. The vertical
        // component is a fixed 0.2.
        itemEntity.method_18800(
            (random.method_43057() - 0.5) * 0.1,
            0.2,
            (random.method_43057() - 0.5) * 0.1
        );
        world.method_8649(itemEntity);
    }
}
