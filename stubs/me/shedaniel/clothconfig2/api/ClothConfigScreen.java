// Stand-in for Cloth Config's config screen, which is never drawn here.
package me.shedaniel.clothconfig2.api;

import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_437;

public class ClothConfigScreen extends class_437 {
    private final List<ConfigCategory> categories;
    private final Runnable savingRunnable;

    ClothConfigScreen(class_2561 title, List<ConfigCategory> categories, Runnable savingRunnable) {
        super(title);
        this.categories = categories;
        this.savingRunnable = savingRunnable;
    }

    public List<ConfigCategory> getCategories() {
        return categories;
    }

    /**
     * Refuses while any entry is out of range; otherwise hands each value to its save consumer,
     * then runs the saving runnable.
     */
    public boolean save() {
        for (ConfigCategory category : categories) {
            for (ConfigEntry<?> entry : category.getEntries()) {
                if (!entry.isValid()) {
                    return false;
                }
            }
        }
        categories.forEach(category -> category.getEntries().forEach(ConfigEntry::save));
        savingRunnable.run();
        return true;
    }
}
