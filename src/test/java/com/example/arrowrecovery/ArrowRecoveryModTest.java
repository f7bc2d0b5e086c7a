/*
 * Drives the arrow recovery mod through its fabric.mod.json entrypoints and hand-fired Fabric
 * events, then checks what a mob drops when it dies. startMod runs the mod once for the whole
 * class. Each test gets a new world, first resets the config so every arrow and potion is kept,
 * and then narrows one setting through configure. Hits go through hit(), which fires ALLOW_DAMAGE,
 * and deaths go through die(), which fires AFTER_DEATH and reads the item entities added to the
 * world since. ArrowHitTracker is reached only by static calls, so its counts outlive a test, and
 * forgetMobs clears them for every mob built through mob().
 */
package com.example.arrowrecovery;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.GsonBuilder;
import com.terraformersmc.modmenu.api.ModMenuApi;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import me.shedaniel.clothconfig2.api.ClothConfigScreen;
import me.shedaniel.clothconfig2.api.ConfigEntry;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1542;
import net.minecraft.class_1657;
import net.minecraft.class_1665;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1844;
import net.minecraft.class_1937;
import net.minecraft.class_3218;
import net.minecraft.class_9334;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Drives the mod as the game does: the entrypoints of fabric.mod.json, then the Fabric events.
 */
class ArrowRecoveryModTest {
    /**
     * Relative to the working directory, the same folder FabricLoader gives as its config dir.
     */
    private static final Path CONFIG_FILE = Path.of("config", "arrowrecovery.json");
    /**
     * Each type registers its id when built, so these are the ids the deny lists name, such as
     * minecraft:zombie in the target tests and minecraft:trident in the default projectile list.
     */
    private static final class_1299 ZOMBIE = new class_1299("minecraft", "zombie");
    private static final class_1299 ARROW = new class_1299("minecraft", "arrow");
    private static final class_1299 TRIDENT = new class_1299("minecraft", "trident");
    /**
     * Read once, right after the first start and before any test changes the file.
     */
    private static String firstConfigJson;

    /**
     * JUnit makes a new test instance per test, so each test starts with an empty entity list, and
     * die() finds drops as the entries added to it.
     */
    private final class_3218 world = new class_3218();
    private final class_1657 player = new class_1657(world, 0, 64, 0);
    /**
     * Holds every mob made through mob(), so forgetMobs can clear its hit count after the test.
     */
    private final List<class_1309> mobs = new ArrayList<>();

    @BeforeAll
    static void startMod() throws Exception {
        // Deleted first so that the file read below is the one the mod writes on its own, which
        // the first test compares with the default config.
        Files.deleteIfExists(CONFIG_FILE);
        // Runs each main entrypoint as the game would; the tests depend on this call registering
        // the listeners they fire.
        FabricLoader.getInstance().getEntrypoints("main", ModInitializer.class).forEach(ModInitializer::onInitialize);
        firstConfigJson = Files.readString(CONFIG_FILE);
    }

    @BeforeEach
    void keepEveryArrow() {
        // ConfigManager keeps the config across tests, so each test begins from this known state
        // and not from what an earlier test set.
        configure(config -> { });
    }

    @AfterEach
    void forgetMobs() {
        // Counts are keyed by the mob's UUID; tracked() expects 1 or 0 in later tests, which holds
        // only if earlier mobs were cleared.
        mobs.forEach(mob -> ArrowHitTracker.clearCount(mob.method_5667()));
    }

    /** Sets a fresh config with hitChance and tippedArrowEffectChance 1, then the given changes. */
    private static void configure(Consumer<ConfigManager.Config> changes) {
        ConfigManager.Config config = new ConfigManager.Config();
        config.hitChance = 1;
        config.tippedArrowEffectChance = 1;
        // The changes run after the two chances are set, so a test can lower either one, as
        // tippedArrowEffectChance = 0 does.
        changes.accept(config);
        ConfigManager.setConfig(config);
    }

    private class_1309 mob(class_1937 in) {
        // Every mob stands at 10, 64, 5, so the drop position check can expect exactly these
        // coordinates.
        class_1309 mob = new class_1309(ZOMBIE, in, 10, 64, 5);
        mobs.add(mob);
        return mob;
    }

    private class_1665 arrow(class_1297 owner, String potion) {
        // No potion gives the plain arrow item; a potion name gives the tipped item with the
        // potion stored as a component, which die() prints after tipped_arrow.
        class_1799 stack = new class_1799(potion == null ? class_1802.field_8107 : class_1802.field_8087, 1);
        if (potion != null) {
            stack.method_57379(class_9334.field_49651, new class_1844(potion));
        }
        // Arrows start at 9, 65, 5, one block off the mob, so a drop found at the mob's position
        // shows that the mob, not the arrow, decides where it lands. The owner may be null or a
        // mob for the owner tests.
        return new class_1665(ARROW, world, 9, 65, 5, owner, stack);
    }

