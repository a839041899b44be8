/*
 * Exercises the Mitosis technique through console lines, commands at chosen permission levels and
 * posted Forge events, then checks the base mod's variables and this mod's on each server player
 * and, through client, on its client entity. Most tests run tick 1 before asserting, since the
 * per-tick handlers are expected to do the mirroring, casting, repairs and reapplication.
 */
package com.evtenor.mitosisct;

import static org.junit.jupiter.api.Assertions.*;

import com.evtenor.mitosisct.network.MitosisCTModVariables;
import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.event.entity.player.PlayerEvent;

import org.junit.jupiter.api.Test;

class TechniqueTest extends GameTest {
    /**
     * SET ends in a space so a name can follow, as in /cursedfate SetTechnique Mitosis Alex.
     */
    static final String T = "Mitosis", SET = "/cursedfate SetTechnique Mitosis ";

    static Entity client(Entity p) {
        return Minecraft.m_91087_().f_91073_.m_6815_(p.m_19879_());
    }

    ServerPlayer grant(String n) throws Exception {
        run("join " + n, SET + n);
        return player(n);
    }

    /**
     * The same player reaches the logged-in handlers 400 times in a row, so per-login work runs
     * that often.
     */
    static void login(Player p) {
        for (int i = 0; i < 400; i++) MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(p));
    }

    List<String> as(int level, String cmd) {
        List<String> out = new ArrayList<>();
        CommandSource src = new CommandSource() {
            public void m_213846_(Component c) { out.add(c.getString()); }
            public boolean m_6999_() { return true; }
            public boolean m_7028_() { return true; }
            public boolean m_6102_() { return true; }
        };
        // The source is named T, which is why Steve later sees the broadcast as [T: ...].
        server.m_129892_().m_230957_(new CommandSourceStack(src, Vec3.f_82478_, new Vec2(0, 0), server.m_129783_(),
            level, "T", Component.m_237113_("T"), server, null), cmd);
        return out;
    }

    @Test
    void commandGrantsMitosis() throws Exception {
        run("join Steve", "join Alex", "as Steve " + SET + "Alex");
        ServerPlayer s = player("Steve"), a = player("Alex");
        assertTrue(s.messages.contains("Set Alex's technique to Mitosis"));
        assertEquals("", base(s).Technique);
        assertEquals(T, base(a).Technique);
        // Server and client copies must match, so the grant has to reach the client too.
        for (var v : List.of(vars(a), vars(client(a)))) {
            assertEquals(T, v.NewTechnique);
            assertEquals(T, v.CursedfateTechnique);
            assertTrue(v.TextureOveride);
        }
        var b = base(a);
        assertEquals(List.of(T, "Clone Attack", "Clone Slam", "Clone Grab", "Clone RCT", "Mass Duplication"), List.of(
            b.MenuAbilityName1, b.MenuAbilityName2, b.MenuAbilityName3, b.MenuAbilityName4, b.MenuAbilityName5, b.MenuAbilityName6));
        assertEquals(List.of(0.0, 2.0, 2.0, 2.0, 0.0, 0.0), List.of(b.MenuAbilityChantFlow1, b.MenuAbilityChantFlow2,
            b.MenuAbilityChantFlow3, b.MenuAbilityChantFlow4, b.MenuAbilityChantFlow5, b.MenuAbilityChantFlow6));
    }

    @Test
    void commandNeedsLevelTwoAndAKnownPlayer() throws Exception {
        // Level 1 and Alex's own attempt change nothing; level 2 is the first level shown to work.
        run("join Steve", "join Alex", "as Alex " + SET + "Alex");
        ServerPlayer a = player("Alex");
        as(1, SET + "Alex");
        assertEquals("", base(a).Technique);
        // An ungranted player's CursedfateTechnique is expected to be two quote characters, not an
        // empty string.
        assertEquals("\"\"", vars(a).CursedfateTechnique);
        assertEquals(List.of("Player not found"), as(2, SET + "Nobody"));
        assertEquals(List.of("Set Alex's technique to Mitosis"), as(2, SET + "Alex"));
        assertEquals(T, base(a).Technique);
        assertTrue(player("Steve").messages.contains("[T: Set Alex's technique to Mitosis]"));
    }

    @Test
    void loginReappliesSavedTechniqueNextTick() throws Exception {
        run("join Steve", "join Alex", "join Bob");
        ServerPlayer s = player("Steve"), a = player("Alex"), b = player("Bob");
        assertEquals(T, vars(client(s)).NewTechnique);
        // Three routes back: Steve's stored name padded with spaces and quotes, Alex's
        // mitosisTechniqueActive flag alone, and Bob's stored name beside a base Technique already
        // set to Limitless.
        vars(s).CursedfateTechnique = " \"Mitosis\" ";
        a.getPersistentData().m_128379_("mitosisTechniqueActive", true);
        vars(b).CursedfateTechnique = T;
        base(b).Technique = "Limitless";
        for (Player p : List.of(s, a, b)) login(p);
        // Login alone sets only Steve's TextureOveride, not even that for Alex's flag; the
        // techniques arrive on the next tick, and Bob keeps Limitless.
        assertEquals("", base(s).Technique);
        assertTrue(vars(s).TextureOveride);
        assertFalse(vars(a).TextureOveride);
        run("tick 1");
        assertEquals(T, base(s).Technique);
        assertEquals(T, base(a).Technique);
        assertEquals("Limitless", base(b).Technique);
    }

    @Test
    void tickMirrorsBaseVariablesAndSyncsOnChange() throws Exception {
        ServerPlayer s = grant("Steve");
        s.getPersistentData().m_128379_("mitosisSimpleCheck", true);
        run("set Steve AbilityToCast 5", "tick 1");
        var v = vars(s);
        assertEquals(5, v.CursedfateAbilityToCast);
        // InnateMenuOpened is mirrored as the text false.
        assertEquals("false", v.Cursedfateinnatemenuopened);
        assertFalse(s.getPersistentData().m_128471_("mitosisSimpleCheck"));
        var c = vars(client(s));
        assertEquals(5, c.CursedfateAbilityToCast);
        // A change on the client copy alone survives a tick, so nothing is resent while server
        // values stay the same; the Technique change then resends the whole set, restoring 5.
        c.CursedfateAbilityToCast = -1;
        run("tick 1");
        assertEquals(-1, c.CursedfateAbilityToCast);
        run("set Steve Technique Limitless", "tick 1");
        assertEquals("Limitless", c.CursedfateTechnique);
        assertEquals(5, c.CursedfateAbilityToCast);
    }

    @Test
    void castRunsAbilityInHeldOrFallbackSlot() throws Exception {
        ServerPlayer s = grant("Steve");
        // From 1000 energy, casting 113 held in slot 9 spawns a clone, costs 500 and sets slot 9's
        // cooldown to 4.
        run("set Steve CursedEnegry 1000", "set Steve AbilityNumHeld 9", "set Steve AbilityToCast 113", "tick 1");
        assertEquals(1, clones().size());
        assertEquals(500, base(s).CursedEnegry);
        assertEquals(4, base(s).abilitycooldown9);
        // Held slot 23 lies past the 22 slots, so the cast falls back to slot 6, matching 118
        // minus 112 in the SetAbility numbering, and costs 250 of the 500 left.
        run("set Steve AbilityNumHeld 23", "set Steve AbilityToCast 118", "tick 1");
        assertEquals(6, s.getPersistentData().m_128451_("mitosisCastingSlot"));
        assertEquals(75, base(s).abilitycooldown6);
        assertEquals(250, base(s).CursedEnegry);
    }

    @Test
    void rerollIsClearedAndTechniqueReapplied() throws Exception {
        ServerPlayer s = grant("Steve");
        run("join Alex", "set Alex RerollCustomCT true", "tick 1");
        assertTrue(base(player("Alex")).RerollCustomCT);
        base(s).Technique = "";
        // Reapplication may take up to 400 ticks, but each tick before it must clear
        // RerollCustomCT.
        for (int i = 0; i < 400 && base(s).Technique.isEmpty(); i++) {
            vars(s).CursedfateTechnique = T;
            run("set Steve RerollCustomCT true", "tick 1");
            assertFalse(base(s).RerollCustomCT);
        }
        assertEquals(T, base(s).Technique);
    }

    @Test
    void losingMitosisDiscardsClonesAndFlag() throws Exception {
        ServerPlayer s = grant("Steve");
        run("set Steve CursedEnegry 400", "set Steve AbilityToCast 113", "tick 1");
        assertTrue(s.getPersistentData().m_128471_("mitosisTechniqueActive"));
        assertEquals(1, clones().size());
        // Another NewTechnique is enough for the next tick to remove the clone and clear the flag.
        vars(s).NewTechnique = "Other";
        run("tick 1");
        assertTrue(clones().isEmpty());
        assertFalse(s.getPersistentData().m_128471_("mitosisTechniqueActive"));
    }

    @Test
    void openMenuReassertsNamesAndRepairsFlows() throws Exception {
        ServerPlayer s = grant("Steve");
        var b = base(s);
        b.MenuAbilityName1 = "";
        b.AbilityNum3 = 115;
        b.AbilityNum5 = 113;
        b.AbilityChantFlow5 = 2;
        b.AbilityNum7 = 42;
        b.AbilityChantFlow7 = 1;
        vars(s).TextureOveride = false;
        run("tick 1");
        assertEquals(List.of("", "", 0.0), List.of(b.MenuAbilityName1, b.Menu, b.AbilityChantFlow3));
        assertFalse(vars(s).TextureOveride);
        // Only with the menu open are name, Menu and flows repaired, each flow from the menu slot
        // of its id: 115 is slot 3 with 2.0, 113 slot 1 with 0.0, and 42 matches none, keeping
        // 1.0.
        run("set Steve InnateMenuOpened true", "tick 1");
        assertEquals(List.of(T, "Innate"), List.of(b.MenuAbilityName1, b.Menu));
        assertTrue(vars(s).TextureOveride);
        assertEquals(List.of(2.0, 0.0, 1.0), List.of(b.AbilityChantFlow3, b.AbilityChantFlow5, b.AbilityChantFlow7));
    }

    @Test
    void variablesPersistRespawnAndReachClients() throws Exception {
        ServerPlayer s = grant("Steve");
        vars(s).CursedfateAbilityToCast = 7;
        vars(s).Cursedfateinnatemenuopened = "true";
        var c = vars(client(s));
        c.NewTechnique = "x";
        // Another player joining resends Steve's variables, replacing the client's x; so does a
        // dimension change.
        run("join Alex");
        assertEquals(T, c.NewTechnique);
        c.NewTechnique = "x";
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(s));
        assertEquals(T, c.NewTechnique);
        String saved = vars(s).writeNBT().toString();
        // A player restored from Steve's saved entity data, the one m_11236_(s, false) returns and
        // its client copy must all match the saved NBT.
        ServerPlayer loaded = new ServerPlayer(server, server.m_129783_(), s.m_36316_());
        loaded.m_20258_(s.m_20240_(new CompoundTag()));
        ServerPlayer r = server.m_6846_().m_11236_(s, false);
        for (Entity p : List.of(loaded, r, client(r))) assertEquals(saved, vars(p).writeNBT().toString());
        // A FakePlayer gets no capability from this mod.
        assertFalse(new FakePlayer(server.m_129783_(), new GameProfile(UUID.randomUUID(), "F"))
            .getCapability(MitosisCTModVariables.PLAYER_VARIABLES_CAPABILITY, null).isPresent());
    }
}
