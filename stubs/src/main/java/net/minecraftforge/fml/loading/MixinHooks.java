// Stand-in for the host's mixin transformer: reads each mod's <modid>.mixins.json and runs the @Inject
// handlers where the base mod's procedures call head or tail.
package net.minecraftforge.fml.loading;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

public final class MixinHooks {
    private static final Map<String, List<Method>> HANDLERS = new HashMap<>();

    static void load(Collection<String> modids) {
        ClassLoader loader = MixinHooks.class.getClassLoader();
        for (String modid : modids) {
            try (InputStream config = loader.getResourceAsStream(modid + ".mixins.json")) {
                if (config == null) continue;
                JsonObject json = new Gson().fromJson(new InputStreamReader(config, StandardCharsets.UTF_8), JsonObject.class);
                // Reads only the mixins array, not the client and server lists of a mixin config.
                for (JsonElement name : json.getAsJsonArray("mixins")) {
                    Class<?> mixin = Class.forName(json.get("package").getAsString() + "." + name.getAsString(), false, loader);
                    for (String target : targets(mixin, loader)) {
                        for (Method handler : mixin.getDeclaredMethods()) {
                            Inject inject = handler.getAnnotation(Inject.class);
                            if (inject == null) continue;
                            handler.setAccessible(true);
                            for (String method : inject.method()) {
                                // Only the first @At counts; keys look like a.B#tick@HEAD, so a
                                // selector matches only the exact name given to head or tail.
                                HANDLERS.computeIfAbsent(key(target, method, inject.at()[0].value()), k -> new ArrayList<>()).add(handler);
                            }
                        }
                    }
                }
            } catch (IOException | ClassNotFoundException exception) {
                throw new IllegalStateException("Cannot apply mixins of " + modid, exception);
            }
        }
    }

    /** The classes named by @Mixin, which is kept only in the class file. */
    public static List<String> targets(Class<?> mixin, ClassLoader loader) throws IOException {
        ClassNode node = new ClassNode();
        try (InputStream bytes = loader.getResourceAsStream(mixin.getName().replace('.', '/') + ".class")) {
            new ClassReader(bytes).accept(node, ClassReader.SKIP_CODE);
        }
        List<String> targets = new ArrayList<>();
        for (AnnotationNode annotation : node.invisibleAnnotations) {
            if (!annotation.desc.equals(Type.getDescriptor(Mixin.class))) continue;
            for (int i = 0; i < annotation.values.size(); i += 2) {
                // Only value is read, so classes named by string in @Mixin's targets are ignored.
                if (annotation.values.get(i).equals("value")) {
                    ((List<?>) annotation.values.get(i + 1)).forEach(type -> targets.add(((Type) type).getClassName()));
                }
            }
        }
        return targets;
    }

    public static CallbackInfo head(Class<?> target, String method, Object... args) {
        // Always cancellable, whatever @Inject's cancellable says, where Mixin refuses a cancel
        // that is not allowed.
        CallbackInfo info = new CallbackInfo(method, true);
        run(key(target.getName(), method, "HEAD"), args, info);
        return info;
    }

    public static <R> CallbackInfoReturnable<R> headReturnable(Class<?> target, String method, Object... args) {
        CallbackInfoReturnable<R> info = new CallbackInfoReturnable<>(method, true);
        run(key(target.getName(), method, "HEAD"), args, info);
        return info;
    }

    public static void tail(Class<?> target, String method, Object... args) {
        run(key(target.getName(), method, "TAIL"), args, new CallbackInfo(method, false));
    }

    private static void run(String key, Object[] args, CallbackInfo info) {
        Object[] withInfo = java.util.Arrays.copyOf(args, args.length + 1);
        withInfo[args.length] = info;
        for (Method handler : HANDLERS.getOrDefault(key, List.of())) {
            try {
                handler.invoke(null, withInfo);
            } catch (InvocationTargetException exception) {
                throw exception.getCause() instanceof RuntimeException runtime ? runtime : new IllegalStateException(exception.getCause());
            } catch (IllegalAccessException exception) {
                throw new IllegalStateException(exception);
            }
            if (info.isCancelled()) return;
        }
    }

    private static String key(String target, String method, String at) {
        return target + "#" + method + "@" + at;
    }
}