    private class_1665 arrow() {
        return arrow(player, null);
    }

    private static void hit(class_1309 mob, class_1665 arrow) {
        // Every hit must still be allowed, even one whose arrow breaks or is ignored, so the tests
        // expect the listener never to cancel the damage.
        assertTrue(ServerLivingEntityEvents.ALLOW_DAMAGE.invoker().allowDamage(mob, new class_1282(arrow), 4f));
    }

    /** Kills the mob and returns what it dropped, as "count item potion" strings. */
    private List<String> die(class_1309 mob) {
        // Drops are the entities added after this index, so entities that were already in the
        // world are left out.
        int before = world.entities.size();
        // The killer is the player, not an arrow, so only the hits recorded earlier decide the
        // drops.
        ServerLivingEntityEvents.AFTER_DEATH.invoker().afterDeath(mob, new class_1282(player));
        // Sorting makes the result independent of drop order; for example, 1 tipped_arrow healing
        // sorts before 2 tipped_arrow poison. The cast below assumes every new entity is an item
        // entity.
        return world.entities.subList(before, world.entities.size()).stream().map(entity -> {
            class_1799 stack = ((class_1542) entity).getStack();
            class_1844 potion = stack.method_57824(class_9334.field_49651);
            return stack.getCount() + " " + stack.getItem() + (potion == null ? "" : " " + potion.potion());
        }).sorted().collect(Collectors.toList());
    }

    private static int tracked() {
        // The second word of the stats is the entity count, so "Tracking 2 entities (...)" gives
        // 2.
        return Integer.parseInt(ArrowHitTracker.getStats().split(" ")[1]);
    }

    @Test
    void startWritesDefaultConfigAndRegistersTheHandlers() {
        // The mod's first file must equal the default config as printed by a pretty-printing Gson,
        // in the same fields and the same layout.
        assertEquals(new GsonBuilder().setPrettyPrinting().create().toJson(new ConfigManager.Config()), firstConfigJson);
        hit(mob(world), arrow());
        // A count of 1 shows that startMod registered the ALLOW_DAMAGE listener.
        assertEquals(1, tracked());
    }

    @Test
    void arrowsDropAsOneStackAtTheMob() {
        class_1309 mob = mob(world);
        for (int i = 0; i < 3; i++) {
            hit(mob, arrow());
        }
        // Three plain arrows merge into one stack of 3.
        assertEquals(List.of("3 arrow"), die(mob));
        class_1297 drop = world.entities.get(0);
        // The drop sits at the mob's 10, 64, 5, not at 9, 65, 5, where the arrows were.
        assertEquals(List.of(10.0, 64.0, 5.0), List.of(drop.method_23317(), drop.method_23318(), drop.method_23321()));
    }

    @Test
    void tippedArrowsKeepTheirPotionOnlyByChance() {
        class_1309 mob = mob(world);
        hit(mob, arrow(player, "poison"));
        hit(mob, arrow(player, "poison"));
        hit(mob, arrow(player, "healing"));
        // With effect chance 1, each potion keeps its own stack: two poison and one healing.
        assertEquals(List.of("1 tipped_arrow healing", "2 tipped_arrow poison"), die(mob));

        configure(config -> config.tippedArrowEffectChance = 0);
        class_1309 other = mob(world);
        hit(other, arrow(player, "poison"));
        hit(other, arrow(player, "healing"));
        // With effect chance 0, the potions are lost and both arrows fold into one plain stack of
        // 2.
        assertEquals(List.of("2 arrow"), die(other));
    }

    @Test
    void brokenArrowShowsItsEffectAndIsNotCountedAgain() {
        configure(config -> config.hitChance = 0);
        class_1309 mob = mob(world);
        class_1665 arrow = arrow();
        hit(mob, arrow);
        // An arrow that breaks shows 3 particles and 1 sound.
        assertEquals(3, world.particles.size());
        assertEquals(1, world.sounds.size());
        configure(config -> { });
        // The same arrow hits again, now with hit chance 1, and adds no particles and no drop, so
        // each arrow is judged only once.
        hit(mob, arrow);
        assertEquals(3, world.particles.size());
        assertEquals(List.of(), die(mob));
    }

