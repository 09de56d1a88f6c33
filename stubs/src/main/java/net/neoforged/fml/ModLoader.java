// Stand-in for the host.
package net.neoforged.fml;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlFormat;

import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.server.MinecraftServer;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

public final class ModLoader {
    private final MinecraftServer server;
    private final Path configFolder;
    private final Map<ModConfig, IEventBus> configBuses = new HashMap<>();
    private final Map<ModConfig, String> fileStates = new HashMap<>();

    public ModLoader(MinecraftServer server, Path configFolder) {
        this.server = server;
        this.configFolder = configFolder;
        // Reloads are detected by rereading each config file after every server tick and comparing
        // its text, whereas NeoForge watches the files.
        server.getGameBus().addListener(ServerTickEvent.Post.class, event -> configBuses.keySet().stream()
                .filter(config -> !readState(config).equals(fileStates.get(config))).toList()
                .forEach(config -> loadConfig(config, new ModConfigEvent.Reloading(config))));
    }

    public void load(Path modPath) throws Exception {
        Path root = Files.isDirectory(modPath) ? modPath : FileSystems.newFileSystem(modPath).getPath("/");
        List<Config> mods = TomlFormat.instance().createParser().parse(Files.readString(root.resolve("META-INF/neoforge.mods.toml"))).get("mods");
        ClassLoader classLoader = new URLClassLoader(new URL[] {modPath.toUri().toURL()}, ModLoader.class.getClassLoader());
        List<Class<?>> classes = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : files.filter(path -> path.toString().endsWith(".class")).toList()) {
                classes.add(Class.forName(root.relativize(file).toString().replace(".class", "").replace('/', '.'), false, classLoader));
            }
        }
        for (Class<?> modClass : classes) {
            Mod mod = modClass.getAnnotation(Mod.class);
            if (mod == null) {
                continue;
            }
            if (mods.stream().noneMatch(entry -> mod.value().equals(entry.get("modId")))) {
                throw new IllegalStateException("Mod " + mod.value() + " is missing from META-INF/neoforge.mods.toml in " + modPath);
            }
            ModContainer container = new ModContainer(mod.value(), BusBuilder.builder().build());
            modClass.getConstructor(IEventBus.class, ModContainer.class).newInstance(container.getEventBus(), container);
            for (ModConfig config : container.getConfigs()) {
                configBuses.put(config, container.getEventBus());
                loadConfig(config, new ModConfigEvent.Loading(config));
            }
            for (Class<?> subscriber : classes) {
                EventBusSubscriber annotation = subscriber.getAnnotation(EventBusSubscriber.class);
                if (annotation != null && annotation.modid().equals(mod.value())) {
                    server.getGameBus().register(subscriber);
                }
            }
        }
    }

    // The file's state is noted before the event, so a change that a listener writes is read back on the next tick.
    private void loadConfig(ModConfig config, Event event) {
        config.load(configFolder);
        fileStates.put(config, readState(config));
        configBuses.get(config).post(event);
    }

    private static String readState(ModConfig config) {
        try {
            return Files.readString(config.getFullPath());
        } catch (IOException exception) {
            return "";
        }
    }
}
