// Stand-in of the game's server (Minecraft 1.20.1 with Forge) for this mod: it loads the mods on the
// class path, posts their events, ticks one flat world 20 times a second and runs the console's
// commands as the player in it, an operator.
package standin;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

public class Server {
    public static final CommandDispatcher<CommandSourceStack> DISPATCHER = new CommandDispatcher<>();
    private static boolean loaded;

    /** Once per run: loads each mod found by its META-INF/mods.toml, then posts RegisterCommandsEvent. */
    public static synchronized void load() throws Exception {
        if (loaded) return;
        loaded = true;
        ClassLoader loader = Server.class.getClassLoader();
        for (URL toml : Collections.list(loader.getResources("META-INF/mods.toml"))) {
            if (toml.getProtocol().equals("jar")) FileSystems.newFileSystem(toml.toURI(), Map.of());
            Path root = Path.of(toml.toURI()).getParent().getParent();
            List<String> classes;
            try (Stream<Path> files = Files.walk(root)) {
                classes = files.map(file -> root.relativize(file).toString()).filter(name -> name.endsWith(".class"))
                        .map(name -> name.substring(0, name.length() - 6).replace('/', '.')).toList();
            }
            for (String name : classes) {
                if (Class.forName(name, false, loader).isAnnotationPresent(Mod.class)) {
                    FMLJavaModLoadingContext.begin(new EventBus());
                    Class.forName(name).getConstructor().newInstance();
                }
            }
            for (String name : classes) {
                Class<?> type = Class.forName(name, false, loader);
                if (type.isAnnotationPresent(Mod.EventBusSubscriber.class)) MinecraftForge.EVENT_BUS.register(type);
            }
        }
        // Posted once per run here, whereas Forge posts RegisterCommandsEvent again whenever the
        // server rebuilds its commands, as on /reload.
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(DISPATCHER));
    }

    /** Runs a command line (a leading / allowed) through the dispatcher. */
    public static int run(String line, CommandSourceStack source) throws CommandSyntaxException {
        return DISPATCHER.execute(line.strip().replaceFirst("^/", ""), source);
    }

    /** One tick of a level: game time + 1, START, entities move by their delta movement, END. */
    public static void tick(Level level) {
        level.gameTime++;
        MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(TickEvent.Phase.START, level));
        // Unlike the game, there is no gravity, drag, collision or per-entity tick, so an entity
        // with zero delta movement stays put and one in motion passes through blocks.
        for (Entity entity : level.entities) {
            Vec3 delta = entity.m_20184_();
            entity.setPos(entity.m_20185_() + delta.f_82479_, entity.m_20186_() + delta.f_82480_, entity.m_20189_() + delta.f_82481_);
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(TickEvent.Phase.END, level));
    }

    public static void main(String[] args) throws Exception {
        load();
        // A flat world loaded 90 blocks each way: bedrock at y 60, stone from 61 to 64, air above.
        Level level = new ServerLevel(new BlockPos(-90, 60, -90), new BlockPos(90, 72, 90));
        for (int x = -90; x <= 90; x++) {
            for (int z = -90; z <= 90; z++) {
                level.m_46597_(new BlockPos(x, 60, z), Blocks.f_50752_.m_49966_());
                for (int y = 61; y <= 64; y++) level.m_46597_(new BlockPos(x, y, z), Blocks.f_50069_.m_49966_());
            }
        }
        Player player = new Player(0.5, 65, 9.5, System.out::println);
        level.entities.addAll(List.of(player, new ItemEntity(2.5, 65, 1.5), new ItemEntity(-1.5, 65, 2.5),
                new ItemEntity(1.5, 65, -2.5), new Entity(new EntityType("Pig"), -2.5, 65, -1.5)));

        ScheduledExecutorService server = Executors.newSingleThreadScheduledExecutor();
        server.scheduleAtFixedRate(() -> tick(level), 50, 50, TimeUnit.MILLISECONDS);
        System.out.println("Server started: you stand at 0.5 65 9.5; type a command, or stop");
        BufferedReader console = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = console.readLine()) != null && !line.strip().replaceFirst("^/", "").equals("stop"); ) {
            String command = line;
            server.execute(() -> {
                try {
                    Vec3 position = new Vec3(player.m_20185_(), player.m_20186_(), player.m_20189_());
                    run(command, new CommandSourceStack(level, position, 4, System.out::println));
                } catch (CommandSyntaxException e) {
                    System.out.println(e.getMessage());
                }
            });
        }
        server.shutdown();
        server.awaitTermination(1, TimeUnit.MINUTES);
    }
}
