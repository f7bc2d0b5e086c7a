// Stand-in for Minecraft's World (intermediary class_1937): keeps what is spawned and played in it.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_1937 {
    public final class_5819 field_9229 = new class_5819();
    public final List<class_1297> entities = new ArrayList<>();
    public final List<Sound> sounds = new ArrayList<>();
    private final boolean client;

    public class_1937(boolean client) {
        this.client = client;
    }

    public boolean method_8608() {
        return client;
    }

    public boolean method_8649(class_1297 entity) {
        return entities.add(entity);
    }

    /**
     * Records every call and ignores except, whereas Minecraft plays the sound to players other
     * than except.
     */
    public void method_43128(class_1657 except, double x, double y, double z, class_3414 sound, class_3419 category, float volume, float pitch) {
        sounds.add(new Sound(sound, category, x, y, z, volume, pitch));
    }

    /** A sound played in the world. */
    public record Sound(class_3414 sound, class_3419 category, double x, double y, double z, float volume, float pitch) {
    }
}
