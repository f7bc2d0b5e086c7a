// Stand-in for Minecraft's DataComponentTypes (intermediary class_9334).
package net.minecraft;

public final class class_9334 {
    /** The potion contents of a tipped arrow. */
    public static final class_9331<class_1844> field_49651 = new class_9331<>();
}
