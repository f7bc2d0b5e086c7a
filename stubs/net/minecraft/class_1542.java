// Stand-in for Minecraft's ItemEntity (intermediary class_1542): a dropped item stack.
package net.minecraft;

public class class_1542 extends class_1297 {
    private static final class_1299 ITEM = new class_1299("minecraft", "item");
    private final class_1799 stack;

    public class_1542(class_1937 world, double x, double y, double z, class_1799 stack) {
        super(ITEM, world, x, y, z);
        this.stack = stack;
    }

    public class_1799 getStack() {
        return stack;
    }
}
