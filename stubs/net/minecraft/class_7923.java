// Stand-in for Minecraft's Registries (intermediary class_7923): the entity type registry.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public final class class_7923 {
    public static final Registry<class_1299> field_41177 = new Registry<>();

    /** Keeps each registered value's id. */
    public static final class Registry<T> {
        private final Map<T, class_2960> ids = new HashMap<>();

        public void register(class_2960 id, T value) {
            ids.put(value, id);
        }

        /**
         * An unregistered value gives null here; Minecraft's defaulted entity-type registry gives
         * its default id.
         */
        public class_2960 method_10221(T value) {
            return ids.get(value);
        }
    }
}
