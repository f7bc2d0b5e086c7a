// Stand-in for Minecraft's PotionContentsComponent (intermediary class_1844), named by its potion.
package net.minecraft;

public record class_1844(String potion) {
}