    @Test
    void mobUnloadedAliveDropsNothing() {
        class_1309 mob = mob(world);
        hit(mob, arrow());
        // Unloading a living mob drops its counts, so its later death gives nothing.
        ServerEntityEvents.ENTITY_UNLOAD.invoker().onUnload(mob, world);
        assertEquals(List.of(), die(mob));
    }

    @Test
    void statsReportTrackedEntitiesAndArrows() {
        String before = ArrowHitTracker.getStats();
        class_1309 mob = mob(world);
        hit(mob, arrow());
        hit(mob, arrow());
        hit(mob, arrow(player, "poison"));
        // The in-flight figure can carry over from earlier tests, because forgetMobs clears only
        // counts keyed by mob. The regex keeps just that number, so "... 5 arrows in flight)"
        // gives 5, and the expected figure becomes 8.
        int inFlight = Integer.parseInt(before.replaceAll(".*, (\\d+) arrows in flight\\)", "$1")) + 3;
        assertEquals("Tracking 2 entities (2 regular, 1 tipped+effect, " + inFlight + " arrows in flight)", ArrowHitTracker.getStats());
    }

    @Test
    void configFileIsReadAndBadFilesGiveDefaults() throws Exception {
        // Fields missing from the file keep their defaults: 64 arrows per entity, and trident on
        // the projectile deny list.
        Files.writeString(CONFIG_FILE, "{\"hitChance\": 0.5, \"targetDenyList\": [\"minecraft:zombie\"]}");
        ConfigManager.load();
        assertEquals(0.5f, ArrowRecoveryConfig.getHitChance());
        assertTrue(ArrowRecoveryConfig.isTargetDenied("minecraft:zombie"));
        assertEquals(64, ArrowRecoveryConfig.getMaxArrowsPerEntity());
        assertTrue(ArrowRecoveryConfig.isProjectileDenied("minecraft:trident"));

        // Broken or empty JSON falls back to the defaults, which are hit chance 0.75 and no target
        // deny list, and the file is left exactly as written.
        for (String bad : List.of("{not json", "")) {
            Files.writeString(CONFIG_FILE, bad);
            ConfigManager.load();
            assertEquals(0.75f, ArrowRecoveryConfig.getHitChance());
            assertFalse(ArrowRecoveryConfig.hasTargetDenyList());
            assertEquals(bad, Files.readString(CONFIG_FILE));
        }

        // Null lists are replaced: the projectile list by its default and the target list by an
        // empty one.
        Files.writeString(CONFIG_FILE, "{\"projectileDenyList\": null, \"targetDenyList\": null}");
        ConfigManager.load();
        assertEquals(List.of("minecraft:trident"), ConfigManager.getConfig().projectileDenyList);
        assertEquals(List.of(), ConfigManager.getConfig().targetDenyList);
    }

    @Test
    @SuppressWarnings("unchecked")
    void configScreenShowsSavesAndRefusesValues() throws Exception {
        ModMenuApi modMenu = FabricLoader.getInstance().getEntrypoints("modmenu", ModMenuApi.class).get(0);
        ClothConfigScreen screen = (ClothConfigScreen) modMenu.getModConfigScreenFactory().create(null);
        // Entry 1 of the first category is the hit chance; it shows 1 because keepEveryArrow set
        // it.
        ConfigEntry<Float> chance = (ConfigEntry<Float>) screen.getCategories().get(0).getEntries().get(1);
        assertEquals("Arrow Recovery Chance", chance.getTitle().getString());
        assertEquals(1f, chance.getValue());

        chance.setValue(0f);
        // A valid save both writes the file and takes effect at once, so the next hit breaks its
        // arrow and shows 3 particles.
        assertTrue(screen.save());
        assertTrue(Files.readString(CONFIG_FILE).contains("\"hitChance\": 0.0"));
        class_1309 mob = mob(world);
        hit(mob, arrow());
        assertEquals(3, world.particles.size());

        chance.setValue(1.5f);
        // 1.5 is out of range, so the save is refused and neither the live config nor the file
        // changes.
        assertFalse(screen.save());
        assertEquals(0f, ArrowRecoveryConfig.getHitChance());
        assertTrue(Files.readString(CONFIG_FILE).contains("\"hitChance\": 0.0"));
    }

    @Test
    void disabledModCountsAndDropsNothing() {
        class_1309 counted = mob(world);
        hit(counted, arrow());
        // The first mob was counted while the mod was enabled but dies while it is disabled, so it
        // drops nothing. The second mob is hit while the mod is disabled, so it drops nothing even
        // after the mod is enabled again.
        configure(config -> config.modEnabled = false);
        class_1309 ignored = mob(world);
        hit(ignored, arrow());
        assertEquals(List.of(), die(counted));
        configure(config -> { });
        assertEquals(List.of(), die(ignored));
    }

