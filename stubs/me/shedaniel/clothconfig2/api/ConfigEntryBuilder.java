// Stand-in for Cloth Config's ConfigEntryBuilder: starts an entry for each kind of value.
package me.shedaniel.clothconfig2.api;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2561;

public class ConfigEntryBuilder {
    /**
     * Returns the finished entry directly, unlike Cloth Config, which returns a field builder.
     */
    public ConfigEntry<Boolean> startBooleanToggle(class_2561 title, boolean value) {
        return new ConfigEntry<>(title, value);
    }

    public ConfigEntry<Float> startFloatField(class_2561 title, float value) {
        return new ConfigEntry<>(title, value);
    }

    public ConfigEntry<Integer> startIntField(class_2561 title, int value) {
        return new ConfigEntry<>(title, value);
    }

    public ConfigEntry<List<String>> startStrList(class_2561 title, List<String> value) {
        return new ConfigEntry<>(title, new ArrayList<>(value));
    }
}
