/*
 * Drives the Mitosis ability menu through scripted game commands and checks hover, click and
 * description behaviour, plus the mixin configuration. Most tests start from owned, which gives
 * Steve the technique and an open innate menu. Hovering slot n sets AbilityToBind to 112 + n, and
 * that hover-set id is for description only: a click after it binds nothing and clears the
 * selection. The last test reads the mixin config and checks that every inject handler matches a
 * real target method.
 */
package com.evtenor.mitosisct;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import cursedfate.network.CursedfateModVariables;
import cursedfate.procedures.AbilityReturnDescrisionProcedure;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.util.Arrays;
import net.minecraftforge.fml.loading.MixinHooks;
import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

class AbilityMenuTest extends GameTest {
    private void owned() throws Exception {
        // This is the common start for the menu tests: Steve gets Mitosis through the command and
        // has InnateMenuOpened set.
        run("join Steve", "/cursedfate SetTechnique Mitosis Steve", "tick 1", "set Steve InnateMenuOpened true", "tick 1");
    }

    private CursedfateModVariables.PlayerVariables b() {
        return base(player("Steve"));
    }

    private String desc(int line) {
        return AbilityReturnDescrisionProcedure.execute(player("Steve"), line);
    }

    private double slot(int n) throws Exception {
        // Reads the public field AbilityNum plus n by reflection, so slot(3) reads AbilityNum3. A
        // missing field throws NoSuchFieldException.
        return CursedfateModVariables.PlayerVariables.class.getField("AbilityNum" + n).getDouble(b());
    }

    private String out(String line) throws Exception {
        PrintStream old = System.out;
        // Captures everything run prints to standard output. The finally block restores the
        // previous stream even if run throws, so later output is not swallowed.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        System.setOut(new PrintStream(bytes, true));
        try {
            run(line);
        } finally {
            System.setOut(old);
        }
        return bytes.toString();
    }

    @Test
    void hoverShowsCloneSlamAsDescriptionOnlyBinding() throws Exception {
        owned();
        String text = out("hover Steve 3");
        // The Clone Slam text is checked in the printed output. The empty desc(5) shows that the
        // description has no fifth line.
        assertTrue(text.contains("Clone Slam: A clone jumps up and") && text.contains("belly flops onto the looked-at block.")
            && text.contains("Deals heavy AOE damage on impact.") && text.contains("Flow: Increases the AOE."), text);
        // Hovering slot 3 gives 112 + 3 = 115.
        assertEquals(115, b().AbilityToBind);
        assertEquals("", desc(5));
    }

    @Test
    void clickAfterHoverBindsNothingAndClearsSelection() throws Exception {
        owned();
        // GuiFlowChantToBind is set here so the test can show that the click also resets it to 0.
        run("hover Steve 3", "set Steve GuiFlowChantToBind 2", "click Steve 1");
        assertEquals(0, slot(1));
        assertEquals(0, b().AbilityToBind);
        assertEquals(0, b().GuiFlowChantToBind);
        // A second hover replaces the id set by the first one: slot 4 gives 116.
        run("hover Steve 3", "hover Steve 4");
        assertEquals(116, b().AbilityToBind);
        run("click Steve 1");
        assertEquals(0, slot(1));
        assertEquals(0, b().AbilityToBind);
    }

    @Test
    void everyHoverSlotAndEveryButtonIsWired() throws Exception {
        owned();
        for (int n = 1; n <= 11; n++) {
            // Buttons 1 to 11 cycle over hover slots 1 to 6. For example, n = 7 gives s = 1 and n
            // = 11 gives s = 5.
            int s = (n - 1) % 6 + 1;
            run("hover Steve " + s);
            assertEquals(112 + s, b().AbilityToBind, "hover " + s);
            // Mitosis ids must not fall back to the generic "Ability <id>" text.
            assertFalse(desc(1).startsWith("Ability "), "desc " + s);
            run("click Steve " + n);
            assertEquals(0, slot(n), "click " + n);
            assertEquals(0, b().AbilityToBind, "click " + n);
        }
    }

