/*
 * Forge mod entry point for "thehole": the constructor passes the mod event bus to
 * Entities.register, and LOGGER is shared.
 */
package gama.studios.thehole;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

@Mod("thehole")
public class TheholeMod {
    public static final Logger LOGGER = LoggerFactory.getLogger(TheholeMod.class);

    public TheholeMod() {
        Entities.register(FMLJavaModLoadingContext.get().getModEventBus());
    }
}
