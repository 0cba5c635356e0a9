package net.minecraftforge.fml;

// Stand-in for Forge's ModLoader: loads mods as Forge does (present mods, side, @Mod construction
// with its mod bus, @Mod.EventBusSubscriber classes, config files, registry events, setup events,
// on the client side client setup and the renderer, layer and model events, data from the class
// path, then the client joins: JEI's plugins run) and starts a server with one overworld level that ticks.

import java.io.IOException;
import java.io.Reader;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.library.load.PluginLoader;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.block.BlockModelShaper;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagStore;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.ModelEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.AddReloadListenerEvent;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;
import net.minecraftforge.registries.RegisterEvent;

public final class ModLoader {
    private static ModLoader loaded;

    public final Dist dist;
    public final Path gameDir;
    private final List<Object> mods = new ArrayList<>();
    private final List<IEventBus> modBuses = new ArrayList<>();
    private MinecraftServer server;
    private PluginLoader jei;

    private ModLoader(Dist dist, Path gameDir) {
        this.dist = dist;
        this.gameDir = gameDir;
    }

    /**
     * Loads the given @Mod classes once per game (the registries are global, as in the game);
     * otherMods are the ids ModList reports present beside them.
     */
    public static ModLoader load(Path gameDir, Dist dist, Collection<String> otherMods, Class<?>... modClasses) {
        if (loaded != null) throw new IllegalStateException("The game is already loaded");
        ModLoader loader = new ModLoader(dist, gameDir);
        loaded = loader;
        FMLEnvironment.dist = dist;
        Set<String> present = new HashSet<>(otherMods);
        for (Class<?> modClass : modClasses) present.add(modClass.getAnnotation(Mod.class).value());
        ModList.get().setLoadedMods(present);
        // Vanilla's own blocks and fluids are registered before any mod's.
        Blocks.f_50016_.getClass();
        Fluids.f_76191_.getClass();

        for (Class<?> modClass : modClasses) loader.construct(modClass);
        for (ForgeRegistry<?> registry : new ArrayList<>(ForgeRegistries.all())) {
            for (IEventBus bus : loader.modBuses) bus.post(new RegisterEvent(registry));
        }
        for (IEventBus bus : loader.modBuses) {
            FMLCommonSetupEvent setup = new FMLCommonSetupEvent();
            bus.post(setup);
            // Each mod's enqueued work runs right after its own setup event, before the next mod
            // gets the event; Forge runs enqueued work only after every mod has received it.
            setup.runEnqueuedWork();
        }
        if (dist == Dist.CLIENT) loader.loadClient();
        loader.loadData();
        if (dist == Dist.CLIENT) loader.joinClient(modClasses);
        return loader;
    }

    public static ModLoader get() {
        return loaded;
    }

    private void construct(Class<?> modClass) {
        String modId = modClass.getAnnotation(Mod.class).value();
        EventBus modBus = new EventBus();
        modBuses.add(modBus);
        ModLoadingContext context = ModLoadingContext.begin(modId, modBus);
        try {
            mods.add(modClass.getConstructor().newInstance());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Could not construct mod " + modId, e);
        }
        registerSubscribers(modClass, modId, modBus);
        for (ModConfig config : context.getConfigs()) {
            // Every config loads from config/ right after construction here; Forge reads SERVER
            // configs from the world's serverconfig folder when a server starts.
            config.getSpec().loadFile(gameDir.resolve("config").resolve(config.getFileName()));
        }
    }

    /**
     * The client loading: client setup (and its enqueued work), then the first resource reload in
     * the game's order: the models (the additional ones, then the baked result handed to
     * listeners), model layers, entity renderers, and the block entity renderers built from their
     * providers.
     */
    private void loadClient() {
        for (IEventBus bus : modBuses) {
            FMLClientSetupEvent setup = new FMLClientSetupEvent();
            bus.post(setup);
            // As with common setup, each mod's work runs before the next mod's client setup,
            // unlike Forge.
            setup.runEnqueuedWork();
        }
        ModelEvent.RegisterAdditional additional = new ModelEvent.RegisterAdditional();
        for (IEventBus bus : modBuses) bus.post(additional);
        // No model files here, so every block state and additional model bakes to the missing
        // model, as the game bakes a model it finds no file for.
        ModelManager models = Minecraft.m_91087_().m_91304_();
        for (Block block : ForgeRegistries.BLOCKS.getValues()) {
            for (BlockState state : block.m_49965_().m_61056_()) models.models().put(BlockModelShaper.m_110895_(state), models.m_119409_());
        }
        for (ResourceLocation id : additional.getModels()) models.models().put(id, models.m_119409_());
        ModelEvent.ModifyBakingResult baked = new ModelEvent.ModifyBakingResult(models.models());
        for (IEventBus bus : modBuses) bus.post(baked);
        for (IEventBus bus : modBuses) bus.post(new EntityRenderersEvent.RegisterLayerDefinitions());
        for (IEventBus bus : modBuses) bus.post(new EntityRenderersEvent.RegisterRenderers());
        Minecraft.m_91087_().m_167982_().reload();
    }

