// Stand-in for Minecraft 1.21.1's LivingEntity: the attributes its type has, and its health.
package net.minecraft.world.entity;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

public class LivingEntity extends Entity {

    private final Map<Holder<Attribute>, AttributeInstance> attributes = new LinkedHashMap<>();
    private float health;

    public LivingEntity(EntityType<?> type, Level level) {
        super(type, level);
        type.getBases().forEach((id, base) -> attributes.put(
                BuiltInRegistries.ATTRIBUTE.getHolder(ResourceLocation.tryParse(id)).orElseThrow(),
                new AttributeInstance(base)));
        health = getMaxHealth();
    }

    /** Null for an attribute that this entity's type lacks. */
    @Nullable
    public AttributeInstance getAttribute(Holder<Attribute> attribute) {
        return attributes.get(attribute);
    }

    public Map<Holder<Attribute>, AttributeInstance> getAttributes() {
        return attributes;
    }

    public float getHealth() {
        return health;
    }

    public float getMaxHealth() {
        return (float) attributes.get(Attributes.MAX_HEALTH).getBaseValue();
    }

    /** Raises health by the amount, never above the max. */
    public void heal(float amount) {
        health = Math.min(health + amount, getMaxHealth());
    }

    public void setHealth(float health) {
        this.health = health;
    }

    /** As a dimension change does: takes over the old entity's saved data. */
    public void restoreFrom(LivingEntity old) {
        persistentData = old.persistentData;
        old.attributes.forEach((attribute, instance) -> attributes.get(attribute).setBaseValue(instance.getBaseValue()));
        health = old.health;
    }
}
