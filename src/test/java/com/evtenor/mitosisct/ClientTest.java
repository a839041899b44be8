/*
 * Checks the client side of the mod: variables synced onto client copies of players, screen
 * textures swapped by TextureOveride, and clone rendering and animation. Helpers find the
 * client-level entity matching a server entity by id, spawn clones by casting ability 113, and
 * render a clone to read the pose and shadow its renderer recorded. Most tests start from mitosis,
 * which joins Steve and Alex and gives Steve the technique.
 */
package com.evtenor.mitosisct;

import static org.junit.jupiter.api.Assertions.*;

import com.evtenor.mitosisct.client.ClientSyncHandler;
import com.evtenor.mitosisct.client.MitosisCloneModel;
import com.evtenor.mitosisct.client.MitosisCloneRenderer;
import com.evtenor.mitosisct.entity.MitosisCloneEntity;
import com.evtenor.mitosisct.init.MitosisEntities;
import com.evtenor.mitosisct.network.MitosisCTModVariables;
import com.mojang.blaze3d.vertex.PoseStack;

import dev.kosmx.playerAnim.api.layered.ModifierLayer;

import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.texture.AbstractTexture;
import net.minecraft.client.renderer.texture.SimpleTexture;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

import org.junit.jupiter.api.Test;

class ClientTest extends GameTest {
    static final String ABI = "textures/screens/abilities.png", ICON = "textures/screens/customtechicon.png";
    /**
     * MOD is the expected screens() string while the Mitosis textures are in place; BASE is the
     * expected string once they are restored.
     */
    static final String MOD = "mitosis_ct:textures/screens/abilities.png mitosis_ct:textures/screens/customtechniqueicon.png";
    static final String BASE = "cursedfate:" + ABI + " cursedfate:" + ICON;
    /**
     * This is the factor the expected pose values are built from; it equals 15/16.
     */
    static final double S = 0.9375;

    static Minecraft mc() { return Minecraft.m_91087_(); }

    static AbstractTexture tex(String path) { return mc().m_91097_().loaded(new ResourceLocation("cursedfate", path)); }

    static String screens() { return tex(ABI) + " " + tex(ICON); }

    /**
     * Returns the client-level entity with e's id, which these tests treat as the client copy of a
     * server entity.
     */
    static Entity copy(Entity e) { return mc().f_91073_.m_6815_(e.m_19879_()); }

    void override(String name, boolean on) {
        MitosisCTModVariables.PlayerVariables v = vars(player(name));
        v.TextureOveride = on;
        // The flag is written on the server side and then synced, so the client reacts the same
        // way it does in play.
        v.syncPlayerVariables(player(name));
    }

    MitosisCloneEntity spawn(int ce) throws Exception {
        List<MitosisCloneEntity> old = clones();
        run("set Steve CursedEnegry " + ce, "set Steve AbilityToCast 113", "tick 1");
        // Passing a chosen ce lets tests make full or imperfect clones. The new clone is the one
        // missing from the list taken before the cast, and orElseThrow fails the test if none
        // appeared.
        return clones().stream().filter(c -> !old.contains(c)).findFirst().orElseThrow();
    }

    static MitosisCloneRenderer renderer(MitosisCloneEntity e) { return (MitosisCloneRenderer) mc().m_91290_().m_114382_(e); }

    static double[] render(MitosisCloneEntity c, float partial) {
        mc().m_91290_().m_114384_(c, 0, 0, 0, 0, partial, new PoseStack(), null, 0);
        // Rendering records the applied pose in lastPose, and that array is returned for
        // comparison.
        return renderer(c).lastPose;
    }

    static float arm(MitosisCloneEntity c, float partial) {
        render(c, partial);
        MitosisCloneModel m = renderer(c).m_7200_();
        // Both arm parts must share the same x rotation, so one value stands for both.
        assertEquals(m.f_102811_.xRot, m.f_103375_.xRot);
        return m.f_102811_.xRot;
    }

    void mitosis() throws Exception { run("join Steve", "join Alex 3 64 3", "/cursedfate SetTechnique Mitosis Steve", "tick 1"); }

