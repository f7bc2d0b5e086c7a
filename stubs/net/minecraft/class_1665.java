// Stand-in for Minecraft's PersistentProjectileEntity (intermediary class_1665): an arrow or trident.
package net.minecraft;

public class class_1665 extends class_1297 {
    private final class_1297 owner;
    private final class_1799 stack;
    public class_1666 field_7572 = class_1666.field_7593;

    public class_1665(class_1299 type, class_1937 world, double x, double y, double z, class_1297 owner, class_1799 stack) {
        super(type, world, x, y, z);
        this.owner = owner;
        this.stack = stack;
    }

    public class_1297 method_24921() {
        return owner;
    }

    public class_1799 method_7445() {
        return stack;
    }

    /**
     * Who may pick the projectile up: field_7593 anyone, field_7594 only a creative player, as an
     * Infinity bow's arrow.
     */
    public enum class_1666 {
        /**
         * Minecraft's enum also has a value that bars all pickup; this stub has only two.
         */
        field_7593,
        field_7594
    }
}
