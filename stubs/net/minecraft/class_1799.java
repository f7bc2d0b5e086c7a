// Stand-in for Minecraft's ItemStack (intermediary class_1799): an item, a count and components.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_1799 {
    private final class_1792 item;
    /**
     * Final in this stub; the count of Minecraft's ItemStack can change after creation.
     */
    private final int count;
    private final Map<class_9331<?>, Object> components = new HashMap<>();

    public class_1799(class_1792 item, int count) {
        this.item = item;
        this.count = count;
    }

    public boolean method_31573(class_6862<class_1792> tag) {
        return tag.values().contains(item);
    }

    public boolean method_31574(class_1792 item) {
        return this.item == item;
    }

    @SuppressWarnings("unchecked")
    public <T> T method_57824(class_9331<T> type) {
        return (T) components.get(type);
    }

    public <T> void method_57379(class_9331<T> type, T value) {
        components.put(type, value);
    }

    public class_1792 getItem() {
        return item;
    }

    public int getCount() {
        return count;
    }

    @Override
    public String toString() {
        return count + " " + item + (components.isEmpty() ? "" : " " + components.values());
    }
}
