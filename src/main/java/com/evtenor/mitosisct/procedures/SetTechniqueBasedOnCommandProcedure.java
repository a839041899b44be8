/*
 * Assigns Mitosis outright. It writes Mitosis to both stored technique fields, sets TextureOveride
 * and syncs, then applies the technique in the addon through a SetTechnique command and
 * republishes the six ability labels. It returns early for null or fake players, when the m_5776_
 * check is true, or when m_20194_ returns null.
 */
package com.evtenor.mitosisct.procedures;

import com.evtenor.mitosisct.helpers.CursedFateBridge;
import com.evtenor.mitosisct.network.MitosisCTModVariables;

import net.minecraft.world.entity.Entity;
import net.minecraftforge.common.util.FakePlayer;

public final class SetTechniqueBasedOnCommandProcedure {
    private SetTechniqueBasedOnCommandProcedure() {
    }

    public static void execute(Entity entity) {
        if (entity == null || entity instanceof FakePlayer) {
            return;
        }
        if (entity.m_9236_().m_5776_()) {
            return;
        }
        if (entity.m_20194_() == null) {
            return;
        }

        // The stored fields are set before the addon command, so the next tick already sees
        // NewTechnique as Mitosis for the ownership check.
        var data = MitosisCTModVariables.get(entity);
        data.NewTechnique = "Mitosis";
        data.CursedfateTechnique = "Mitosis";
        data.TextureOveride = true;
        data.syncPlayerVariables(entity);

        CursedFateBridge.run(entity, "/cursedfate Addon SetTechnique @s Mitosis");
        AbiltiesNamesProcedure.execute(entity);
    }
}
