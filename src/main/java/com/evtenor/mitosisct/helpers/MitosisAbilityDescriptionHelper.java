/*
 * Supplies tooltip lines for the six Mitosis Innate abilities, numbered 113 to 118, and manages a
 * temporary AbilityToBind value used only so a hovered ability can show its description. Every
 * public entry point requires the entity's own Mitosis records and the Cursedfate Technique to say
 * Mitosis, and the Cursedfate Menu to be Innate. keepCooldownSelectionForDescription writes the
 * hovered id and sets a persistent flag, and blockDescriptionOnlyBinding later undoes that binding
 * only while the flag is set. expectedChantFlowFlag maps each ability id to a flow value.
 */
package com.evtenor.mitosisct.helpers;

import com.evtenor.mitosisct.network.MitosisCTModVariables;

import cursedfate.network.CursedfateModVariables;

import net.minecraft.world.entity.Entity;

/**
 * Provides the description lines for the Mitosis Innate abilities.
 *
 * A hovered Innate ability can be written into AbilityToBind for description purposes;
 * a temporary flag marks such a binding so it can be cleared again once.
 */
public final class MitosisAbilityDescriptionHelper {
	private static final String MENU_NAME = "Innate";
	private static final String DESCRIPTION_ONLY_FLAG = "mitosisDescriptionOnlyAbilityToBind";

	private MitosisAbilityDescriptionHelper() {}

	public static String getDescription(Entity entity, double returnTextLine) {
		if (entity == null)
			return null;
		// A missing capability falls back to a fresh PlayerVariables instance rather than null, so
		// the field reads below need no null check.
		CursedfateModVariables.PlayerVariables vars = entity.getCapability(CursedfateModVariables.PLAYER_VARIABLES_CAPABILITY, null)
				.orElse(new CursedfateModVariables.PlayerVariables());
		if (!ownsMitosis(entity) || !"Mitosis".equals(vars.Technique) || !MENU_NAME.equals(vars.Menu))
			return null;
		// Both values are truncated to int. An unknown ability id yields null, while a known id
		// with an unknown line yields "".
		int ability = (int) vars.AbilityToBind;
		int line = (int) returnTextLine;
		return switch (ability) {
			case 113 -> ability1(line);
			case 114 -> ability2(line);
			case 115 -> ability3(line);
			case 116 -> ability4(line);
			case 117 -> ability5(line);
			case 118 -> ability6(line);
			default -> null;
		};
	}

	/** Writes the hovered Mitosis ability into AbilityToBind and marks it as description-only. */
	public static void keepCooldownSelectionForDescription(Entity entity, int menuSlot) {
		if (entity == null || menuSlot < 1 || menuSlot > 6)
			return;
		CursedfateModVariables.PlayerVariables vars = entity.getCapability(CursedfateModVariables.PLAYER_VARIABLES_CAPABILITY, null)
				.orElse(new CursedfateModVariables.PlayerVariables());
		if (!ownsMitosis(entity) || !"Mitosis".equals(vars.Technique) || !MENU_NAME.equals(vars.Menu))
			return;

		// The hovered slot's ability id is read through the bridge, so a missing field reads as 0
		// and fails the range check.
		int ability = (int) CursedFateBridge.readDouble(entity, "MenuAbilitySlotId" + menuSlot);
		if (ability < 113 || ability > 118)
			return;

		// An already bound ability is left untouched; a pending description-only one (a Mitosis id
		// with the flag set) is replaced by the newly hovered ability and keeps its flag.
		boolean descriptionOnly = entity.getPersistentData().m_128471_(DESCRIPTION_ONLY_FLAG) && vars.AbilityToBind >= 113 && vars.AbilityToBind <= 118;
		// When a genuine binding is present, the flag is dropped so that a later
		// blockDescriptionOnlyBinding call cannot clear the genuine binding.
		if ((int) vars.AbilityToBind != 0 && !descriptionOnly) {
			entity.getPersistentData().m_128473_(DESCRIPTION_ONLY_FLAG);
			return;
		}

		vars.AbilityToBind = ability;
		// The new binding is synced first, and the flag is set afterwards so it marks this write
		// as description-only.
		vars.syncPlayerVariables(entity);
		entity.getPersistentData().m_128379_(DESCRIPTION_ONLY_FLAG, true);
	}

