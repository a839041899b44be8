/*
 * Exercises the clone command abilities 114 to 118 on the server: attack, slam, grab, RCT and mass
 * duplication. setup gives Steve Mitosis, spawns n clones with energy ce, waits for them to form,
 * and aims Steve at Alex. cast then fires one ability and checks the energy drained, the cooldown
 * set and that AbilityToCast was cleared. Refused or failed casts are expected to drain 0 and
 * leave a cooldown of 1.
 */
package com.evtenor.mitosisct;

import static org.junit.jupiter.api.Assertions.*;

import com.evtenor.mitosisct.entity.MitosisCloneEntity;
import com.evtenor.mitosisct.helpers.MitosisAbilityHandler;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

import org.junit.jupiter.api.Test;

class CloneCommandTest extends GameTest {
    ServerPlayer s, a;

    void setup(int n, int ce) throws Exception {
        run("join Steve", "join Alex 0.5 64 6.5", "/cursedfate SetTechnique Mitosis Steve", "tick 1");
        // Each spawn gets a fresh ce, so a small ce gives weaker clones. The tick 5 separates the
        // spawns.
        for (int i = 0; i < n; i++) run("set Steve CursedEnegry " + ce, "set Steve AbilityToCast 113", "tick 5");
        // Waits 45 ticks for forming to finish, refills energy to 1000 and points Steve at Alex.
        run("tick 45", "set Steve CursedEnegry 1000", "look Steve 0.5 65 6.5");
        s = player("Steve");
        a = player("Alex");
    }

    void cast(int id, double drain, double cooldown) throws Exception {
        double ce = base(s).CursedEnegry;
        run("set Steve AbilityToCast " + id, "tick 1");
        assertEquals(drain, ce - base(s).CursedEnegry, 1e-6, "drain " + id);
        // The id is shifted by 112 to find the field, so 114 reads abilitycooldown2 and 118 reads
        // abilitycooldown6.
        assertEquals(cooldown, cd(s, id), "cooldown " + id);
        assertEquals(0, base(s).AbilityToCast);
    }

    static double cd(Entity e, int id) throws Exception {
        return base(e).getClass().getField("abilitycooldown" + (id - 112)).getDouble(base(e));
    }

    float firstLoss() throws Exception {
        float h = a.m_21223_();
        // Polls for up to 80 ticks until Alex's m_21223_ value first changes, then returns the
        // drop, or 0 if it never changed.
        for (int i = 0; i < 80 && a.m_21223_() == h; i++) run("tick 1");
        return h - a.m_21223_();
    }

    static void multiple(float loss, float unit) {
        // Passes when loss is a positive whole multiple of unit within 1e-3. For example, 11 with
        // a unit of 5.5 passes, but 8 fails because it gives about 1.45.
        assertTrue(loss > 0 && Math.abs(loss / unit - Math.round(loss / unit)) < 1e-3, "" + loss);
    }

    void targets(Entity t) {
        assertFalse(clones().isEmpty());
        clones().forEach(c -> assertSame(t, c.m_5448_()));
    }

    void effect(MobEffect e, int amp, int min, int max) {
        MobEffectInstance i = a.m_21124_(e);
        assertEquals(amp, i.m_19564_());
        assertTrue(i.m_19557_() >= min && i.m_19557_() <= max, "" + i);
    }

    @Test
    void cloneAttackSendsClonesAndLaterClonesInherit() throws Exception {
        setup(2, 1000);
        run("look Steve 1.1 65 6.5");
        // Attack drains 60 and sets cooldown 8, after which every clone targets Alex.
        cast(114, 60, 8);
        targets(a);
        run("set Steve AbilityToCast 113", "tick 1");
        // A clone spawned after the order also targets Alex, because it inherits the order.
        assertEquals(3, clones().size());
        targets(a);
        float loss = firstLoss();
        // Each strike takes 5.5, so the first drop is a multiple of 5.5.
        multiple(loss, 5.5F);
        run("tick 40");
        assertTrue(a.m_21223_() < 20 - loss);
    }

    @Test
    void imperfectCloneStrikesWeaker() throws Exception {
        setup(1, 2);
        cast(114, 60, 8);
        // A clone made with 2 energy strikes for 0.28 of 5.5, which is 1.54.
        assertEquals(0.28F * 5.5F, firstLoss(), 1e-4);
    }

