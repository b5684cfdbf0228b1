// Stand-in for Minecraft 1.21.1's CompoundTag: named values that are saved with an entity.
package net.minecraft.nbt;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class CompoundTag {

    private final Map<String, Object> tags = new HashMap<>();

    public Set<String> getAllKeys() {
        return tags.keySet();
    }

    public boolean isEmpty() {
        return tags.isEmpty();
    }

    public void putDouble(String key, double value) {
        tags.put(key, value);
    }

    /**
     * A missing key throws here; Minecraft's getDouble gives 0.0.
     */
    public double getDouble(String key) {
        return (Double) tags.get(key);
    }

    public void put(String key, CompoundTag tag) {
        tags.put(key, tag);
    }

    public CompoundTag getCompound(String key) {
        return tags.get(key) instanceof CompoundTag tag ? tag : new CompoundTag();
    }

    public void remove(String key) {
        tags.remove(key);
    }
}
