// Stand-in for Minecraft's EntityDataSerializers.
package net.minecraft.network.syncher;

import java.util.Optional;
import java.util.UUID;

/**
 * Only four, each naming a value class, with no wire encoding.
 */
public final class EntityDataSerializers {
    public static final EntityDataSerializer<Integer> f_135028_ = new EntityDataSerializer<>(Integer.class); // INT
    public static final EntityDataSerializer<Float> f_135029_ = new EntityDataSerializer<>(Float.class); // FLOAT
    public static final EntityDataSerializer<Boolean> f_135035_ = new EntityDataSerializer<>(Boolean.class); // BOOLEAN
    public static final EntityDataSerializer<Optional<UUID>> f_135041_ = new EntityDataSerializer<>(Optional.class); // OPTIONAL_UUID
}
