/*
 * Reads and writes the Cursedfate player-variables capability by public field name, coercing loose
 * values into doubles, booleans and strings. Reads go through baseVars and readBaseField, then a
 * type check that falls back to 0, false or "" when the capability or field is missing.
 * writeDouble and setCooldown call syncBaseVars only after setBaseField succeeds, while
 * clearAbility always syncs once at the end. Cursed energy, cooldown, damage and targeting helpers
 * are built on these primitives, and run issues a Cursedfate command as the entity when no
 * capability is present.
 */
package com.evtenor.mitosisct.helpers;

import cursedfate.network.CursedfateModVariables;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;

/**
 * Small adapter layer between Mitosis CT and the classes/fields exposed by Cursedfate CT.
 * Fields and methods are accessed reflectively at runtime.
 */
public final class CursedFateBridge {
    private CursedFateBridge() {}

    /** Runs a Cursedfate command silently as the caster with permission level 4. */
    public static void run(Entity caster, String command) {
        // Nothing runs for a null caster, when the level check on m_9236_ is true, or when there
        // is no m_20194_ server to dispatch through.
        if (caster == null || caster.m_9236_().m_5776_() || caster.m_20194_() == null) return;

        // The anonymous source discards every message and answers false to all three of its
        // boolean queries, so the dispatched command produces no chat output.
        CommandSource silent = new CommandSource() {
            public void m_213846_(Component component) {}
            public boolean m_6999_() { return false; }
            public boolean m_7028_() { return false; }
            public boolean m_6102_() { return false; }
        };

        // The level argument is null unless the caster's level is a ServerLevel. Permission 4 lets
        // the command pass any requires check up to that level.
        CommandSourceStack source = new CommandSourceStack(
                silent,
                caster.m_20182_(),
                caster.m_20155_(),
                caster.m_9236_() instanceof ServerLevel serverLevel ? serverLevel : null,
                4,
                caster.m_6302_(),
                caster.m_5446_(),
                caster.m_20194_(),
                caster);

        caster.m_20194_().m_129892_().m_230957_(source, command);
    }

    public static double readDouble(Entity entity, String field) {
        Object value = readBaseField(entity, field);
        // A missing capability, a missing field or a non-numeric value all read as 0.
        return value instanceof Number number ? number.doubleValue() : 0;
    }

    public static boolean readBool(Entity entity, String field) {
        Object value = readBaseField(entity, field);
        if (value instanceof Boolean bool) return bool;
        // Numbers count as true only beyond a 0.0001 tolerance, so 0.00005 reads false and 0.5
        // reads true. The strings "TRUE", "1" and "1.0" read true.
        if (value instanceof Number number) return Math.abs(number.doubleValue()) > 0.0001;
        if (value instanceof String string) return string.equalsIgnoreCase("true") || string.equals("1") || string.equals("1.0");
        return false;
    }

    public static String readString(Entity entity, String field) {
        Object value = readBaseField(entity, field);
        return value instanceof String string ? string.trim() : "";
    }

    public static boolean writeDouble(Entity entity, String field, double value) {
        Object vars = baseVars(entity);
        // On a failed write the method returns false without syncing, so callers can tell when
        // nothing changed.
        if (vars == null || !setBaseField(entity, vars, field, value)) return false;
        syncBaseVars(entity, vars);
        return true;
    }

    public static void clearAbility(Entity entity) {
        Object vars = baseVars(entity);
        if (vars == null) return;
        setBaseField(entity, vars, "AbilityToCast", 0.0);
        setBaseField(entity, vars, "AbilityNumHeld", 0.0);
        setBaseField(entity, vars, "holdability", false);
        // Sets holdability1 through holdability11. Any name the capability lacks makes
        // setBaseField return false and is skipped.
        for (int i = 1; i <= 11; i++) setBaseField(entity, vars, "holdability" + i, false);
        syncBaseVars(entity, vars);
    }

    public static double readCE(Entity entity) {
        return readDouble(entity, "CursedEnegry");
    }

    public static double maxCE(Entity entity) {
        // A negative stored maximum is clamped to 0, which addCE treats as having no upper cap.
        return Math.max(0, readDouble(entity, "CursedEnegryMax"));
    }

    public static boolean hasRCT(Entity entity) {
        return readBool(entity, "RCTUnlocked") || readBool(entity, "RCT") || readDouble(entity, "RCTNumber") > 0;
    }

    public static boolean drainCE(Entity entity, double amount) {
        if (amount <= 0) return true;
        double current = readCE(entity);
        // A 0.001 tolerance absorbs rounding: with 9.9995 CE and a cost of 10, 10.0005 is not
        // below 10, so the drain goes ahead and addCE clamps the result to 0.
        if (current + 0.001 < amount) return false;
        addCE(entity, -amount);
        return true;
    }

    public static void addCE(Entity entity, double amount) {
        if (entity == null || amount == 0) return;
        double max = maxCE(entity);
        // Example: 80 CE with max 100 plus 30 gives 110, clamped to 100. Adding -100 gives -20,
        // floored to 0.
        double next = Math.max(0, readCE(entity) + amount);
        if (max > 0) next = Math.min(max, next);
        writeDouble(entity, "CursedEnegry", next);
    }

