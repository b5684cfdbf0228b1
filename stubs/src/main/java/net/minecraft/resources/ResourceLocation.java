// Stand-in for Minecraft 1.21.1's ResourceLocation: a namespaced id such as minecraft:zombie.
package net.minecraft.resources;

import javax.annotation.Nullable;

public final class ResourceLocation {

    private final String namespace;
    private final String path;

    private ResourceLocation(String namespace, String path) {
        this.namespace = namespace;
        this.path = path;
    }

    /** Null when the namespace or path holds a character that ids don't allow. */
    @Nullable
    public static ResourceLocation fromNamespaceAndPath(String namespace, String path) {
        return namespace.matches("[a-z0-9_.-]+") && path.matches("[a-z0-9_./-]+")
                ? new ResourceLocation(namespace, path) : null;
    }

    /** "ns:path", or "path" in the minecraft namespace; null when invalid. */
    @Nullable
    public static ResourceLocation tryParse(String id) {
        int colon = id.indexOf(':');
        return colon < 0 ? fromNamespaceAndPath("minecraft", id)
                : fromNamespaceAndPath(id.substring(0, colon), id.substring(colon + 1));
    }

    public String getPath() {
        return path;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ResourceLocation other && namespace.equals(other.namespace) && path.equals(other.path);
    }

    @Override
    public int hashCode() {
        return 31 * namespace.hashCode() + path.hashCode();
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