    /**
     * The client joins the world once the data is loaded: it gets its level (sharing the loaded
     * recipes), and with JEI present the @JeiPlugin classes of the mods run as JEI runs them.
     */
    private void joinClient(Class<?>... modClasses) {
        Minecraft.m_91087_().f_91073_ = new ClientLevel();
        if (!ModList.get().isLoaded("jei")) return;
        List<IModPlugin> plugins = new ArrayList<>();
        for (Class<?> modClass : modClasses) {
            for (Class<?> type : classesBeside(modClass)) {
                if (!type.isAnnotationPresent(JeiPlugin.class)) continue;
                try {
                    plugins.add((IModPlugin) type.getConstructor().newInstance());
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("Could not construct JEI plugin " + type.getName(), e);
                }
            }
        }
        jei = new PluginLoader(plugins);
        jei.load();
    }

    /** Registers the mod's @Mod.EventBusSubscriber classes on their bus; client-only ones on the client only. */
    private void registerSubscribers(Class<?> modClass, String modId, IEventBus modBus) {
        for (Class<?> type : classesBeside(modClass)) {
            Mod.EventBusSubscriber sub = type.getAnnotation(Mod.EventBusSubscriber.class);
            if (sub == null || (!sub.modid().isEmpty() && !sub.modid().equals(modId))) continue;
            if (!Arrays.asList(sub.value()).contains(dist)) continue;
            (sub.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS).register(type);
        }
    }

    /** Every class in the mod class's package and below, as Forge's scan of the mod file finds them. */
    private static List<Class<?>> classesBeside(Class<?> modClass) {
        List<Class<?>> found = new ArrayList<>();
        String pkg = modClass.getPackageName();
        forEachResource(pkg.replace('.', '/'), (root, file) -> {
            String name = root.relativize(file).toString().replace('\\', '/');
            if (!name.endsWith(".class")) return;
            String className = pkg + "." + name.substring(0, name.length() - 6).replace('/', '.');
            try {
                found.add(Class.forName(className, false, modClass.getClassLoader()));
            } catch (ClassNotFoundException | LinkageError e) {
                // A class whose dependencies are absent on this side is skipped, as Forge's scan
                // never loads it either.
            }
        });
        return found;
    }

    /**
     * Loads tags, recipes and loot tables from data/<namespace>/... on the class path, as a server start does,
     * then the folders that AddReloadListenerEvent listeners ask for.
     */
    private void loadData() {
        List<ResourceKey<? extends Registry<?>>> tagged = new ArrayList<>();
        for (ForgeRegistry<?> registry : ForgeRegistries.all()) tagged.add(registry.getRegistryKey());
        List<Recipe<?>> recipes = new ArrayList<>();
        forEachResource("data", (root, file) -> {
            String rel = root.relativize(file).toString().replace('\\', '/');
            if (!rel.endsWith(".json")) return;
            String[] parts = rel.split("/", 3);
            if (parts.length < 3) return;
            String namespace = parts[0];
            String rest = parts[2].substring(0, parts[2].length() - 5);
            if (parts[1].equals("recipes")) {
                recipes.add(RecipeManager.m_44045_(new ResourceLocation(namespace, rest), readJson(file)));
            } else if (parts[1].equals("loot_tables")) {
                LootTable.load(new ResourceLocation(namespace, rest), readJson(file));
            } else if (parts[1].equals("tags")) {
                for (ResourceKey<? extends Registry<?>> key : tagged) {
                    String folder = TagStore.folder(key) + "/";
                    if (rest.startsWith(folder)) {
                        TagStore.load(key, new ResourceLocation(namespace, rest.substring(folder.length())), readJson(file));
                    }
                }
            }
        });
        Level.RECIPES.m_44024_(recipes);
        AddReloadListenerEvent reload = new AddReloadListenerEvent();
        MinecraftForge.EVENT_BUS.post(reload);
        forEachResource("data", (root, file) -> {
            String rel = root.relativize(file).toString().replace('\\', '/');
            if (!rel.endsWith(".json")) return;
            String namespace = rel.substring(0, rel.indexOf('/'));
            reload.getListeners().forEach((folder, reader) -> {
                String prefix = namespace + "/" + folder + "/";
                if (rel.startsWith(prefix)) {
                    reader.accept(new ResourceLocation(namespace, rel.substring(prefix.length(), rel.length() - 5)), readJson(file));
                }
            });
        });
    }

    private static JsonObject readJson(Path file) {
        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("Could not read " + file, e);
        }
    }

    private interface ResourceVisitor {
        void visit(Path root, Path file);
    }

    /** Walks every class path directory or jar entry under the given resource folder. */
    private static void forEachResource(String folder, ResourceVisitor visitor) {
        try {
            for (URL url : Collections.list(ModLoader.class.getClassLoader().getResources(folder))) {
                URI uri = url.toURI();
                if (uri.getScheme().equals("jar")) {
                    try (FileSystem fs = FileSystems.newFileSystem(uri, Collections.emptyMap())) {
                        walk(fs.getPath(folder), visitor);
                    }
                } else {
                    walk(Path.of(uri), visitor);
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Could not scan " + folder, e);
        }
    }

    private static void walk(Path root, ResourceVisitor visitor) throws IOException {
        try (Stream<Path> files = Files.walk(root)) {
            files.filter(Files::isRegularFile).sorted().forEach(file -> visitor.visit(root, file));
        }
    }

    /** The running server, made with its overworld on first use. */
    public MinecraftServer server() {
        if (server == null) {
            server = new MinecraftServer();
            new ServerLevel(server, Level.OVERWORLD, null);
        }
        return server;
    }

    public ServerLevel overworld() {
        return server().overworld();
    }

    /** Runs the server for the given number of ticks. */
    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) server().tickServer();
    }

    /** JEI as the client loaded it: its categories and recipes (null without JEI or on a server). */
    public PluginLoader jei() {
        return jei;
    }
}
