// Stand-in for Cloth Config's field builders and the entries they build.
package me.shedaniel.clothconfig2.api;

import java.util.function.Consumer;

import net.minecraft.class_2561;

public class ConfigEntry<T> {
    private final class_2561 title;
    private T value;
    private T min;
    private T max;
    private Consumer<T> saveConsumer = value -> { };

    ConfigEntry(class_2561 title, T value) {
        this.title = title;
        this.value = value;
    }

    /**
     * The default and the tooltip only serve the drawn screen, which is never drawn here.
     */
    public ConfigEntry<T> setDefaultValue(T defaultValue) {
        return this;
    }

    public ConfigEntry<T> setMin(T min) {
        this.min = min;
        return this;
    }

    public ConfigEntry<T> setMax(T max) {
        this.max = max;
        return this;
    }

    public ConfigEntry<T> setTooltip(class_2561 tooltip) {
        return this;
    }

    public ConfigEntry<T> setSaveConsumer(Consumer<T> saveConsumer) {
        this.saveConsumer = saveConsumer;
        return this;
    }

    public ConfigEntry<T> build() {
        return this;
    }

    public class_2561 getTitle() {
        return title;
    }

    public T getValue() {
        return value;
    }

    public void setValue(T value) {
        this.value = value;
    }

    /**
     * A number is valid within its min and max; other values always are.
     */
    @SuppressWarnings("unchecked")
    public boolean isValid() {
        if (!(value instanceof Comparable)) {
            return true;
        }
        Comparable<T> number = (Comparable<T>) value;
        return (min == null || number.compareTo(min) >= 0) && (max == null || number.compareTo(max) <= 0);
    }

    void save() {
        saveConsumer.accept(value);
    }
}
