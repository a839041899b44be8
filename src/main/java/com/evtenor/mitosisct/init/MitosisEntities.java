/*
 * Registers one entity type, the clone entity, through a deferred register under the mitosis_ct
 * namespace, and supplies its attribute set. REGISTRY must be attached to the mod event bus before
 * MITOSIS_CLONE can resolve, and registerAttributes calls MITOSIS_CLONE.get(), so it only works
 * once that registration has run.
 */
package com.evtenor.mitosisct.init;

import com.evtenor.mitosisct.entity.MitosisCloneEntity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class MitosisEntities {

    public static final DeferredRegister<EntityType<?>> REGISTRY =
            DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "mitosis_ct");

    /**
     * The builder runs lazily inside the supplier; tracking range 96, update interval 2 and
     * velocity updates set how this entity is sent to clients.
     */
    public static final RegistryObject<EntityType<MitosisCloneEntity>> MITOSIS_CLONE =
            REGISTRY.register("mitosis_clone", () -> EntityType.Builder
                    .<MitosisCloneEntity>m_20704_(MitosisCloneEntity::new, MobCategory.MISC)
                    .setTrackingRange(96)
                    .setUpdateInterval(2)
                    .setShouldReceiveVelocityUpdates(true)
                    .m_20699_(0.6F, 1.8F)
                    .m_20712_("mitosis_ct:mitosis_clone"));

    private MitosisEntities() {}

    public static void registerAttributes(EntityAttributeCreationEvent event) {
        event.put(MITOSIS_CLONE.get(), MitosisCloneEntity.createAttributes().m_22265_());
    }
}
