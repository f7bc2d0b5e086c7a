// Stand-in for Minecraft's Entity (intermediary class_1297).
package net.minecraft;

import java.util.UUID;

public class class_1297 {
    private final UUID uuid = UUID.randomUUID();
    private final class_1299 type;
    private final class_1937 world;
    /**
     * Fixed once built in this stub; in Minecraft an entity's position changes as it moves.
     */
    private final double x;
    private final double y;
    private final double z;

    public class_1297(class_1299 type, class_1937 world, double x, double y, double z) {
        this.type = type;
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public UUID method_5667() {
        return uuid;
    }

    public class_1299 method_5864() {
        return type;
    }

    public class_1937 method_37908() {
        return world;
    }

    public class_243 method_19538() {
        return new class_243(x, y, z);
    }

    public double method_23317() {
        return x;
    }

    public double method_23318() {
        return y;
    }

    public double method_23321() {
        return z;
    }

    /**
     * Sets the velocity; nothing moves here.
     */
    public void method_18800(double vx, double vy, double vz) {
    }
}
