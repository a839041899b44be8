// Stand-in console: starts the integrated stand-in game with every mod on the classpath and reads
// lines from standard input (see README).
package net.minecraft.server;

import com.evtenor.mitosisct.entity.MitosisCloneEntity;

import cursedfate.network.CursedfateModVariables;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.StringJoiner;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.AbstractTexture;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.capabilities.ICapabilitySerializable;
import net.minecraftforge.fml.loading.ModLoader;

public final class Main {
    private static final String[] SCREENS = {"abilities.png", "customtechicon.png"};
    private final MinecraftServer server;

    public Main(MinecraftServer server) {
        this.server = server;
    }

    /** Loads the mods once, then starts a fresh client and integrated server. */
    public static MinecraftServer start() {
        ModLoader.load(Dist.CLIENT);
        new Minecraft();
        return new MinecraftServer();
    }

    public static void main(String[] args) throws Exception {
        Main console = new Main(start());
        System.out.println("Stand-in game started. Type lines; end of input stops it.");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            if (line.isBlank() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            try {
                console.run(line.trim());
            } catch (RuntimeException exception) {
                System.out.println("! " + exception);
            }
        }
    }

    public void run(String line) throws Exception {
        String[] words = line.split("\\s+");
        if (line.startsWith("/")) {
            server.m_129892_().m_230957_(server.m_129893_(), line);
            return;
        }
        switch (words[0]) {
            case "join" -> server.m_6846_().join(words[1], number(words, 2, 0.5), number(words, 3, 64), number(words, 4, 0.5));
            case "as" -> server.m_129892_().m_230957_(player(words[1]).m_20203_(), line.substring(line.indexOf('/')));
            case "look" -> look(player(words[1]), number(words, 2, 0), number(words, 3, 0), number(words, 4, 0));
            case "move" -> player(words[1]).m_6021_(number(words, 2, 0), number(words, 3, 0), number(words, 4, 0));
            case "sneak" -> player(words[1]).m_20260_(words[2].equals("on"));
            case "attack" -> {
                ServerPlayer player = player(words[1]);
                Entity target = server.m_129783_().m_6815_(Integer.parseInt(words[2]));
                if (target == null) throw new IllegalArgumentException("No entity " + words[2]);
                target.m_6469_(player.m_269291_().m_269075_(player), Float.parseFloat(words[3]));
            }
            case "set" -> set(player(words[1]), words[2], words[3]);
            case "hover" -> {
                ServerPlayer player = player(words[1]);
                procedure("SetAbilityToBind" + words[2]).getMethod("execute", Entity.class).invoke(null, player);
                for (int lineNumber = 1; lineNumber <= 4; lineNumber++) {
                    Object text = procedure("AbilityReturnDescrision").getMethod("execute", Entity.class, double.class)
                        .invoke(null, player, (double) lineNumber);
                    if (text != null && !text.toString().isEmpty()) System.out.println("  " + text);
                }
            }
            case "click" -> {
                ServerPlayer player = player(words[1]);
                procedure("ButtonAbilityClick" + words[2]).getMethods()[0]
                    .invoke(null, player.m_9236_(), player.m_20185_(), player.m_20186_(), player.m_20189_(), player);
            }
            case "tick" -> {
                for (int i = 0, n = words.length > 1 ? Integer.parseInt(words[1]) : 1; i < n; i++) server.tickServer();
            }
            case "status" -> status();
            default -> System.out.println("Unknown line: " + line);
        }
    }

    private ServerPlayer player(String name) {
        ServerPlayer player = server.m_6846_().m_11255_(name);
        if (player == null) throw new IllegalArgumentException("No player " + name);
        return player;
    }

    private static double number(String[] words, int index, double fallback) {
        return words.length > index ? Double.parseDouble(words[index]) : fallback;
    }

    private static Class<?> procedure(String name) throws ClassNotFoundException {
        return Class.forName("cursedfate.procedures." + name + "Procedure");
    }

    private static void look(Entity player, double x, double y, double z) {
        double dx = x - player.m_20185_();
        double dy = y - player.m_146892_().f_82480_;
        double dz = z - player.m_20189_();
        player.m_146922_((float) Math.toDegrees(Math.atan2(-dx, dz)));
        player.m_146926_((float) -Math.toDegrees(Math.atan2(dy, Math.sqrt(dx * dx + dz * dz))));
    }

    private static void set(ServerPlayer player, String name, String value) throws ReflectiveOperationException {
        CursedfateModVariables.PlayerVariables vars = CursedfateModVariables.get(player);
        Field field = vars.getClass().getField(name);
        if (field.getType() == double.class) field.setDouble(vars, Double.parseDouble(value));
        else if (field.getType() == boolean.class) field.setBoolean(vars, Boolean.parseBoolean(value));
        else field.set(vars, value);
        vars.syncPlayerVariables(player);
    }

    private void status() throws ReflectiveOperationException {
        System.out.println("time " + server.m_129783_().m_46467_());
        Minecraft client = Minecraft.m_91087_();
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            CursedfateModVariables.PlayerVariables base = CursedfateModVariables.get(player);
            StringJoiner bound = new StringJoiner(",", "{", "}");
            for (int slot = 1; slot <= 22; slot++) {
                double id = (double) CursedfateModVariables.PlayerVariables.class.getField("AbilityNum" + slot).get(base);
                if (id != 0) bound.add(slot + ":" + (int) id);
            }
            System.out.printf("player %s id=%d pos=%s health=%.1f/%.1f effects=%s CE=%.1f Technique=\"%s\" Menu=\"%s\" AbilityToBind=%d bound=%s%n",
                player.m_6302_(), player.m_19879_(), player.m_20182_(), player.m_21223_(), player.m_21233_(),
                player.m_21220_(), base.CursedEnegry, base.Technique, base.Menu, (int) base.AbilityToBind, bound);
            System.out.println("  server " + variables(player));
            Entity copy = client.f_91073_.m_6815_(player.m_19879_());
            if (copy != null) System.out.println("  client " + variables(copy));
        }
        StringJoiner screens = new StringJoiner(", ", "screens ", "");
        for (String screen : SCREENS) {
            AbstractTexture texture = client.m_91097_().loaded(new ResourceLocation("cursedfate", "textures/screens/" + screen));
            screens.add(screen + " <- " + (texture == null ? "not loaded" : texture));
        }
        System.out.println(screens);
        for (Entity entity : server.m_129783_().entities()) {
            if (!(entity instanceof LivingEntity living) || entity instanceof ServerPlayer) continue;
            System.out.printf("%s id=%d pos=%s health=%.1f/%.1f", entity.m_6095_().id, entity.m_19879_(), entity.m_20182_(),
                living.m_21223_(), living.m_21233_());
            if (entity instanceof MitosisCloneEntity clone) {
                System.out.printf(" owner=%s formation=%.0f/44 imperfection=%.2f action=%d massActive=%s",
                    clone.ownerName(), clone.formationAge(0.0F), clone.imperfectionSeverity(), clone.actionAnimation(),
                    clone.isMassDuplicationActive());
            }
            if (entity instanceof Mob mob) {
                System.out.print(" target=" + (mob.m_5448_() == null ? "none" : mob.m_5448_().m_6302_()));
            }
            System.out.println();
        }
    }

    private static String variables(Entity entity) {
        StringJoiner out = new StringJoiner(" ");
        entity.capabilities().forEach((key, provider) -> {
            if (provider instanceof ICapabilitySerializable<?> serializable) {
                Tag tag = serializable.serializeNBT();
                out.add(key + "=" + tag);
            }
        });
        return out.toString();
    }
}
