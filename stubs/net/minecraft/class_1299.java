// Stand-in for Minecraft's EntityType (intermediary class_1299); each type registers its id.
package net.minecraft;

public final class class_1299 {
    public class_1299(String namespace, String path) {
        // Creating a type registers it in this stub; Minecraft's EntityType constructor registers
        // nothing.
        class_7923.field_41177.register(new class_2960(namespace, path), this);
    }
}
