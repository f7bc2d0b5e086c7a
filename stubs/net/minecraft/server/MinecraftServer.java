// Stand-in for Minecraft's MinecraftServer: what the end-of-tick event hands its listeners.
package net.minecraft.server;

public class MinecraftServer {
}