    public static void setCooldown(Entity entity, int seconds) {
        // The slot comes from AbilityNumHeld and falls back to the persistent int
        // mitosisCastingSlot. Only slots 1 to 22 are used, and negative seconds are ignored.
        int slot = (int) readDouble(entity, "AbilityNumHeld");
        if (slot < 1 || slot > 22) {
            slot = entity.getPersistentData().m_128451_("mitosisCastingSlot");
        }
        if (slot < 1 || slot > 22 || seconds < 0) return;

        Object vars = baseVars(entity);
        if (vars == null) {
            // Without the capability, the cooldown is set through the addon command instead of by
            // field.
            run(entity, "/cursedfate Addon SetCooldown " + seconds);
            return;
        }
        // setBaseField converts the int to the field's declared type, so a double cooldown field
        // still accepts it.
        if (setBaseField(entity, vars, "abilitycooldown" + slot, seconds)) {
            syncBaseVars(entity, vars);
        }
    }

    public static boolean isMitosis(Entity entity) {
        // The comparison is exact and case-sensitive after readString trims the value.
        return "Mitosis".equals(readString(entity, "Technique"));
    }

    public static long serverTick(Entity entity) {
        return entity == null ? 0 : entity.m_9236_().m_46467_();
    }

    public static float techniqueDamage(Entity caster, double base) {
        double output = readDouble(caster, "Output");
        double mastery = readDouble(caster, "InnateMastery");
        double attack = caster instanceof LivingEntity living ? living.m_21133_(Attributes.f_22281_) : 1.0D;
        // Example: base 10, Output 20, InnateMastery 32 and an attribute value of 4 give 10 + 2 +
        // 2 + 1.8 = 15.8. Non-living casters use 1.0 for the attribute, and the result never drops
        // below 1.
        return (float) Math.max(1, base + output / 10.0 + mastery / 16.0 + attack * 0.45);
    }

    public static void damage(Entity caster, LivingEntity target, float amount) {
        if (caster instanceof Player player) {
            target.m_6469_(caster.m_269291_().m_269075_(player), amount);
        } else if (caster instanceof LivingEntity living) {
            target.m_6469_(caster.m_269291_().m_269333_(living), amount);
        } else {
            // When the caster is neither a Player nor a LivingEntity, the damage source comes from
            // the target's own sources and carries no caster.
            target.m_6469_(target.m_269291_().m_269425_(), amount);
        }
    }

    public static boolean isValidTarget(Entity caster, LivingEntity target) {
        // The target is rejected if either side is null, if it is the caster, or if it fails the
        // m_6084_ check. Players for whom m_5833_ is true are rejected, and so is any target for
        // which m_7307_ returns true with the caster.
        if (caster == null || target == null || target == caster || !target.m_6084_()) return false;
        if (target instanceof Player player && player.m_5833_()) return false;
        return !target.m_7307_(caster);
    }

    private static Object baseVars(Entity entity) {
        if (entity == null) return null;
        return entity.getCapability(CursedfateModVariables.PLAYER_VARIABLES_CAPABILITY, null).orElse(null);
    }

    private static Object readBaseField(Entity entity, String fieldName) {
        Object vars = baseVars(entity);
        if (vars == null) return null;
        try {
            // getField finds public fields only, including inherited ones. Any lookup or access
            // error makes the value read as null.
            Field field = vars.getClass().getField(fieldName);
            return field.get(vars);
        } catch (ReflectiveOperationException | RuntimeException ex) {
            return null;
        }
    }

    private static boolean setBaseField(Entity entity, Object vars, String fieldName, Object value) {
        if (entity == null || vars == null) return false;
        try {
            Field field = vars.getClass().getField(fieldName);
            if (value instanceof Boolean bool) {
                field.setBoolean(vars, bool);
            } else if (value instanceof Number number) {
                // A Number is narrowed to the field's declared primitive type, so writing 3.9 into
                // an int field stores 3. Any other field type receives a double.
                if (field.getType() == int.class) field.setInt(vars, number.intValue());
                else if (field.getType() == long.class) field.setLong(vars, number.longValue());
                else if (field.getType() == float.class) field.setFloat(vars, number.floatValue());
                else field.setDouble(vars, number.doubleValue());
            } else {
                field.set(vars, value);
            }
            return true;
        } catch (ReflectiveOperationException | RuntimeException ex) {
            // A type mismatch, such as setBoolean on a double field, throws
            // IllegalArgumentException and ends up here as false.
            return false;
        }
    }

    private static void syncBaseVars(Entity entity, Object vars) {
        try {
            // The lookup needs a public syncPlayerVariables method whose parameter type is exactly
            // Entity.
            Method sync = vars.getClass().getMethod("syncPlayerVariables", Entity.class);
            sync.invoke(vars, entity);
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            // Sync failures are ignored; the field values stay written.
        }
    }
}
