// Stand-in for Minecraft's TagKey (intermediary class_6862): the values in the tag.
package net.minecraft;

import java.util.Set;

/**
 * Holds members directly; Minecraft's keys hold only registry and id.
 */
public record class_6862<T>(Set<T> values) {
}
