/*
 * Defines one armour material, DIVE_CANVAS, which answers both the vanilla ArmorMaterial queries
 * and TFC's crushing, piercing and slashing multipliers from values fixed in its constructor call.
 * The two per-slot overrides switch on ArmorItem.Type to pick the boots, leggings, chestplate or
 * helmet field. The other overrides return a stored field or a constant.
 */
package dalbevik.tfcitembarrelsandmore.common;

import net.dries007.tfc.common.items.TFCItems;
import net.dries007.tfc.util.PhysicalDamageType;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.crafting.Ingredient;

public enum TIBAMArmorMaterials implements ArmorMaterial, PhysicalDamageType.Multiplier
{
    /**
     * Arguments follow constructor order. Durability is given for feet, legs, chest and head (90,
     * 100, 110, 80), then defense in the same order (1, 2, 3, 1). Enchantability is 15, toughness
     * 0 and knockback resistance 0. The crushing, piercing and slashing modifiers are 1.5, 1 and
     * 2.
     */
    DIVE_CANVAS(90, 100, 110, 80, 1, 2, 3, 1, 15, 0, 0, 1.5f, 1, 2);

    private final int feetDurability;
    private final int legDurability;
    private final int chestDurability;
    private final int headDurability;
    private final int feetDefense;
    private final int legDefense;
    private final int chestDefense;
    private final int headDefense;
    private final int enchantability;
    private final float toughness;
    private final float knockbackResistance;
    private final float crushingModifier;
    private final float piercingModifier;
    private final float slashingModifier;

    /**
     * Note that the slot order here runs from feet upward. Swapping arguments in the constant
     * would silently move values between slots, because all per-slot parameters are ints.
     */
    TIBAMArmorMaterials(int feetDurability, int legDurability, int chestDurability, int headDurability, int feetDefense, int legDefense, int chestDefense, int headDefense, int enchantability, float toughness, float knockbackResistance, float crushingModifier, float piercingModifier, float slashingModifier)
    {
        this.feetDurability = feetDurability;
        this.legDurability = legDurability;
        this.chestDurability = chestDurability;
        this.headDurability = headDurability;
        this.feetDefense = feetDefense;
        this.legDefense = legDefense;
        this.chestDefense = chestDefense;
        this.headDefense = headDefense;
        this.enchantability = enchantability;
        this.toughness = toughness;
        this.knockbackResistance = knockbackResistance;
        this.crushingModifier = crushingModifier;
        this.piercingModifier = piercingModifier;
        this.slashingModifier = slashingModifier;
    }

    @Override
    public int m_266425_(ArmorItem.Type type)
    {
        // A switch expression over all four enum constants with no default. A new ArmorItem.Type
        // constant would stop this compiling. CHESTPLATE, for example, gives 110.
        return switch(type)
            {
                case BOOTS -> feetDurability;
                case LEGGINGS -> legDurability;
                case CHESTPLATE -> chestDurability;
                case HELMET -> headDurability;
            };
    }

    @Override
    public int m_7366_(ArmorItem.Type type)
    {
        // Same slot mapping applied to the defense fields: HELMET gives 1 and CHESTPLATE gives 3.
        return switch (type)
            {
                case BOOTS -> feetDefense;
                case LEGGINGS -> legDefense;
                case CHESTPLATE -> chestDefense;
                case HELMET -> headDefense;
            };
    }

    @Override
    public int m_6646_()
    {
        return enchantability;
    }

    @Override
    public SoundEvent m_7344_()
    {
        return SoundEvents.f_11678_; //EQUIP LEATHER
    }

    @Override
    public Ingredient m_6230_()
    {
        // Built from TFC's burlap cloth, resolved through its registry object on each call, so the
        // item must already be registered when this runs.
        return Ingredient.m_43929_(TFCItems.BURLAP_CLOTH.get());
    }

    @Override
    public String m_6082_()
    {
        // Namespaced material name returned as a fixed string, independent of the enum constant's
        // name.
        return "tfc_item_barrels_and_more:dive_canvas";
    }

    @Override
    public float m_6651_()
    {
        return toughness;
    }

    @Override
    public float m_6649_()
    {
        return knockbackResistance;
    }

    /**
     * The three TFC physical damage multipliers come straight from the constructor, 1.5, 1 and 2
     * for DIVE_CANVAS.
     */
    @Override
    public float crushing()
    {
        return crushingModifier;
    }

    @Override
    public float piercing()
    {
        return piercingModifier;
    }

    @Override
    public float slashing()
    {
        return slashingModifier;
    }
}
