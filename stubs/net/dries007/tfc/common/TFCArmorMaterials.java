/*
 * Only bronze is defined here, of TFC's metal armour materials; TFC also has copper, bismuth
 * bronze, black bronze, wrought iron, steel and the coloured steels.
 */
package net.dries007.tfc.common;

import java.util.Locale;

import net.dries007.tfc.common.items.TFCItems;
import net.dries007.tfc.util.Metal;
import net.dries007.tfc.util.PhysicalDamageType;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.crafting.Ingredient;

// Stand-in for TerraFirmaCraft's TFCArmorMaterials: TFC's metal armour materials, with durability and defence per
// piece (boots, leggings, chestplate, helmet) and physical damage multipliers.
public enum TFCArmorMaterials implements net.minecraft.world.item.ArmorMaterial, PhysicalDamageType.Multiplier {
    BRONZE(Metal.Default.BRONZE, 429, 462, 495, 330, 2, 4, 5, 2, 8, 1f, 0f, 10f, 15f, 12.5f);

    private final Metal.Default metal;
    private final int[] durability;
    private final int[] defense;
    private final int enchantability;
    private final float toughness;
    private final float knockbackResistance;
    private final float crushing;
    private final float piercing;
    private final float slashing;

    TFCArmorMaterials(Metal.Default metal, int feetDurability, int legDurability, int chestDurability, int headDurability,
                      int feetDefense, int legDefense, int chestDefense, int headDefense, int enchantability,
                      float toughness, float knockbackResistance, float crushing, float piercing, float slashing) {
        this.metal = metal;
        this.durability = new int[] {feetDurability, legDurability, chestDurability, headDurability};
        this.defense = new int[] {feetDefense, legDefense, chestDefense, headDefense};
        this.enchantability = enchantability;
        this.toughness = toughness;
        this.knockbackResistance = knockbackResistance;
        this.crushing = crushing;
        this.piercing = piercing;
        this.slashing = slashing;
    }

    private static int index(ArmorItem.Type type) {
        return switch (type) {
            case BOOTS -> 0;
            case LEGGINGS -> 1;
            case CHESTPLATE -> 2;
            case HELMET -> 3;
        };
    }

    @Override
    public int m_266425_(ArmorItem.Type type) {
        return durability[index(type)];
    }

    @Override
    public int m_7366_(ArmorItem.Type type) {
        return defense[index(type)];
    }

    @Override
    public int m_6646_() {
        return enchantability;
    }

    @Override
    public SoundEvent m_7344_() {
        return SoundEvents.f_11677_;
    }

    @Override
    public Ingredient m_6230_() {
        return Ingredient.m_43929_(TFCItems.METAL_ITEMS.get(metal).get(Metal.ItemType.SHEET).get());
    }

    @Override
    public String m_6082_() {
        return "tfc:" + name().toLowerCase(Locale.ROOT);
    }

    @Override
    public float m_6651_() {
        return toughness;
    }

    @Override
    public float m_6649_() {
        return knockbackResistance;
    }

    @Override
    public float crushing() {
        return crushing;
    }

    @Override
    public float piercing() {
        return piercing;
    }

    @Override
    public float slashing() {
        return slashing;
    }
}