    @Test
    void syncCopiesVariablesToClientEntityWithThatId() throws Exception {
        mitosis();
        Entity steve = copy(player("Steve")), alex = copy(player("Alex"));
        assertNotSame(player("Steve"), steve);
        assertEquals("Mitosis", vars(steve).CursedfateTechnique);
        assertTrue(vars(steve).TextureOveride);
        MitosisCTModVariables.PlayerVariables v = vars(player("Alex"));
        v.CursedfateAbilityToCast = 7;
        v.syncPlayerVariables(player("Alex"));
        // Only Alex's copy receives the update and Steve's keeps 0, which shows the sync targets
        // the entity by id.
        assertEquals(7, vars(alex).CursedfateAbilityToCast);
        assertEquals(0, vars(steve).CursedfateAbilityToCast);
        MitosisCTModVariables.PlayerVariables d = new MitosisCTModVariables.PlayerVariables();
        d.CursedfateAbilityToCast = 9;
        // An id that matches no client entity is dropped without touching any copy or the screen
        // textures.
        ClientSyncHandler.handle(999, d);
        assertEquals(0, vars(steve).CursedfateAbilityToCast);
        assertEquals(MOD, screens());
    }

    @Test
    void screenTexturesFollowTextureOveride() throws Exception {
        mitosis();
        AbstractTexture a = tex(ABI);
        assertEquals(MOD, screens());
        assertNotNull(((SimpleTexture) a).pixels);
        override("Steve", true);
        // Turning the override on while it is already on keeps the same texture object.
        assertSame(a, tex(ABI));
        override("Steve", false);
        assertEquals(BASE, screens());
        // Switching off closes the replaced texture and loads a fresh base one. Repeating false
        // later leaves that new texture in place.
        assertTrue(a.closed);
        AbstractTexture b = tex(ABI);
        assertNotNull(((SimpleTexture) b).pixels);
        override("Steve", false);
        assertSame(b, tex(ABI));
    }

    @Test
    void texturesOnlyForLocalPlayerAndRestoreOnlyReplaced() throws Exception {
        run("join Steve", "join Alex");
        override("Alex", true);
        override("Steve", false);
        // Alex's override and Steve's off state load no textures at all, so only the local player
        // drives the swap.
        assertEquals("null null", screens());
        // A texture loaded independently here must survive a false override and be closed only
        // when the Mitosis textures replace it.
        AbstractTexture own = mc().m_91097_().m_118506_(new ResourceLocation("cursedfate", ABI));
        override("Steve", false);
        assertSame(own, tex(ABI));
        assertFalse(own.closed);
        override("Steve", true);
        assertTrue(own.closed);
        assertEquals(MOD, screens());
    }

    @Test
    void rendererScalesFormingAndImperfectClones() throws Exception {
        mitosis();
        MitosisCloneEntity c = spawn(100);
        assertTrue(c.isForming());
        render(c, 0);
        // A freshly forming clone casts a shadow at 0.15 of the full 0.42 radius.
        assertEquals(0.42F * 0.15F, renderer(c).lastShadowRadius, 1e-6);
        // Advances to formation age 11, where e = 0.15625. The pose is interpolated, so for
        // example the y offset is -1.15 * 0.84375 * S.
        run("tick " + (11 - (int) c.formationAge(0)));
        double e = 0.15625;
        assertArrayEquals(new double[]{0, -1.15 * (1 - e) * S, 0, -S * (0.72 + e * 0.28), -S * (0.35 + e * 0.65), S * (0.72 + e * 0.28)},
            render(c, 0), 1e-6);
        assertEquals(0.105, renderer(c).lastShadowRadius, 1e-6);
        run("tick 40");
        // After 40 more ticks forming is over: there is no offset and the scale is S.
        assertArrayEquals(new double[]{0, 0, 0, -S, -S, S}, render(c, 0), 1e-9);
        assertEquals(0.42, renderer(c).lastShadowRadius, 1e-6);
        MitosisCloneEntity weak = spawn(10);
        run("tick 45");
        float s = weak.imperfectionSeverity();
        assertTrue(s > 0.5);
        // Imperfect clones get narrower by 8% and shorter by 12% of their severity. For example, s
        // = 0.6 gives w = S * 0.952, and the shadow shrinks by 16% of s.
        double w = S * (1 - s * 0.08);
        assertArrayEquals(new double[]{0, 0, 0, -w, -S * (1 - s * 0.12), w}, render(weak, 0), 1e-6);
        assertEquals(0.42 * (1 - s * 0.16), renderer(weak).lastShadowRadius, 1e-6);
    }

