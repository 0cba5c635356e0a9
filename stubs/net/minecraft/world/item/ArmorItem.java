/*
 * Armour item whose use swaps with the worn piece; it adds no defence attributes and awards no use
 * stat, unlike the game.
 */
package net.minecraft.world.item;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

// Stand-in for Minecraft's ArmorItem: armour for one slot, durability from its material; using it swaps it into that slot.
public class ArmorItem extends Item {
    protected final Type type;

    public ArmorItem(ArmorMaterial material, Type type, Item.Properties properties) {
        super(properties.m_41499_(material.m_266425_(type)));
        this.type = type;
    }

    public Type m_266204_() {
        return type;
    }

    // use: swaps the held piece with what is worn in its slot
    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack held = player.m_21120_(hand);
        ItemStack worn = player.m_6844_(type.m_266308_());
        if (ItemStack.m_41728_(held, worn)) return InteractionResultHolder.m_19100_(held);
        ItemStack result = worn.m_41619_() ? held : worn.m_41777_();
        ItemStack equipped = held.m_41777_();
        if (!player.m_7500_()) held.m_41764_(0);
        player.m_8061_(type.m_266308_(), equipped);
        return InteractionResultHolder.m_19092_(result, level.f_46443_);
    }

    public enum Type {
        HELMET(EquipmentSlot.HEAD),
        CHESTPLATE(EquipmentSlot.CHEST),
        LEGGINGS(EquipmentSlot.LEGS),
        BOOTS(EquipmentSlot.FEET);

        private final EquipmentSlot slot;

        Type(EquipmentSlot slot) {
            this.slot = slot;
        }

        public EquipmentSlot m_266308_() {
            return slot;
        }
    }
}