	/** Clears a pending description-only binding; returns true if one was cleared. */
	public static boolean blockDescriptionOnlyBinding(Entity entity) {
		if (entity == null || !entity.getPersistentData().m_128471_(DESCRIPTION_ONLY_FLAG))
			return false;
		// Each write syncs separately through the bridge, and the flag is removed even if either
		// write fails.
		CursedFateBridge.writeDouble(entity, "AbilityToBind", 0);
		CursedFateBridge.writeDouble(entity, "GuiFlowChantToBind", 0);
		entity.getPersistentData().m_128473_(DESCRIPTION_ONLY_FLAG);
		return true;
	}

	private static boolean ownsMitosis(Entity entity) {
		MitosisCTModVariables.PlayerVariables vars = MitosisCTModVariables.get(entity);
		// Both stored technique strings must read Mitosis, not just one of them.
		return isMitosis(vars.CursedfateTechnique) && isMitosis(vars.NewTechnique);
	}

	private static boolean isMitosis(String value) {
		if (value == null)
			return false;
		String result = value.trim();
		// Exactly one pair of surrounding double quotes is stripped, so "\"Mitosis\"" matches. A
		// two-character "\"\"" becomes empty and does not match.
		if (result.length() >= 2 && result.startsWith("\"") && result.endsWith("\""))
			result = result.substring(1, result.length() - 1);
		return "Mitosis".equals(result);
	}

	public static int expectedChantFlowFlag(int abilityToBind) {
		// Abilities 114 to 116 expect flag 2, abilities 113, 117 and 118 expect 0, and any other
		// id gives -1.
		return switch (abilityToBind) {
			case 114, 115, 116 -> 2;
			case 113, 117, 118 -> 0;
			default -> -1;
		};
	}

	/**
	 * Each abilityN helper returns "" for lines it does not define. ability3 and ability6 have
	 * four lines, and the others have three.
	 */
	private static String ability1(int line) {
		return switch (line) {
			case 1 -> "Mitosis: Duplicate yourself.";
			case 2 -> "Always spends half of your current CE.";
			case 3 -> "The more CE spent, the stronger the clone.";
			default -> "";
		};
	}

	private static String ability2(int line) {
		return switch (line) {
			case 1 -> "Clone Attack: Command your clones";
			case 2 -> "to attack the mob you are looking at.";
			case 3 -> "Flow: Converts the order into a barrage.";
			default -> "";
		};
	}

	private static String ability3(int line) {
		return switch (line) {
			case 1 -> "Clone Slam: A clone jumps up and";
			case 2 -> "belly flops onto the looked-at block.";
			case 3 -> "Deals heavy AOE damage on impact.";
			case 4 -> "Flow: Increases the AOE.";
			default -> "";
		};
	}

	private static String ability4(int line) {
		return switch (line) {
			case 1 -> "Clone Grab: A clone grabs the mob";
			case 2 -> "you are looking at and slows it.";
			case 3 -> "Flow: Fully stuns the target.";
			default -> "";
		};
	}

	private static String ability5(int line) {
		return switch (line) {
			case 1 -> "Clone RCT: Clones use RCT, if";
			case 2 -> "unlocked, on whoever you look at.";
			case 3 -> "Shift: Heal yourself instead at a higher cost.";
			default -> "";
		};
	}

	private static String ability6(int line) {
		return switch (line) {
			case 1 -> "Mass Duplication: For 60 seconds,";
			case 2 -> "dying clones duplicate themselves.";
			case 3 -> "Works regardless of clone count.";
			case 4 -> "When it ends, all clones die.";
			default -> "";
		};
	}
}
