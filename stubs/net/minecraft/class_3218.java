// Stand-in for Minecraft's ServerWorld (intermediary class_3218): keeps the particles shown in it.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_3218 extends class_1937 {
    public final List<Particle> particles = new ArrayList<>();

    public class_3218() {
        super(false);
    }

    /**
     * Returns nothing and drops spread and speed, unlike Minecraft, which returns how many players
     * received the particles.
     */
    public void method_14199(class_2394 effect, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        particles.add(new Particle(effect, x, y, z, count));
    }

    /** Particles shown in the world. */
    public record Particle(class_2394 effect, double x, double y, double z, int count) {
    }
}
