package net.minecraft.world.item;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import javax.annotation.Nullable;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.registries.ForgeRegistries;

// Stand-in for Minecraft's Item: an item kind with stack size and durability, the use/useOn/tick hooks the host calls, and Forge's item hooks.
public class Item implements net.minecraft.world.level.ItemLike {
    // BY_BLOCK: block -> its BlockItem, filled when a BlockItem is registered (or found on first lookup)
    public static final Map<Block, Item> f_41373_ = new HashMap<>();

    private final int maxStackSize;
    private final int maxDamage;
    @Nullable
    private String descriptionId;
    // key known once the item is registered
    private final Holder.Reference<Item> builtInRegistryHolder = new Holder.Reference<>(() -> {
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(this);
        return id == null ? null : ResourceKey.m_135785_(Registries.f_256913_, id);
    }, this);

    public Item(Properties properties) {
        this.maxStackSize = properties.maxStackSize;
        this.maxDamage = properties.maxDamage;
    }

    // byBlock: the item of a block, AIR when it has none
    public static Item m_41439_(Block block) {
        Item item = f_41373_.get(block);
        if (item == null) {
            // On a miss this scans the item registry and caches the hit; Minecraft only reads the
            // map and falls back to AIR.
            for (Item candidate : ForgeRegistries.ITEMS.getValues()) {
                if (candidate instanceof BlockItem blockItem && blockItem.m_40614_() == block) {
                    blockItem.m_6192_(f_41373_, blockItem);
                    item = candidate;
                    break;
                }
            }
        }
        return item == null ? Items.f_41852_ : item;
    }

    @Override
    public Item m_5456_() {
        return this;
    }

    public Holder.Reference<Item> m_204114_() {
        return builtInRegistryHolder;
    }

    public Holder.Reference<Item> builtInRegistryHolder() {
        return m_204114_();
    }

    public ItemStack m_7968_() {
        return new ItemStack(this);
    }

    public int m_41459_() {
        return maxStackSize;
    }

    public int m_41462_() {
        return maxDamage;
    }

    public boolean m_41465_() {
        return maxDamage > 0;
    }

    // ---- hooks the host calls (overridden by the mod) ----

    // use: right click in the air
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        return InteractionResultHolder.m_19098_(player.m_21120_(hand));
    }

    // useOn: right click on a block (after the block's own use passed)
    public InteractionResult m_6225_(UseOnContext context) {
        return InteractionResult.PASS;
    }

    // finishUsingItem: the use duration ran out
    public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity entity) {
        return stack;
    }

    // releaseUsing: use key released before the duration ran out
    public void m_5551_(ItemStack stack, Level level, LivingEntity entity, int timeLeft) {
    }

    // onUseTick: each tick while held in use
    public void m_5929_(Level level, LivingEntity entity, ItemStack stack, int remainingTicks) {
    }

    // inventoryTick: each tick while in a player's inventory
    public void m_6883_(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
    }

    public int m_8105_(ItemStack stack) {
        return 0;
    }

    public UseAnim m_6164_(ItemStack stack) {
        return UseAnim.NONE;
    }

    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
    }

    public boolean m_6832_(ItemStack stack, ItemStack repairCandidate) {
        return false;
    }

    public boolean m_8120_(ItemStack stack) {
        return maxStackSize == 1 && m_41465_();
    }

    // ---- names ----

    @Nullable
    private ResourceLocation id() {
        return ForgeRegistries.ITEMS.getKey(this);
    }

    protected String m_41467_() {
        if (descriptionId == null) {
            ResourceLocation id = id();
            descriptionId = id == null ? "item.unregistered" : "item." + id.m_135827_() + "." + id.m_135815_().replace('/', '.');
        }
        return descriptionId;
    }

    public String m_5524_() {
        return m_41467_();
    }

    public String m_5671_(ItemStack stack) {
        return m_5524_();
    }

    public Component m_7626_(ItemStack stack) {
        return Component.m_237115_(m_5671_(stack));
    }

    @Override
    public String toString() {
        ResourceLocation id = id();
        return id == null ? getClass().getSimpleName() : id.m_135815_();
    }

    // ---- Forge item hooks (IForgeItem) ----

    @Nullable
    public net.minecraftforge.common.capabilities.ICapabilityProvider initCapabilities(ItemStack stack, @Nullable CompoundTag nbt) {
        return null;
    }

    public void initializeClient(Consumer<net.minecraftforge.client.extensions.common.IClientItemExtensions> consumer) {
    }

    private Object renderProperties;

    // Forge: the client extensions the item hands out through initializeClient (asked on the client's first use)
    public Object getRenderPropertiesInternal() {
        if (renderProperties == null) initializeClient(extensions -> renderProperties = extensions);
        return renderProperties;
    }

    @Nullable
    public String getArmorTexture(ItemStack stack, Entity entity, EquipmentSlot slot, @Nullable String type) {
        return null;
    }

    // onItemUseFirst: Forge hook run before the block is used
    public InteractionResult onItemUseFirst(ItemStack stack, UseOnContext context) {
        return InteractionResult.PASS;
    }

    public int getMaxStackSize(ItemStack stack) {
        return m_41459_();
    }

    public int getMaxDamage(ItemStack stack) {
        return m_41462_();
    }

    public boolean isDamageable(ItemStack stack) {
        return m_41465_();
    }

    public static class Properties {
        int maxStackSize = 64;
        int maxDamage;

        // stacksTo
        public Properties m_41487_(int size) {
            if (maxDamage > 0) throw new RuntimeException("Unable to have damage AND stack.");
            this.maxStackSize = size;
            return this;
        }

        // defaultDurability: durability unless one was set already
        public Properties m_41499_(int durability) {
            return maxDamage == 0 ? m_41503_(durability) : this;
        }

        // durability: also limits the stack to one
        public Properties m_41503_(int durability) {
            this.maxDamage = durability;
            this.maxStackSize = 1;
            return this;
        }
    }
}
