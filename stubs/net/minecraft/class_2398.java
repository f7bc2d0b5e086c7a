// Stand-in for Minecraft's ParticleTypes (intermediary class_2398).
package net.minecraft;

public final class class_2398 {
    /**
     * In Minecraft, item and block particles are typed ParticleType, not SimpleParticleType.
     */
    public static final class_2400 field_11218 = new class_2400("item");
    public static final class_2400 field_11217 = new class_2400("block");
    public static final class_2400 field_46911 = new class_2400("smoke");
}