    @Test
    void cloneSlamDamagesAroundImpactAndCostsClones() throws Exception {
        setup(2, 1000);
        run("look Steve 0.5 64 3.5");
        cast(115, 120, 18);
        run("tick 30");
        assertTrue(a.m_21223_() < 20 && a.m_21223_() > 0);
        // After the impact, both checked components of Alex's m_20184_() come out positive.
        assertTrue(a.m_20184_().f_82481_ > 0 && a.m_20184_().f_82480_ > 0);
        // The slam costs the clones: every clone's m_21223_ ends at 96.
        clones().forEach(c -> assertEquals(96, c.m_21223_(), 1e-4));
    }

    @Test
    void cloneGrabWeakensTarget() throws Exception {
        setup(2, 1000);
        cast(116, 80, 14);
        targets(a);
        // Without Flow, grab gives f_19597_ at amplifier 2 and f_19613_ at amplifier 1 for 98 to
        // 100 ticks, and no f_19599_.
        effect(MobEffects.f_19597_, 2, 98, 100);
        effect(MobEffects.f_19613_, 1, 98, 100);
        assertNull(a.m_21124_(MobEffects.f_19599_));
    }

    @Test
    void cloneRctHealsTargetOrSelf() throws Exception {
        setup(2, 1000);
        // Steve hits Alex for 18, so the heal can be measured from a low starting value of 2.
        run("set Steve RCTUnlocked true", "attack Steve " + a.m_19879_() + " 18");
        cast(117, 150, 25);
        // Alex rises from 2 by 6 + 5 * sqrt(2).
        assertEquals(2 + 6 + 5 * Math.sqrt(2), a.m_21223_(), 1e-4);
        effect(MobEffects.f_19605_, 0, 58, 60);
        clones().forEach(c -> assertEquals(MitosisCloneEntity.ACTION_RCT_GIVE, c.actionAnimation()));
        for (int i = 0; i < 2; i++) run("set Steve CursedEnegry 1000", "set Steve AbilityToCast 113", "tick 1");
        // RCT is locked here but the RCT flag is set, with Output 35 and InnateMastery 45.
        // Sneaking Steve, hit by Alex for 19, is the one healed. Four clones now push the drain to
        // 261 and the cooldown to 42.
        run("set Steve CursedEnegry 1000", "set Steve RCTUnlocked false", "set Steve RCT true", "set Steve Output 35",
            "set Steve InnateMastery 45", "sneak Steve on", "attack Alex " + s.m_19879_() + " 19");
        cast(117, 261, 42);
        // Steve rises from 1 by 6 + 10 + 1 + 1 and gets f_19605_ at amplifier 1.
        assertEquals(1 + 6 + 10 + 1 + 1, s.m_21223_(), 1e-4);
        assertEquals(1, s.m_21124_(MobEffects.f_19605_).m_19564_());
    }

    @Test
    void massDuplicationSplitsKilledClones() throws Exception {
        setup(2, 1000);
        cast(118, 250, 75);
        // Mass duplication lasts 1200 ticks from the cast, and that end time is recorded on the
        // owner and on every clone.
        long until = server.m_129783_().m_46467_() + 1200;
        assertEquals(until, MitosisAbilityHandler.activeMassUntil(s));
        clones().forEach(c -> assertTrue(c.massDuplicationUntil() == until && c.isMassDuplicationActive()));
        run("attack Alex " + clones().get(0).m_19879_() + " 500");
        // A clone killed during mass duplication splits, so two clones become three.
        assertEquals(3, clones().size());
    }

    @Test
    void noClonesOrNoTargetDrainsNothing() throws Exception {
        // With no clones, every ability fails with no drain and a cooldown of 1. One clone is then
        // added so that aiming alone can be tested.
        setup(0, 0);
        run("set Steve RCTUnlocked true");
        for (int id = 114; id <= 118; id++) cast(id, 0, 1);
        run("set Steve CursedEnegry 1000", "set Steve AbilityToCast 113", "tick 1", "set Steve CursedEnegry 1000");
        // Looking away from Alex leaves the targeted abilities with no target.
        run("look Steve 0.5 65 -6");
        for (int id : new int[] {114, 116, 117}) cast(id, 0, 1);
        // Alex below the aimed point gives attack no target. At z 30.5 grab fails while attack
        // still reaches, and at z 37.5 attack fails too.
        run("move Alex 0.5 50 6.5", "look Steve 0.5 51 6.5");
        cast(114, 0, 1);
        run("move Alex 0.5 64 30.5", "look Steve 0.5 65 30.5");
        cast(116, 0, 1);
        cast(114, 60, 8);
        run("move Alex 0.5 64 37.5", "look Steve 0.5 65 37.5");
        cast(114, 0, 1);
    }