    @Test
    void skinFromOwnerInfoOrDefaultByUuid() throws Exception {
        run("join Steve");
        MitosisCloneEntity c = MitosisEntities.MITOSIS_CLONE.get().m_20615_(server.m_129783_());
        // With no owner data, the skin falls back to DefaultPlayerSkin.m_118626_().
        assertEquals(DefaultPlayerSkin.m_118626_(), renderer(c).m_5478_(c));
        UUID u = new UUID(0, 1);
        CompoundTag t = new CompoundTag();
        // An owner UUID with no player behind it selects the UUID-based default. The
        // assertNotEquals first shows this differs from the fallback, so the check means
        // something.
        t.m_128362_("MitosisOwnerUuid", u);
        c.m_7378_(t);
        assertNotEquals(DefaultPlayerSkin.m_118626_(), DefaultPlayerSkin.m_118627_(u));
        assertEquals(DefaultPlayerSkin.m_118627_(u), renderer(c).m_5478_(c));
        // Once the UUID is Steve's, the owner's skin location skins/steve is used.
        t.m_128362_("MitosisOwnerUuid", player("Steve").m_20148_());
        c.m_7378_(t);
        assertEquals(new ResourceLocation("minecraft", "skins/steve"), renderer(c).m_5478_(c));
    }

    @Test
    void limbsFollowActionAnimation() throws Exception {
        mitosis();
        for (String n : new String[]{"Steve", "Alex"}) {
            // Both players get an inactive animation layer registered under
            // mitosis_ct:player_animation.
            var layer = ((AbstractClientPlayer) copy(player(n))).animationLayers.get(new ResourceLocation("mitosis_ct", "player_animation"));
            assertInstanceOf(ModifierLayer.class, layer);
            assertFalse(layer.isActive());
        }
        MitosisCloneEntity c = spawn(100);
        c.playRctGiveAnimation();
        assertEquals(0, arm(c, 0));
        run("tick 3");
        // The arm follows animation time: 3 ticks plus a partial of 0.5 reads 3.5.
        assertEquals(3.5F, arm(c, 0.5F));
        // f_102812_ is not driven by this animation and stays 0.
        assertEquals(0, renderer(c).m_7200_().f_102812_.xRot);
    }

    @Test
    void animationRestartsEndsAndDropsWithClone() throws Exception {
        mitosis();
        MitosisCloneEntity c = spawn(100), idle = spawn(100);
        c.playRctGiveAnimation();
        arm(c, 0);
        run("tick 3");
        assertEquals(3, arm(c, 0));
        // Replaying restarts from 0, so at a partial of 0.25 the arm reads 0.25.
        c.playRctGiveAnimation();
        assertEquals(0.25F, arm(c, 0.25F));
        run("tick 2");
        assertEquals(2, arm(c, 0));
        // Switching to the attack animation brings this arm reading back to 0.
        c.playAttackAnimation();
        assertEquals(0, arm(c, 0));
        c.playRctGiveAnimation();
        arm(c, 0);
        // After 34 ticks the animation has ended, actionAnimationTicks is 0, and the arm rests at
        // 0.
        run("tick 34");
        assertEquals(0, c.actionAnimationTicks());
        assertEquals(0, arm(c, 0.5F));
        mc().f_91073_.m_7967_(c);
        mc().f_91073_.m_7967_(idle);
        c.playRctGiveAnimation();
        arm(c, 0);
        run("tick 3");
        arm(idle, 0);
        assertEquals(3, arm(c, 0));
        // Once m_146870_ is called, c's animation state is dropped, so rendering idle and then c
        // gives 0.
        c.m_146870_();
        arm(idle, 0);
        assertEquals(0, arm(c, 0));
    }
}
