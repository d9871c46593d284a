// Stand-in for Forge's RegistryObject: the entry, present once the registry event has made it.
package net.minecraftforge.registries;

import net.minecraft.resources.ResourceLocation;

public class RegistryObject<T> {
    final ResourceLocation id;
    Object value;

    RegistryObject(ResourceLocation id) {
        this.id = id;
    }

    @SuppressWarnings("unchecked")
    public T get() {
        if (value == null) throw new IllegalStateException("Not registered yet: " + id);
        return (T) value;
    }
}
