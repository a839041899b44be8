/*
 * Covers a clone's life on the server: casting ability 113, forming, following the owner, scaling
 * by imperfection, ownership, removal, saving and splitting under mass duplication. cast finds the
 * clone a cast added by comparing the clone list before and after, and returns null when nothing
 * spawned. at checks positions and also pins y to 64. dist takes the square root of m_20280_.
 */
package com.evtenor.mitosisct;

import static org.junit.jupiter.api.Assertions.*;

import com.evtenor.mitosisct.entity.MitosisCloneEntity;
import com.evtenor.mitosisct.init.MitosisEntities;
import com.evtenor.mitosisct.init.MitosisSounds;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class CloneLifeTest extends GameTest {
    private ServerPlayer mitosis(String name, double x) throws Exception {
        run("join " + name + " " + x + " 64 0.5", "/cursedfate SetTechnique Mitosis " + name);
        return player(name);
    }

    private MitosisCloneEntity cast(String name, double ce, int ability) throws Exception {
        List<MitosisCloneEntity> before = clones();
        run("set " + name + " CursedEnegry " + ce, "set " + name + " AbilityToCast " + ability, "tick 1");
        List<MitosisCloneEntity> after = clones();
        after.removeAll(before);
        // Null means the cast spawned nothing; when several clones appear, only the first is
        // returned.
        return after.isEmpty() ? null : after.get(0);
    }

    private static void at(Entity e, double x, double z) {
        assertEquals(x, e.m_20185_(), 1e-9);
        assertEquals(64, e.m_20186_(), 1e-9);
        assertEquals(z, e.m_20189_(), 1e-9);
    }

    private static double dist(Entity a, Entity b) {
        return Math.sqrt(a.m_20280_(b));
    }

    private static ItemStack stack() {
        // Each call builds a new Item, so comparing m_41720_ by identity proves the clone received
        // this exact item.
        return new ItemStack(new Item(new Item.Properties()), 1);
    }

    @Test
    void castSpendsHalfTheEnergyOnOneFormingClone() throws Exception {
        ServerPlayer s = mitosis("Steve", 0.5);
        ItemStack sword = stack();
        s.m_8061_(EquipmentSlot.MAINHAND, sword);
        MitosisCloneEntity c = cast("Steve", 400, 113);
        assertEquals(1, clones().size());
        // A 400 cast spends half, leaving 200, and the clone's m_21233_ and m_21223_ are both 120.
        assertEquals(200, base(s).CursedEnegry);
        assertTrue(c.isOwner(s));
        assertEquals("Steve", c.m_7755_().getString());
        assertEquals(120, c.m_21233_());
        assertEquals(120, c.m_21223_());
        assertTrue(c.isForming());
        assertFalse(c.isImperfect());
        at(c, 0.5, 0.5);
        assertSame(sword.m_41720_(), c.m_6844_(EquipmentSlot.MAINHAND).m_41720_());
        // The clone holds the same item in a separate stack, not Steve's stack object.
        assertNotSame(sword, c.m_6844_(EquipmentSlot.MAINHAND));
        assertTrue(server.m_129783_().playedSounds.contains(MitosisSounds.CLONE_CREATE.get()));
        assertEquals(0, base(s).AbilityToCast);
        // The cast clears AbilityToCast and sets abilitycooldown1 to 4.
        assertEquals(4, base(s).abilitycooldown1);
    }

    @Test
    void cloneFormsThenFollowsAndCopiesEquipment() throws Exception {
        ServerPlayer s = mitosis("Steve", 0.5);
        MitosisCloneEntity c = cast("Steve", 400, 113);
        run("tick 1");
        ItemStack helmet = stack();
        s.m_8061_(EquipmentSlot.HEAD, helmet);
        run("tick 20");
        // 21 ticks after the cast, the helmet is still not on the clone.
        assertTrue(c.m_6844_(EquipmentSlot.HEAD).m_41619_());
        run("tick 1", "move Steve 20.5 64 0.5", "tick 21");
        // By 43 ticks the helmet has been copied, while the clone is still forming and has stayed
        // put despite Steve moving 20 blocks.
        assertSame(helmet.m_41720_(), c.m_6844_(EquipmentSlot.HEAD).m_41720_());
        assertTrue(c.isForming());
        at(c, 0.5, 0.5);
        run("tick 1");
        assertFalse(c.isForming());
        // Forming ends at 44 ticks, and m_20142_ is true while the clone is far from Steve.
        assertTrue(c.m_20142_());
        double x = c.m_20185_(), z = c.m_20189_();
        run("tick 1");
        // One tick covers 0.34 * 1.35 = 0.459 blocks, which is the 0.34 base speed scaled by 1.35.
        assertEquals(0.34 * 1.35, Math.hypot(c.m_20185_() - x, c.m_20189_() - z), 1e-6);
        run("tick 100");
        assertTrue(dist(c, s) < 5);
        // After 100 ticks the clone sits within 5 blocks and m_20142_ is false.
        assertTrue(c.m_20189_() < 0, "behind the owner");
        assertFalse(c.m_20142_());
        run("move Steve 100.5 64 0.5", "tick 1");
        // Steve jumps 80 blocks, and within one tick the clone is within 1 block of him, so it
        // does not walk the distance.
        assertTrue(dist(c, s) < 1);
        run("move Steve " + (c.m_20185_() + 2) + " 64 " + c.m_20189_());
        x = c.m_20185_();
        z = c.m_20189_();
        run("tick 5");
        // With Steve only 2 blocks away, the clone stays where it is for 5 ticks.
        at(c, x, z);
    }

    @Test
    void imperfectClonesAreWeakerSlowerAndClamped() throws Exception {
        mitosis("Steve", 0.5);
        MitosisCloneEntity full = cast("Steve", 32, 113);
        MitosisCloneEntity weak = cast("Steve", 20, 113);
        MitosisCloneEntity min = cast("Steve", 1, 113);
        // m_21233_ is half the cast energy: 32 gives 16, 20 gives 10, and 1 is clamped up to 1.
        assertEquals(16, full.m_21233_());
        assertFalse(full.isImperfect());
        assertEquals(0.34, full.m_21133_(Attributes.f_22279_), 1e-6);
        assertEquals(10, weak.m_21233_());
        // The second clone appears one block to the negative x side of the first.
        at(weak, -0.5, 0.5);
        // Severity 0.4 scales speed by 1 - 0.4 * 0.28 = 0.888 and attack by 1 - 0.4 * 0.72 =
        // 0.712. At the clamped minimum, the factors are 0.72 and 0.28.
        assertEquals(0.4F, weak.imperfectionSeverity(), 1e-6);
        assertEquals(0.34 * 0.888, weak.m_21133_(Attributes.f_22279_), 1e-6);
        assertEquals(5 * 0.712, weak.m_21133_(Attributes.f_22281_), 1e-5);
        assertEquals(1, min.m_21233_());
        assertEquals(0.34 * 0.72, min.m_21133_(Attributes.f_22279_), 1e-6);
        assertEquals(5 * 0.28, min.m_21133_(Attributes.f_22281_), 1e-5);
    }

    @Test
    void safeSpotOverACaveIsTheNearestNotTheLowest() {
        ServerLevel ledge = new ServerLevel(null) {
            // Stone below 64 and at 69 leaves open space from 64 to 68. The box check accepts
            // boxes starting at 70 or higher, or boxes inside that space.
            @Override public BlockState m_8055_(BlockPos pos) { return pos.y() < 64 || pos.y() == 69 ? BlockState.STONE : BlockState.AIR; }
            @Override public boolean m_45772_(AABB box) { return box.minY >= 70 || box.minY >= 64 && box.maxY <= 69; }
        };
        // Starting at y 70, safePositionNear keeps 70 rather than dropping into the space below.
        assertEquals(70, MitosisCloneEntity.safePositionNear(ledge, new Vec3(0.5, 70, 0.5)).f_82480_);
    }

    @Test
    void castRefusedWithoutEnergyOrAtTheCap() throws Exception {
        ServerPlayer s = mitosis("Steve", 0.5);
        // Zero energy refuses the cast but still clears AbilityToCast and leaves the cooldown at
        // 1.
        assertNull(cast("Steve", 0, 113));
        assertEquals(0, base(s).AbilityToCast);
        assertEquals(1, base(s).abilitycooldown1);
        // 32 clones reach the cap, so the next cast is refused without spending energy. Mass
        // duplication (118) then lets a 33rd clone spawn.
        for (int i = 0; i < 32; i++) MitosisCloneEntity.spawn(s, s.m_20182_(), 0L);
        assertNull(cast("Steve", 400, 113));
        assertEquals(400, base(s).CursedEnegry);
        assertEquals(1, base(s).abilitycooldown1);
        cast("Steve", 1000, 118);
        MitosisCloneEntity extra = cast("Steve", 400, 113);
        assertEquals(33, clones().size());
        assertTrue(extra.isMassDuplicationActive());
    }

    @Test
    void ownerHitsIgnoredAndAlliesKnown() throws Exception {
        ServerPlayer s = mitosis("Steve", 0.5), a = mitosis("Alex", 10.5);
        MitosisCloneEntity c = cast("Steve", 400, 113), c2 = cast("Steve", 400, 113), ca = cast("Alex", 400, 113);
        run("attack Steve " + c.m_19879_() + " 5");
        // A hit from the owner changes nothing, while Alex's 5 takes the clone from 120 to 115.
        assertEquals(120, c.m_21223_());
        run("attack Alex " + c.m_19879_() + " 5");
        assertEquals(115, c.m_21223_());
        // m_7307_ is true for the owner and the owner's other clones, and false for Alex and
        // Alex's clone.
        assertTrue(c.m_7307_(s) && c.m_7307_(c2));
        assertFalse(c.m_7307_(a) || c.m_7307_(ca));
    }

    @Test
    void cloneLeavesWithItsOwnerOrTheTechnique() throws Exception {
        ServerPlayer s = mitosis("Steve", 0.5), a = mitosis("Alex", 10.5);
        MitosisCloneEntity c = cast("Steve", 400, 113), ca = cast("Alex", 400, 113);
        // Dropping Steve's technique removes only his clone; Alex's clone goes only after Alex is
        // removed.
        run("set Steve Technique None", "tick 1");
        assertTrue(c.m_213877_());
        assertFalse(ca.m_213877_());
        a.m_146870_();
        run("tick 1");
        assertTrue(ca.m_213877_());
    }

    @Test
    void saveAndLoadKeepTheCloneState() throws Exception {
        ServerPlayer s = mitosis("Steve", 0.5), a = mitosis("Alex", 10.5);
        MitosisCloneEntity c = cast("Steve", 20, 113);
        // commandAttack with true on this 20-energy clone leads to 80 being saved under
        // MitosisBarrageTicks.
        c.commandAttack(a, true);
        long until = server.m_129783_().m_46467_() + 100;
        c.setMassDuplicationUntil(until);
        CompoundTag tag = c.m_20240_(new CompoundTag());
        MitosisCloneEntity l = MitosisEntities.MITOSIS_CLONE.get().m_20615_(server.m_129783_());
        l.m_20258_(tag);
        assertTrue(l.isOwner(s));
        assertEquals("Steve", l.ownerName());
        assertEquals(until, l.massDuplicationUntil());
        assertTrue(l.isMassDuplicationActive());
        assertEquals(c.formationAge(0), l.formationAge(0));
        assertTrue(l.isForming());
        assertEquals(10, l.cloneMaxHealth());
        assertEquals(10, l.m_21233_());
        assertEquals(80, tag.m_128451_("MitosisBarrageTicks"));
        // Saving the loaded clone again gives an identical tag, so every saved field round-trips.
        assertEquals(tag.toString(), l.m_20240_(new CompoundTag()).toString());
        MitosisCloneEntity n = MitosisCloneEntity.spawn(s, s.m_20182_(), 0L);
        // A new clone takes over the loaded clone's attack order and targets Alex.
        assertTrue(n.inheritOrdersFrom(l));
        assertSame(a, n.m_5448_());
    }

    @Test
    void massDuplicationSplitsOnDeathThenDissolves() throws Exception {
        ServerPlayer s = mitosis("Steve", 0.5), a = mitosis("Alex", 10.5);
        MitosisCloneEntity c = cast("Steve", 20, 113);
        cast("Steve", 1000, 118);
        long until = c.massDuplicationUntil();
        assertTrue(until > 0);
        c.commandAttack(a, false);
        run("attack Alex " + c.m_19879_() + " 10");
        // Killing the clone during mass duplication leaves two clones, each with m_21233_ 10, the
        // same end time and the same target.
        List<MitosisCloneEntity> kids = clones();
        assertEquals(2, kids.size());
        for (MitosisCloneEntity k : kids) {
            assertEquals(10, k.m_21233_());
            assertEquals(until, k.massDuplicationUntil());
            assertSame(a, k.m_5448_());
        }
        // Ticks exactly up to the end time. The clones survive that tick and are all gone after
        // the next one.
        run("tick " + (until - server.m_129783_().m_46467_()));
        assertTrue(kids.stream().noneMatch(Entity::m_213877_));
        run("tick 1");
        assertTrue(clones().isEmpty());
    }
}