    @Test
    void tooLittleEnergyDrainsNothing() throws Exception {
        setup(2, 1000);
        // With Output 100, costs exceed the 100 energy Steve holds, so each cast is refused and
        // neither Alex nor the clones are affected.
        run("set Steve RCTUnlocked true", "set Steve Output 100", "set Steve CursedEnegry 100", "look Steve 0.5 64 3.5");
        cast(115, 0, 1);
        run("look Steve 0.5 65 6.5");
        for (int id : new int[] {114, 116, 117, 118}) cast(id, 0, 1);
        assertTrue(a.m_21124_(MobEffects.f_19597_) == null && a.m_21223_() == 20);
        clones().forEach(c -> assertNull(c.m_5448_()));
        run("set Steve CursedEnegry 1000");
        // With Output 100 still set, the attack drains 120 instead of 60.
        cast(114, 120, 8);
    }

    @Test
    void castCannotReenterAndRunsOnServerOnly() throws Exception {
        setup(2, 1000);
        // While mitosisSimpleCheck is set, the cast is held: energy and AbilityToCast stay
        // unchanged until the flag is cleared.
        s.getPersistentData().m_128379_("mitosisSimpleCheck", true);
        run("set Steve AbilityToCast 114", "tick 1");
        assertEquals(1000, base(s).CursedEnegry);
        assertEquals(114, base(s).AbilityToCast);
        s.getPersistentData().m_128379_("mitosisSimpleCheck", false);
        run("tick 1");
        assertEquals(940, base(s).CursedEnegry);
        // On the client copy, cloneGrab does nothing: AbilityToCast stays 116 and no cooldown is
        // set.
        Player copy = (Player) Minecraft.m_91087_().f_91073_.m_6815_(s.m_19879_());
        base(copy).AbilityToCast = 116;
        copy.getPersistentData().m_128405_("mitosisCastingSlot", 4);
        MitosisAbilityHandler.cloneGrab(copy);
        assertEquals(116, base(copy).AbilityToCast);
        assertEquals(0, cd(copy, 116));
    }

    @Test
    void slamWithoutLandingDrainsNothing() throws Exception {
        setup(2, 1000);
        // Aiming far upward gives the slam no landing point, so it drains nothing.
        run("look Steve 0.5 200 0.6");
        cast(115, 0, 1);
        run("look Steve 0.5 65 6.5");
        cast(114, 60, 8);
    }

    @Test
    void lockedRctOnlyTellsThePlayer() throws Exception {
        setup(2, 1000);
        run("attack Steve " + a.m_19879_() + " 10");
        cast(117, 0, 1);
        // Locked RCT only sends the message: Alex stays at 10, gets no f_19605_, and no clone
        // plays an animation.
        assertEquals("Reverse Cursed Technique is not unlocked.", s.messages.get(s.messages.size() - 1));
        assertEquals(10, a.m_21223_());
        assertNull(a.m_21124_(MobEffects.f_19605_));
        clones().forEach(c -> assertEquals(0, c.actionAnimation()));
    }

    @Test
    void flowVariants() throws Exception {
        setup(2, 1000);
        run("set Steve Flow true", "move Alex 0.5 64 7", "look Steve 0.5 64 1.5");
        // Flow raises the slam cooldown to 24 and reaches Alex at z 7 from an aim at z 1.5. The
        // same slam without Flow leaves Alex unchanged.
        cast(115, 120, 24);
        run("tick 30");
        float h = a.m_21223_();
        assertTrue(h < 20);
        run("set Steve Flow false", "set Steve CursedEnegry 1000");
        cast(115, 120, 18);
        run("tick 30");
        assertEquals(h, a.m_21223_());
        run("set Steve Flow true", "set Steve CursedEnegry 1000", "look Steve 0.5 65 7");
        // Alex's m_5997_(1, 1, 1) is called first, so the zero vector checked below comes from the
        // grab itself.
        a.m_5997_(1, 1, 1);
        cast(116, 80, 18);
        effect(MobEffects.f_19597_, 10, 68, 70);
        effect(MobEffects.f_19613_, 3, 68, 70);
        effect(MobEffects.f_19599_, 6, 68, 70);
        assertEquals(0, a.m_20184_().m_82556_());
        // The Flow attack raises the cooldown to 12 and strikes in multiples of 3.
        cast(114, 60, 12);
        multiple(firstLoss(), 3);
    }
}
