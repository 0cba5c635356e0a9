package net.dries007.tfc.util;

import java.util.function.Supplier;

import net.minecraft.tags.TagKey;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.block.Block;

// Stand-in for TerraFirmaCraft's ToolTier: a tool tier given by its values (the tag of blocks it mines is not used).
public class ToolTier implements net.minecraft.world.item.Tier {
    private final String name;
    private final int uses;
    private final float attackDamageBonus;
    private final Supplier<Ingredient> repairIngredient;

    /**
     * level, speed, enchantmentValue and tag are dropped here, while TFC's ToolTier keeps and
     * reports them.
     */
    public ToolTier(String name, int level, int uses, float speed, float attackDamageBonus, int enchantmentValue, TagKey<Block> tag, Supplier<Ingredient> repairIngredient) {
        this.name = name;
        this.uses = uses;
        this.attackDamageBonus = attackDamageBonus;
        this.repairIngredient = repairIngredient;
    }

    @Override
    public int m_6609_() {
        return uses;
    }

    @Override
    public float m_6631_() {
        return attackDamageBonus;
    }

    @Override
    public Ingredient m_6282_() {
        return repairIngredient.get();
    }

    @Override
    public String toString() {
        return "ToolTier[" + name + "]";
    }
}
