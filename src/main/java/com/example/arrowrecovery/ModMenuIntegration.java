/*
 * Supplies Mod Menu with a config screen built through Cloth Config, with General, Tipped Arrows
 * and Debug categories. Each entry is seeded from the Config instance that ConfigManager returns,
 * and on save it writes its edited value back into that same instance through its save consumer.
 * The saving runnable then writes the config out and refreshes the cache. Closing the screen
 * without saving runs neither step, so nothing is persisted or refreshed.
 */
package com.example.arrowrecovery;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

import java.util.List;

import me.shedaniel.clothconfig2.api.ConfigBuilder;
import me.shedaniel.clothconfig2.api.ConfigCategory;
import me.shedaniel.clothconfig2.api.ConfigEntryBuilder;

import net.minecraft.class_2561;
import net.minecraft.class_437;

/**
 * Holds no state, so each opening of the screen starts from a fresh builder and fresh entries.
 */
public class ModMenuIntegration implements ModMenuApi {
    
    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        // The method reference fits ConfigScreenFactory's single method. Mod Menu calls it with
        // the screen it was opened from, so each opening re-reads the current config values.
        return this::createConfigScreen;
    }
    
    private class_437 createConfigScreen(class_437 parent) {
        // The parent screen given here is the one Cloth Config returns to when this screen closes.
        ConfigBuilder builder = ConfigBuilder.create()
            .setParentScreen(parent)
            .setTitle(class_2561.method_43470("Arrow Recovery Config"))
            .setSavingRunnable(() -> {
                // Uložení configu
                ConfigManager.save();
                // This runs after ConfigManager.save, so the cache is rebuilt only once the edited
                // values have been written. Both steps rely on Cloth Config having run every
                // entry's save consumer first, so the config object already holds the new values.
                ArrowRecoveryConfig.refreshCache(); // Aktualizuj cache
                ArrowRecoveryMod.LOGGER.info("Config saved from in-game menu (cache refreshed)");
            });
        
        ConfigEntryBuilder entryBuilder = builder.entryBuilder();
        // Read once per screen build. Every save consumer below captures this instance, so edits
        // land in whatever object getConfig returned when the screen opened.
        ConfigManager.Config config = ConfigManager.getConfig();
        
        // General kategorie
        ConfigCategory general = builder.getOrCreateCategory(class_2561.method_43470("General Settings"));
        
        // Mod enabled toggle
        general.addEntry(entryBuilder.startBooleanToggle(class_2561.method_43470("Enable Mod"), config.modEnabled)
            .setDefaultValue(true)
            .setTooltip(class_2561.method_43470("If NO, the mod stops tracking and dropping arrows"))
            .setSaveConsumer(newValue -> config.modEnabled = newValue)
            .build());
        
        // Hit chance
        general.addEntry(entryBuilder.startFloatField(class_2561.method_43470("Arrow Recovery Chance"), config.hitChance)
            .setDefaultValue(0.75f)
            .setMin(0.0f)
            .setMax(1.0f)
            .setTooltip(class_2561.method_43470("Chance for an arrow to be recoverable (0.0 = 0%, 1.0 = 100%)"))
            .setSaveConsumer(newValue -> config.hitChance = newValue)
            .build());
        
        // Allow mob arrows
        general.addEntry(entryBuilder.startBooleanToggle(class_2561.method_43470("Recover Mob Arrows"), config.allowMobArrows)
            .setDefaultValue(false)
            .setTooltip(class_2561.method_43470("If YES, allows recovering arrows fired by mobs (skeletons, pillagers, etc.)"))
            .setSaveConsumer(newValue -> config.allowMobArrows = newValue)
            .build());
        
        // Infinity bow recovery
        general.addEntry(entryBuilder.startBooleanToggle(class_2561.method_43470("Recover Infinity Arrows"), config.recoverInfinityArrows)
            .setDefaultValue(false)
            .setTooltip(class_2561.method_43470("If YES, allows recovering arrows fired from Infinity bows"))
            .setSaveConsumer(newValue -> config.recoverInfinityArrows = newValue)
            .build());
        
        // Max arrows per entity
        general.addEntry(entryBuilder.startIntField(class_2561.method_43470("Max Arrows Per Entity"), config.maxArrowsPerEntity)
            .setDefaultValue(64)
            .setMin(1)
            .setMax(256)
            .setTooltip(class_2561.method_43470("Maximum number of arrows that can be tracked per entity"))
            .setSaveConsumer(newValue -> config.maxArrowsPerEntity = newValue)
            .build());
        
        // Max tracked entities
        general.addEntry(entryBuilder.startIntField(class_2561.method_43470("Max Tracked Entities"), config.maxTrackedEntities)
            .setDefaultValue(10000)
            .setMin(100)
            .setMax(50000)
            .setTooltip(class_2561.method_43470("Maximum number of entities to track simultaneously (affects memory usage)"))
            .setSaveConsumer(newValue -> config.maxTrackedEntities = newValue)
            .build());
        
        // Projectile deny list
        general.addEntry(entryBuilder.startStrList(class_2561.method_43470("Projectile Deny List"), config.projectileDenyList)
            .setDefaultValue(List.of("minecraft:trident"))
            .setTooltip(class_2561.method_43470("Registry IDs of projectiles to ignore (e.g., 'minecraft:trident')"))
            .setSaveConsumer(newValue -> config.projectileDenyList = newValue)
            .build());
        // Target deny list
        general.addEntry(entryBuilder.startStrList(class_2561.method_43470("Target Deny List"), config.targetDenyList)
            .setDefaultValue(List.of())
            .setTooltip(class_2561.method_43470("Entities that should NEVER drop arrows (e.g. 'minecraft:villager')"))
            .setSaveConsumer(newValue -> config.targetDenyList = newValue)
            .build());
        
        // Tipped arrows kategorie
        ConfigCategory tippedArrows = builder.getOrCreateCategory(class_2561.method_43470("Tipped Arrows"));
        
        // Like the recovery chance, this is a probability from 0.0 to 1.0. Cloth Config marks a
        // typed value outside setMin and setMax as an error and blocks saving. So with the default
        // 0.25 the tooltip describes one recovered tipped arrow in four keeping its effect on
        // average.
        tippedArrows.addEntry(entryBuilder.startFloatField(class_2561.method_43470("Effect Retention Chance"), config.tippedArrowEffectChance)
            .setDefaultValue(0.25f)
            .setMin(0.0f)
            .setMax(1.0f)
            .setTooltip(class_2561.method_43470("Chance for tipped arrows to keep their potion effect when recovered (0.0 = 0%, 1.0 = 100%)"))
            .setSaveConsumer(newValue -> config.tippedArrowEffectChance = newValue)
            .build());
        
        // Debug kategorie
        ConfigCategory debug = builder.getOrCreateCategory(class_2561.method_43470("Debug"));
        
        // setDefaultValue only feeds the entry's reset button. The value first shown is whatever
        // config.debugLogging held when the screen was built.
        debug.addEntry(entryBuilder.startBooleanToggle(class_2561.method_43470("Enable Debug Logging"), config.debugLogging)
            .setDefaultValue(false)
            .setTooltip(class_2561.method_43470("Enable detailed logging for troubleshooting"))
            .setSaveConsumer(newValue -> config.debugLogging = newValue)
            .build());
        
        // Counted in ticks at 20 per second, so the default 6000 is 300 seconds, or five minutes.
        // The allowed range of 100 to 24000 spans 5 seconds to 20 minutes.
        debug.addEntry(entryBuilder.startIntField(class_2561.method_43470("Stats Interval (ticks)"), config.statsIntervalTicks)
            .setDefaultValue(6000)
            .setMin(100)
            .setMax(24000)
            .setTooltip(class_2561.method_43470("How often to log statistics when debug logging is enabled (20 ticks = 1 second)"))
            .setSaveConsumer(newValue -> config.statsIntervalTicks = newValue)
            .build());
        
        // The save consumers and the saving runnable attached above fire only later, when the user
        // saves from this screen.
        return builder.build();
    }
}
