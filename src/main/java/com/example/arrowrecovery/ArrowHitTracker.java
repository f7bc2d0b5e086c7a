/*
 * Records, per hit entity, how many arrows it should give back later. registerHit filters each
 * arrow hit, rolls the configured survival chance and then the effect-retention chance, and adds
 * the result either to a capped regular-arrow count or to a list of potion contents. A per-arrow
 * ownership map makes an arrow count at most once while its entry lives. That map is pruned in
 * batches from inside registerHit rather than by a timer. removeAndGetData hands the totals to the
 * death handler and forgets the entity, and clearCount forgets it without returning anything. All
 * state is static and shared through concurrent maps.
 */
package com.example.arrowrecovery;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.class_1309;
import net.minecraft.class_1665;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1844;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2388;
import net.minecraft.class_2392;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3489;
import net.minecraft.class_9334;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ArrowHitTracker {
    private static final Logger LOGGER = LoggerFactory.getLogger("ArrowRecovery");
    
    // Thread-safe maps keyed by entity UUID
    private static final ConcurrentHashMap<UUID, Integer> regularArrowCounts = new ConcurrentHashMap<>();
    /**
     * Each element is one recovered tipped arrow's potion contents, and duplicates are kept so the
     * drop code can count them by grouping equal values. One entity can have entries in both this
     * map and regularArrowCounts.
     */
    private static final ConcurrentHashMap<UUID, List<class_1844>> tippedArrowsWithEffect = new ConcurrentHashMap<>();
    
    // Track which arrows were counted to prevent double-counting - with size limit
    private static final ConcurrentHashMap<UUID, ArrowOwnershipData> arrowOwnership = new ConcurrentHashMap<>();
    
    // Batch cleanup configuration
    private static long lastGlobalCleanup = System.currentTimeMillis();
    /**
     * This gap is checked only when a hit arrives, so while no hits occur no pruning happens.
     */
    private static final long CLEANUP_INTERVAL_MS = 15_000;
    
    /**
     * When this is exceeded after expiry pruning, the 1,000 oldest entries go. For example, 6,500
     * live entries drop to 5,500, which is still above this bound until a later prune.
     */
    private static final int HARD_MAX_ARROW_OWNERSHIP = 5_000;
    /**
     * Entries older than this are dropped at the next prune, after which the same arrow is no
     * longer recognised as already counted.
     */
    private static final long ARROW_EXPIRY_MS = 300_000; // 5 minutes
    
    // Data class for arrow ownership tracking
    private static class ArrowOwnershipData {
        final UUID entityId;
        /**
         * Milliseconds from System.currentTimeMillis, compared against ARROW_EXPIRY_MS and used to
         * sort for oldest-first removal.
         */
        final long timestamp;
        
        ArrowOwnershipData(UUID entityId, long timestamp) {
            this.entityId = entityId;
            this.timestamp = timestamp;
        }
    }
    
    /**
     * Checks run in a fixed order: item tag, infinity setting, periodic prune, ownership lookup,
     * tracked-entity cap, then the survival roll. Only a surviving arrow reaches the effect roll
     * that picks the potion list or the regular count. Hits rejected before the survival roll
     * leave no state behind.
     */
    public static void registerHit(class_1309 entity, class_1937 world, class_243 hitPos, class_1665 arrow) {
        class_1799 stack = arrow.method_7445();
        
        // Early return for non-arrow items
        if (!stack.method_31573(class_3489.field_18317)) {
            // Stacks without the class_3489.field_18317 tag are ignored before any map is read or
            // written.
            return;
        }
        
        UUID entityId = entity.method_5667();
        UUID arrowId = arrow.method_5667();
        
        // Handle infinity arrow check only if not configured for recovery
        if (arrow.field_7572 == class_1665.class_1666.field_7594 
                && !ArrowRecoveryConfig.shouldRecoverInfinityArrows()) {
            // Arrows whose field_7572 equals class_1666.field_7594 stop here unless
            // recoverInfinityArrows is set, and they are not recorded in ownership.
            return;
        }
        
        // Batch cleanup - much more efficient than per-arrow cleanup
        long currentTime = System.currentTimeMillis();
        // The comparison is strict: with a 15,000 ms interval, a hit 15,001 ms after the last
        // prune triggers one, while a hit at exactly 15,000 ms does not.
        if (currentTime - lastGlobalCleanup > CLEANUP_INTERVAL_MS) {
            cleanupOldArrows(currentTime);
            lastGlobalCleanup = currentTime;
        }
        
        // An existing entry means this arrow already produced a result, counted or broken. Any
        // further hit from it is ignored, whichever entity it lands on.
        ArrowOwnershipData ownershipData = arrowOwnership.get(arrowId);
        if (ownershipData != null) {
            if (!ownershipData.entityId.equals(entityId)) {
                // Different entity trying to claim same arrow - ignore
                if (ArrowRecoveryConfig.isDebugLogging() && LOGGER.isDebugEnabled()) {
                    LOGGER.debug("Arrow {} already claimed by {}, ignoring hit on {}", 
                        arrowId, ownershipData.entityId, entityId);
                }
                return;
            }
            // Arrow already counted (or broken) for this entity - don't count it again
            return;
        }
        
        // Number of entities currently tracked
        int totalTracked = regularArrowCounts.size() + tippedArrowsWithEffect.size();
        
        // Respect the configured limit on tracked entities
        if (totalTracked >= ArrowRecoveryConfig.getMaxTrackedEntities()) {
            // The cap also blocks new hits on entities already tracked. An entity present in both
            // maps adds two to totalTracked.
            if (ArrowRecoveryConfig.isDebugLogging() && LOGGER.isDebugEnabled()) {
                LOGGER.debug("Max tracked entities reached ({}), ignoring arrow hit", totalTracked);
            }
            return; // Prevent memory overflow
        }
        
        // Check hit chance
        float hitChance = ArrowRecoveryConfig.getHitChance();
        // nextFloat returns a value in [0,1), so a hitChance of 0.75 keeps about 75% of arrows. A
        // value of 0 breaks every arrow, and 1 or more keeps every one.
        if (ThreadLocalRandom.current().nextFloat() >= hitChance) {
            // Arrow broke on impact
            showArrowBrokenEffect(entity, (class_3218) world, hitPos);
            // Mark this arrow as broken so it's not retried
            arrowOwnership.put(arrowId, new ArrowOwnershipData(entityId, currentTime));
            return;
        }
        
        // Arrow survived - claim it
        arrowOwnership.put(arrowId, new ArrowOwnershipData(entityId, currentTime));
        
        // Check if it's a tipped arrow
        if (stack.method_31574(class_1802.field_8087)) {
            // Only stacks matching class_1802.field_8087 read potion contents. A null component
            // falls through to the regular count.
            class_1844 potionContents = stack.method_57824(class_9334.field_49651);
            if (potionContents != null) {
                // Only track tipped arrow if effect retention succeeds
                float effectChance = ArrowRecoveryConfig.getTippedArrowEffectChance();
                // With the default chance of 0.25, about one in four surviving tipped arrows keeps
                // its potion, and the rest are counted as regular arrows.
                if (ThreadLocalRandom.current().nextFloat() < effectChance) {
                    final int maxPerEntity = ArrowRecoveryConfig.getMaxArrowsPerEntity();
                    // compute runs atomically per key, so concurrent hits on one entity do not
                    // lose additions. Once the list holds maxPerEntity items, further tipped
                    // arrows that kept their effect are not recorded anywhere, because the method
                    // returns right after.
                    List<class_1844> updatedList = tippedArrowsWithEffect.compute(entityId, (k, v) -> {
                        if (v == null) {
                            v = new ArrayList<>();
                        }
                        // Always respect per-entity limits
                        if (v.size() < maxPerEntity) {
                            v.add(potionContents); // Track WITH effect
                        }
                        return v;
                    });
                    
                    if (ArrowRecoveryConfig.isDebugLogging() && LOGGER.isDebugEnabled()) {
                        LOGGER.debug("Tipped arrow with effect tracked for {}. Count: {}", entityId, updatedList.size());
                    }
                    return;
                }
                // Otherwise, arrow becomes regular arrow (falls through)
            }
        }
        
        // Track as regular arrow (either regular arrow or tipped arrow that lost its effect)
        final int maxPerEntity = ArrowRecoveryConfig.getMaxArrowsPerEntity();
        // The count saturates at the cap: with maxArrowsPerEntity at 64, a 65th arrow leaves it at
        // 64. The regular and tipped caps are separate, so one entity can hold up to twice the cap
        // in total.
        final int currentCount = regularArrowCounts.compute(entityId, (k, v) -> {
            return Math.min((v == null ? 0 : v) + 1, maxPerEntity);
        });
        
        if (ArrowRecoveryConfig.isDebugLogging() && LOGGER.isDebugEnabled()) {
            if (stack.method_31574(class_1802.field_8087)) {
                LOGGER.debug("Tipped arrow lost effect, tracked as regular for {}. Count: {}", entityId, currentCount);
            } else {
                LOGGER.debug("Regular arrow tracked for {}. Count: {}", entityId, currentCount);
            }
        }
    }
    
    /**
     * Purely cosmetic: it spawns three particle bursts and plays a sound at the hit position, and
     * it changes no tracking state.
     */
    private static void showArrowBrokenEffect(class_1309 entity, class_3218 world, class_243 hitPos) {
        // Stick item particles
        world.method_14199(
            new class_2392(class_2398.field_11218, class_1802.field_8600.method_7854()),
            hitPos.field_1352, hitPos.field_1351, hitPos.field_1350, 4, 0.05, 0.05, 0.05, 0.01
        );
        
        // Wood dust particles
        world.method_14199(
            new class_2388(class_2398.field_11217, class_2246.field_10161.method_9564()),
            hitPos.field_1352, hitPos.field_1351, hitPos.field_1350, 6, 0.05, 0.05, 0.05, 0.01
        );
        
        // Add a small amount of smoke
        world.method_14199(
            class_2398.field_46911, 
            hitPos.field_1352, hitPos.field_1351, hitPos.field_1350, 2, 0.05, 0.05, 0.05, 0.001
        );
        
        world.method_43128(null, hitPos.field_1352, hitPos.field_1351, hitPos.field_1350, 
            class_3417.field_15075, class_3419.field_15254, 0.8f, 1.2f);
    }
    
    /**
     * Works in two passes. The first removes entries past ARROW_EXPIRY_MS. The second runs only if
     * more than HARD_MAX_ARROW_OWNERSHIP remain: it sorts a copied snapshot of the entries by
     * timestamp and removes the oldest 1,000 from the live map.
     */
    private static void cleanupOldArrows(long currentTime) {
        int sizeBefore = arrowOwnership.size();
        
        // Drop expired entries
        arrowOwnership.entrySet().removeIf(entry -> currentTime - entry.getValue().timestamp > ARROW_EXPIRY_MS);
        
        // If still too many entries even after cleanup, remove oldest entries
        if (arrowOwnership.size() > HARD_MAX_ARROW_OWNERSHIP) {
            int toRemove = 1_000;
            // Create list of entries sorted by timestamp
            List<Map.Entry<UUID, ArrowOwnershipData>> entries = new ArrayList<>(arrowOwnership.entrySet());
            entries.sort(Comparator.comparingLong(e -> e.getValue().timestamp));
            
            for (int i = 0; i < toRemove && i < entries.size(); i++) {
                arrowOwnership.remove(entries.get(i).getKey());
            }
        }
        
        int sizeAfter = arrowOwnership.size();
        if (ArrowRecoveryConfig.isDebugLogging() && sizeBefore != sizeAfter) {
            // Logged at info level, but only when debug logging is on and at least one entry was
            // removed.
            LOGGER.info("Cleaned up arrow ownership tracking: {} -> {} arrows ({} removed)", 
                sizeBefore, sizeAfter, sizeBefore - sizeAfter);
        }
    }
    
    /**
     * Returned by removeAndGetData. The tipped list is either the removed map value or an empty
     * list, and it is never null.
     */
    public static class ArrowDropData {
        public final int regularArrowCount;
        public final List<class_1844> tippedArrowsWithEffect;
        
        public ArrowDropData(int regularArrowCount, List<class_1844> tippedArrowsWithEffect) {
            this.regularArrowCount = regularArrowCount;
            this.tippedArrowsWithEffect = tippedArrowsWithEffect;
        }
        
        public boolean hasArrows() {
            // True when either kind is present, so an entity with zero regular arrows but one
            // tipped arrow still drops something.
            return regularArrowCount > 0 || !tippedArrowsWithEffect.isEmpty();
        }
    }
    
    // Removes the entity from both maps and returns what was tracked
    public static ArrowDropData removeAndGetData(UUID entityId) {
        // Missing entries become 0 and an empty list, so callers can test hasArrows without null
        // checks.
        Integer regularCount = regularArrowCounts.remove(entityId);
        List<class_1844> tippedWithEffect = tippedArrowsWithEffect.remove(entityId);
        return new ArrowDropData(
            regularCount != null ? regularCount : 0,
            tippedWithEffect != null ? tippedWithEffect : Collections.emptyList()
        );
    }
    
    /**
     * Used when an entity unloads. Ownership entries for arrows that hit it stay until they
     * expire.
     */
    public static void clearCount(UUID entityId) {
        regularArrowCounts.remove(entityId);
        tippedArrowsWithEffect.remove(entityId);
    }
    
    public static String getStats() {
        int tippedEffectCount = tippedArrowsWithEffect.values().stream()
            .mapToInt(List::size)
            .sum();
        
        // The "arrows in flight" figure is the ownership map size, which includes broken and
        // already-counted arrows still inside the expiry window. The entity total counts an entity
        // present in both maps twice.
        return String.format("Tracking %d entities (%d regular, %d tipped+effect, %d arrows in flight)", 
            regularArrowCounts.size() + tippedArrowsWithEffect.size(),
            regularArrowCounts.values().stream().mapToInt(Integer::intValue).sum(),
            tippedEffectCount,
            arrowOwnership.size());
    }
}
