// Stand-in for the game that loads the mod and fires its events, as one short example.
package example;

import com.terraformersmc.modmenu.api.ModMenuApi;

import me.shedaniel.clothconfig2.api.ClothConfigScreen;
import me.shedaniel.clothconfig2.api.ConfigCategory;
import me.shedaniel.clothconfig2.api.ConfigEntry;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1542;
import net.minecraft.class_1657;
import net.minecraft.class_1665;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1844;
import net.minecraft.class_3218;
import net.minecraft.class_9334;
import net.minecraft.server.MinecraftServer;

public class HostExample {
    public static void main(String[] args) {
        FabricLoader loader = FabricLoader.getInstance();
        loader.getEntrypoints("main", ModInitializer.class).forEach(ModInitializer::onInitialize);

        class_3218 world = new class_3218();
        class_1657 player = new class_1657(world, 0, 64, 0);
        class_1309 zombie = new class_1309(new class_1299("minecraft", "zombie"), world, 8, 64, 3);
        class_1299 arrowType = new class_1299("minecraft", "arrow");
        String[] potions = {null, "poison", null, "slowness", null, "poison"};
        for (int i = 0; i < 12; i++) {
            String potion = potions[i % potions.length];
            class_1799 stack = new class_1799(potion == null ? class_1802.field_8107 : class_1802.field_8087, 1);
            if (potion != null) {
                stack.method_57379(class_9334.field_49651, new class_1844(potion));
            }
            class_1665 arrow = new class_1665(arrowType, world, 7.6, 65.2, 2.8, player, stack);
            ServerLivingEntityEvents.ALLOW_DAMAGE.invoker().allowDamage(zombie, new class_1282(arrow), 4f);
        }
        // class_1309 keeps no health in this stub, so the death is fired by hand; the game fires
        // it only once damage brings health to zero.
        ServerLivingEntityEvents.AFTER_DEATH.invoker().afterDeath(zombie, new class_1282(player));
        ServerEntityEvents.ENTITY_UNLOAD.invoker().onUnload(zombie, world);
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(new MinecraftServer());

        System.out.println("Dropped when the zombie died:");
        for (class_1297 entity : world.entities) {
            class_1799 stack = ((class_1542) entity).getStack();
            System.out.printf("  %d %s, potion %s, at %.1f %.1f %.1f%n", stack.getCount(), stack.getItem(),
                stack.method_57824(class_9334.field_49651), entity.method_23317(), entity.method_23318(), entity.method_23321());
        }
        System.out.println("Arrows that broke showed:");
        world.particles.forEach(particle -> System.out.println("  particles " + particle));
        world.sounds.forEach(sound -> System.out.println("  sound " + sound));

        ModMenuApi modMenu = loader.getEntrypoints("modmenu", ModMenuApi.class).get(0);
        ClothConfigScreen screen = (ClothConfigScreen) modMenu.getModConfigScreenFactory().create(null);
        System.out.println("Config screen: " + screen.getTitle().getString());
        for (ConfigCategory category : screen.getCategories()) {
            System.out.println("  " + category.getName().getString());
            for (ConfigEntry<?> entry : category.getEntries()) {
                System.out.println("    " + entry.getTitle().getString() + " = " + entry.getValue());
            }
        }
        System.out.println("Saved: " + screen.save());
    }
}
