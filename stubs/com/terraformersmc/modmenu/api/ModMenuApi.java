// Stand-in for Mod Menu's ModMenuApi: the modmenu entrypoint of a mod.
package com.terraformersmc.modmenu.api;

public interface ModMenuApi {
    /**
     * Abstract in this stub; in Mod Menu this is a default method whose factory makes no screen.
     */
    ConfigScreenFactory<?> getModConfigScreenFactory();
}
