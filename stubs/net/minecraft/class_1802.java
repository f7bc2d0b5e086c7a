// Stand-in for Minecraft's Items (intermediary class_1802).
package net.minecraft;

public final class class_1802 {
    public static final class_1792 field_8107 = new class_1792("arrow");
    public static final class_1792 field_8087 = new class_1792("tipped_arrow");
    public static final class_1792 field_8600 = new class_1792("stick");
}
