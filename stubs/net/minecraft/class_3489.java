// Stand-in for Minecraft's ItemTags (intermediary class_3489).
package net.minecraft;

import java.util.Set;

/**
 * Omits spectral_arrow, which Minecraft's arrows tag includes.
 */
public final class class_3489 {
    /** The arrows tag. */
    public static final class_6862<class_1792> field_18317 = new class_6862<>(Set.of(class_1802.field_8107, class_1802.field_8087));
}