    @Test
    void withoutMitosisOrInnateMenuTheBaseTextShows() throws Exception {
        // Technique and menu are set on the base record without the Mitosis command, so the mod's
        // own record does not say Mitosis.
        run("join Steve", "tick 1", "set Steve Technique Mitosis", "set Steve Menu Innate", "set Steve MenuAbilitySlotId3 115");
        assertBase("mod's own record not Mitosis");
        run("/cursedfate SetTechnique Mitosis Steve", "tick 1", "set Steve Menu Innate", "set Steve AbilityToBind 0");
        // Each block breaks exactly one condition and resets AbilityToBind, so assertBase can see
        // that hover leaves it at 0.
        vars(player("Steve")).NewTechnique = "Other";
        assertBase("NewTechnique not Mitosis");
        vars(player("Steve")).NewTechnique = "Mitosis";
        run("set Steve Technique Other", "set Steve AbilityToBind 0");
        assertBase("base Technique not Mitosis");
        run("set Steve Technique Mitosis", "set Steve Menu Other", "set Steve AbilityToBind 0");
        assertBase("other menu");
    }

    /**
     * Checks the fallback path. Hover does not set AbilityToBind, and a manually set 115 gets the
     * base one-line "Ability 115" text with an empty second line.
     */
    private void assertBase(String why) throws Exception {
        run("hover Steve 3");
        assertEquals(0, b().AbilityToBind, why);
        run("set Steve AbilityToBind 115");
        assertEquals("Ability 115", desc(1), why);
        assertEquals("", desc(2), why);
    }

    @Test
    void existingBindingIsKeptAndBindsOnClick() throws Exception {
        owned();
        // An id set directly survives a later hover. An id set by hover does not: earlier, 115 was
        // replaced by 116.
        run("hover Steve 3", "set Steve AbilityToBind 7", "hover Steve 4");
        assertEquals(7, b().AbilityToBind);
        assertEquals("Ability 7", desc(1));
        run("set Steve GuiFlowChantToBind 2", "click Steve 2");
        assertEquals(7, slot(2));
        // The click stores the chant flow value in the clicked slot's AbilityChantFlow field.
        assertEquals(2, b().AbilityChantFlow2);
        run("set Steve AbilityToBind 114", "hover Steve 3");
        assertEquals("Clone Attack: Command your clones", desc(1));
        // Unlike a hover-set id, a Mitosis id set directly does bind on click.
        run("click Steve 5");
        assertEquals(114, slot(5));
    }

    @Test
    void idsOutsideMitosisRangeAreLeftAlone() throws Exception {
        owned();
        // 112 and 119 sit just outside the Mitosis ids 113 to 118, so hover, description and click
        // must all treat them like foreign ids.
        for (int id : new int[] {112, 119}) {
            run("set Steve MenuAbilitySlotId3 " + id, "hover Steve 3");
            assertEquals(0, b().AbilityToBind, "slot id " + id);
            run("set Steve AbilityToBind " + id);
            assertEquals("Ability " + id, desc(1));
            run("click Steve 1");
            assertEquals(id, slot(1));
        }
    }

    @Test
    void everyMixinResolvesToTargetWithHandlerParameters() throws Exception {
        ClassLoader loader = getClass().getClassLoader();
        JsonObject json = new Gson().fromJson(new InputStreamReader(loader.getResourceAsStream("mitosis_ct.mixins.json")), JsonObject.class);
        // This fails if a mixin is added to or removed from the config without this count of 8
        // being updated.
        assertEquals(8, json.getAsJsonArray("mixins").size());
        for (JsonElement name : json.getAsJsonArray("mixins")) {
            // Passing false loads the class without initialising it, so only its structure is
            // inspected.
            Class<?> mixin = Class.forName(json.get("package").getAsString() + "." + name.getAsString(), false, loader);
            var targets = MixinHooks.targets(mixin, loader);
            assertFalse(targets.isEmpty(), mixin.getName());
            for (Method h : mixin.getDeclaredMethods()) {
                Inject inject = h.getAnnotation(Inject.class);
                if (inject == null) continue;
                Class<?>[] p = h.getParameterTypes();
                for (String t : targets) {
                    for (String m : inject.method()) {
                        // Every handler parameter except the last must match the target's
                        // parameters. getMethod throws if no public method matches, which fails
                        // the test.
                        Method target = Class.forName(t, false, loader).getMethod(m, Arrays.copyOf(p, p.length - 1));
                        // The last handler parameter must be CallbackInfo for a void target and
                        // CallbackInfoReturnable otherwise; for example, a handler on a boolean
                        // method needs CallbackInfoReturnable.
                        assertEquals(target.getReturnType() == void.class ? CallbackInfo.class : CallbackInfoReturnable.class,
                            p[p.length - 1], h + " on " + t);
                    }
                }
            }
        }
    }
}
