/*
 * Checks what starting the game must register: the clone entity type and the clone_create sound
 * under the mitosis_ct namespace, a new clone for which m_21233_ gives 22, the sync message on the
 * packet handler, the player capability on a joined player, and the command path cursedfate
 * SetTechnique Mitosis.
 */
package com.evtenor.mitosisct;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evtenor.mitosisct.entity.MitosisCloneEntity;
import com.evtenor.mitosisct.init.MitosisEntities;
import com.evtenor.mitosisct.network.MitosisCTModVariables;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.Test;

class StartTest extends GameTest {
    @Test
    void hostLoadsTheModAndItsParts() throws Exception {
        assertEquals(MitosisEntities.MITOSIS_CLONE.get(),
            ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation("mitosis_ct", "mitosis_clone")));
        assertNotNull(ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("mitosis_ct", "clone_create")));

        MitosisCloneEntity clone = MitosisEntities.MITOSIS_CLONE.get().m_20615_(server.m_129783_());
        assertEquals(22.0F, clone.m_21233_());
        assertTrue(MitosisCTMod.PACKET_HANDLER.isRegistered(MitosisCTModVariables.PlayerVariablesSyncMessage.class));

        run("join Steve");
        assertTrue(player("Steve").getCapability(MitosisCTModVariables.PLAYER_VARIABLES_CAPABILITY, null).isPresent());
        // A missing cursedfate or SetTechnique node makes this chain throw and a missing Mitosis
        // node gives null, so either fails the test.
        assertNotNull(server.m_129892_().m_82094_().getRoot().getChild("cursedfate").getChild("SetTechnique").getChild("Mitosis"));
    }
}
