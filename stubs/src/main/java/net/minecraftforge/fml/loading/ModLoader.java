// Stand-in for Forge's mod loading: finds, constructs and sets up every mod on the classpath, once.
package net.minecraftforge.fml.loading;

import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Stream;

import net.minecraft.locale.Language;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.RegisterCapabilitiesEvent;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.RegisterEvent;

public final class ModLoader {
    private static final Map<String, IEventBus> MOD_BUSES = new TreeMap<>();
    private static Dist dist;

    public static Dist dist() {
        return dist;
    }

    /** Loads the mods on the given side; a second call does nothing. */
    public static synchronized void load(Dist side) {
        if (dist != null) return;
        dist = side;
        List<Class<?>> classes = scan();
        Map<String, Class<?>> mods = new TreeMap<>();
        for (Class<?> type : classes) {
            Mod mod = type.getAnnotation(Mod.class);
            // Mods come from @Mod alone and go in id order, not the dependency order Forge reads
            // from mods.toml.
            if (mod != null) mods.put(mod.value(), type);
        }
        mods.forEach((modid, type) -> {
            IEventBus bus = new EventBus();
            MOD_BUSES.put(modid, bus);
            new FMLJavaModLoadingContext(bus);
            for (Class<?> subscriber : classes) {
                Mod.EventBusSubscriber marker = subscriber.getAnnotation(Mod.EventBusSubscriber.class);
                // An empty modid matches no mod here, so such a subscriber is skipped; Forge gives
                // it the mod of its file.
                if (marker == null || !marker.modid().equals(modid) || !Arrays.asList(marker.value()).contains(side)) continue;
                (marker.bus() == Mod.EventBusSubscriber.Bus.MOD ? bus : MinecraftForge.EVENT_BUS).register(subscriber);
            }
            try {
                var constructor = type.getDeclaredConstructor();
                constructor.setAccessible(true);
                constructor.newInstance();
            } catch (ReflectiveOperationException exception) {
                throw new IllegalStateException("Cannot construct mod " + modid, exception);
            }
        });
        // RegisterEvent is posted once, not once per registry as in Forge.
        postToMods(new RegisterEvent());
        postToMods(new EntityAttributeCreationEvent());
        postToMods(new RegisterCapabilitiesEvent());
        postToMods(new FMLCommonSetupEvent());
        if (side == Dist.CLIENT) {
            postToMods(new FMLClientSetupEvent());
            postToMods(new EntityRenderersEvent.RegisterRenderers());
        }
        List<String> namespaces = new ArrayList<>(mods.keySet());
        namespaces.add("minecraft");
        Language.load(new java.util.HashSet<>(namespaces));
        // Injections load last, so head and tail run no handlers during construction or setup.
        MixinHooks.load(mods.keySet());
    }

    private static void postToMods(Event event) {
        MOD_BUSES.values().forEach(bus -> bus.post(event));
    }

    /** Every class under a classpath root that holds META-INF/mods.toml, loaded without running it. */
    private static List<Class<?>> scan() {
        List<Class<?>> classes = new ArrayList<>();
        ClassLoader loader = ModLoader.class.getClassLoader();
        try {
            for (URL url : Collections.list(loader.getResources("META-INF/mods.toml"))) {
                Path root = Path.of(url.toURI()).getParent().getParent();
                try (Stream<Path> files = Files.walk(root)) {
                    for (Path file : (Iterable<Path>) files.filter(path -> path.toString().endsWith(".class"))::iterator) {
                        String name = root.relativize(file).toString().replace(file.getFileSystem().getSeparator(), ".");
                        classes.add(Class.forName(name.substring(0, name.length() - ".class".length()), false, loader));
                    }
                }
            }
        } catch (IOException | URISyntaxException | ClassNotFoundException exception) {
            throw new IllegalStateException(exception);
        }
        return classes;
    }
}
