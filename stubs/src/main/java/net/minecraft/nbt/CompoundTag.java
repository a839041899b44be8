// Stand-in for Minecraft's CompoundTag: named values of the plain types the callers store.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class CompoundTag implements Tag {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public void m_128359_(String key, String value) { values.put(key, value); } // putString
    public void m_128347_(String key, double value) { values.put(key, value); } // putDouble
    public void m_128356_(String key, long value) { values.put(key, value); } // putLong
    public void m_128405_(String key, int value) { values.put(key, value); } // putInt
    public void m_128379_(String key, boolean value) { values.put(key, value); } // putBoolean
    public void m_128362_(String key, UUID value) { values.put(key, value); } // putUUID
    public void m_128365_(String key, Tag value) { values.put(key, value); } // put

    public Tag m_128423_(String key) { // get
        // Gives null for values from the typed setters, which are not tags here; Minecraft returns
        // their tags.
        return values.get(key) instanceof Tag tag ? tag : null;
    }

    public CompoundTag m_128469_(String key) { // getCompound
        return values.get(key) instanceof CompoundTag tag ? tag : new CompoundTag();
    }

    public String m_128461_(String key) { // getString
        return values.get(key) instanceof String value ? value : "";
    }

    public double m_128459_(String key) { // getDouble
        return values.get(key) instanceof Number value ? value.doubleValue() : 0.0D;
    }

    public long m_128454_(String key) { // getLong
        return values.get(key) instanceof Number value ? value.longValue() : 0L;
    }

    public int m_128451_(String key) { // getInt
        return values.get(key) instanceof Number value ? value.intValue() : 0;
    }

    public boolean m_128471_(String key) { // getBoolean
        // Only putBoolean values count; Minecraft reads any numeric tag as nonzero.
        return values.get(key) instanceof Boolean value && value;
    }

    public UUID m_128342_(String key) { // getUUID
        return (UUID) values.get(key);
    }

    public boolean m_128403_(String key) { // hasUUID
        return values.get(key) instanceof UUID;
    }

    public boolean m_128441_(String key) { // contains
        return values.containsKey(key);
    }

    public void m_128473_(String key) { // remove
        values.remove(key);
    }

    public Map<String, Object> values() { // the stored values, for encoding
        return values;
    }

    @Override
    public String toString() {
        // Numbers print without Minecraft's SNBT suffixes such as d and L.
        StringBuilder out = new StringBuilder("{");
        values.forEach((key, value) -> out.append(out.length() > 1 ? "," : "").append(key).append(':')
            .append(value instanceof String ? "\"" + value + "\"" : value));
        return out.append('}').toString();
    }
}
