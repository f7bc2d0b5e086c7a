// Stand-in for Minecraft's PlayerEntity (intermediary class_1657).
package net.minecraft;

public class class_1657 extends class_1309 {
    private static final class_1299 PLAYER = new class_1299("minecraft", "player");

    public class_1657(class_1937 world, double x, double y, double z) {
        super(PLAYER, world, x, y, z);
    }
}
