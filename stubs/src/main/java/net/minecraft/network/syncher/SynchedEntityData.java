// Stand-in for Minecraft's SynchedEntityData: an entity's defined fields by accessor.
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.Map;

public class SynchedEntityData {
    private static int nextId;
    private final Map<Integer, Object> values = new HashMap<>();

    /**
     * Owner is ignored; ids come from one global counter, not Minecraft's per-class-hierarchy
     * numbering.
     */
    public static <T> EntityDataAccessor<T> m_135353_(Class<?> owner, EntityDataSerializer<T> serializer) { // defineId
        return new EntityDataAccessor<>(nextId++, serializer);
    }

    public <T> void m_135372_(EntityDataAccessor<T> accessor, T value) { // define
        if (values.containsKey(accessor.id())) throw new IllegalArgumentException("Duplicate id " + accessor.id());
        values.put(accessor.id(), value);
    }

    @SuppressWarnings("unchecked")
    public <T> T m_135370_(EntityDataAccessor<T> accessor) { // get
        if (!values.containsKey(accessor.id())) throw new IllegalArgumentException("Unknown id " + accessor.id());
        return (T) values.get(accessor.id());
    }

    public <T> void m_135381_(EntityDataAccessor<T> accessor, T value) { // set
        m_135370_(accessor);
        values.put(accessor.id(), value);
    }
}
