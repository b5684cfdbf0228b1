// Stand-in for Minecraft 1.21.1's Registry: values by id, each behind one holder instance.
package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;

public class Registry<T> {

    private final Map<ResourceLocation, Holder<T>> entries = new LinkedHashMap<>();

    public Holder<T> register(String id, T value) {
        Holder<T> holder = () -> value;
        entries.put(ResourceLocation.tryParse(id), holder);
        return holder;
    }

    @Nullable
    public ResourceLocation getKey(T value) {
        return entries.entrySet().stream().filter(e -> e.getValue().value() == value)
                .map(Map.Entry::getKey).findFirst().orElse(null);
    }

    public Optional<Holder<T>> getHolder(ResourceLocation id) {
        return Optional.ofNullable(entries.get(id));
    }

    /**
     * Unknown ids give null here; Minecraft's entity type registry is defaulted and gives pig
     * instead.
     */
    @Nullable
    public T get(ResourceLocation id) {
        return getHolder(id).map(Holder::value).orElse(null);
    }
}