    @Test
    void mobAndOwnerlessArrowsNeedAllowMobArrows() {
        class_1309 mob = mob(world);
        // One arrow is owned by another mob and one has no owner; neither counts by default, and
        // both count with allowMobArrows.
        hit(mob, arrow(mob(world), null));
        hit(mob, arrow(null, null));
        assertEquals(List.of(), die(mob));

        configure(config -> config.allowMobArrows = true);
        class_1309 other = mob(world);
        hit(other, arrow(mob(world), null));
        hit(other, arrow(null, null));
        assertEquals(List.of("2 arrow"), die(other));
    }

    @Test
    void infinityArrowsNeedRecoverInfinityArrows() {
        class_1665 infinity = arrow();
        // Restricts pickup to creative players, which is the state this test uses for an Infinity
        // arrow.
        infinity.field_7572 = class_1665.class_1666.field_7594;
        class_1309 mob = mob(world);
        hit(mob, infinity);
        assertEquals(List.of(), die(mob));

        configure(config -> config.recoverInfinityArrows = true);
        class_1309 other = mob(world);
        hit(other, infinity);
        assertEquals(List.of("1 arrow"), die(other));
    }

    @Test
    void denyListsSkipProjectilesAndTargets() {
        // A trident-type projectile that carries a plain arrow stack. The default projectile list
        // denies it by type; once the list is empty, it drops its stack as 1 arrow.
        class_1665 trident = new class_1665(TRIDENT, world, 9, 65, 5, player, new class_1799(class_1802.field_8107, 1));
        class_1309 mob = mob(world);
        hit(mob, trident);
        assertEquals(List.of(), die(mob));

        configure(config -> config.projectileDenyList = List.of());
        class_1309 other = mob(world);
        hit(other, trident);
        assertEquals(List.of("1 arrow"), die(other));

        // Next, the zombie type itself is denied as a target.
        configure(config -> config.targetDenyList = List.of("minecraft:zombie"));
        class_1309 denied = mob(world);
        hit(denied, arrow());
        assertEquals(List.of(), die(denied));
    }

    @Test
    void nonArrowStacksPlayersAndClientWorldsAreNeverTracked() {
        class_1309 mob = mob(world);
        // An arrow entity that carries a stack of some other item is not tracked.
        hit(mob, new class_1665(ARROW, world, 9, 65, 5, player, new class_1799(class_1802.field_8600, 1)));
        assertEquals(List.of(), die(mob));

        class_1657 target = new class_1657(world, 3, 64, 3);
        hit(target, arrow());
        // A player target is ignored, and its death drops nothing.
        ServerLivingEntityEvents.AFTER_DEATH.invoker().afterDeath(target, new class_1282(player));
        // The mob in a world built with true covers the client-world case and is not tracked
        // either.
        class_1309 remote = mob(new class_1937(true));
        hit(remote, arrow());
        assertEquals(0, tracked());
        assertTrue(world.entities.isEmpty());
    }

    @Test
    void perEntityCapSaturatesRegularAndTippedSeparately() {
        // With a cap of 2, three arrows of each kind give 2 plain and 2 poison, so the two kinds
        // are capped apart; extra hits are still allowed but not counted.
        configure(config -> config.maxArrowsPerEntity = 2);
        class_1309 mob = mob(world);
        for (int i = 0; i < 3; i++) {
            hit(mob, arrow());
            hit(mob, arrow(player, "poison"));
        }
        assertEquals(List.of("2 arrow", "2 tipped_arrow poison"), die(mob));
    }

    @Test
    void trackedEntityCapIgnoresNewTargets() {
        // With room for only one mob, the second mob's hit is not tracked, while the first mob
        // keeps its arrow.
        configure(config -> config.maxTrackedEntities = 1);
        class_1309 first = mob(world);
        class_1309 second = mob(world);
        hit(first, arrow());
        hit(second, arrow());
        assertEquals(List.of(), die(second));
        assertEquals(List.of("1 arrow"), die(first));
    }

    @Test
    void oneArrowIsCountedOnceAcrossMobs() {
        class_1665 arrow = arrow();
        class_1309 first = mob(world);
        class_1309 second = mob(world);
        // The same arrow hits the first mob twice and then the second mob, yet only its first hit
        // counts.
        hit(first, arrow);
        hit(first, arrow);
        hit(second, arrow);
        assertEquals(List.of(), die(second));
        assertEquals(List.of("1 arrow"), die(first));
    }
}
