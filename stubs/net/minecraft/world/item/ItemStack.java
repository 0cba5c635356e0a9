/*
 * Holds an item, a count, an NBT tag with damage under "Damage", and Forge capability providers
 * built from the item and AttachCapabilitiesEvent, with copy, split, compare and save/load over
 * these.
 */
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.function.Consumer;

import javax.annotation.Nullable;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.tags.TagStore;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.common.util.INBTSerializable;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.event.AttachCapabilitiesEvent;
import net.minecraftforge.registries.ForgeRegistries;

// Stand-in for Minecraft's ItemStack: item, count, tag (damage in "Damage"), Forge capabilities (item's own provider, then attached ones) and save/load.
public final class ItemStack {
    public static final ItemStack f_41583_ = new ItemStack((ItemLike) null);
    public static final ItemStack EMPTY = f_41583_;

    @Nullable
    private final Item item;
    private int count;
    @Nullable
    private CompoundTag tag;
    // capability data waiting for the providers ("ForgeCaps"); providers are made on first need
    @Nullable
    private CompoundTag capNBT;
    @Nullable
    private Map<String, ICapabilityProvider> capProviders;

    public ItemStack(@Nullable ItemLike item) {
        this(item, 1);
    }

    public ItemStack(@Nullable ItemLike item, int count) {
        this(item, count, null);
    }

    public ItemStack(@Nullable ItemLike item, int count, @Nullable CompoundTag capNBT) {
        this.item = item == null ? null : item.m_5456_();
        this.count = count;
        this.capNBT = capNBT;
    }

    // ---- item and count ----

    public boolean m_41619_() {
        return item == null || item == Items.f_41852_ || count <= 0;
    }

    public boolean isEmpty() {
        return m_41619_();
    }

    public Item m_41720_() {
        return m_41619_() ? Items.f_41852_ : item;
    }

    public Item getItem() {
        return m_41720_();
    }

    public int m_41613_() {
        return m_41619_() ? 0 : count;
    }

    public int getCount() {
        return m_41613_();
    }

    public void m_41764_(int count) {
        this.count = count;
    }

    public void setCount(int count) {
        m_41764_(count);
    }

    public void m_41769_(int amount) {
        m_41764_(count + amount);
    }

    public void m_41774_(int amount) {
        m_41769_(-amount);
    }

    public void shrink(int amount) {
        m_41774_(amount);
    }

    public boolean m_150930_(Item other) {
        return m_41720_() == other;
    }

    public boolean m_204117_(TagKey<Item> tagKey) {
        return TagStore.contains(tagKey, ForgeRegistries.ITEMS.getKey(m_41720_()));
    }

    public int m_41741_() {
        return m_41720_().getMaxStackSize(this);
    }

    public int getMaxStackSize() {
        return m_41741_();
    }

    public boolean m_41753_() {
        return m_41741_() > 1 && (!m_41763_() || !m_41768_());
    }

    // ---- copies ----

    public ItemStack m_41777_() {
        if (m_41619_()) return f_41583_;
        ItemStack copy = new ItemStack(item, count, serializeCaps());
        if (tag != null) copy.tag = tag.m_6426_();
        return copy;
    }

    public ItemStack copy() {
        return m_41777_();
    }

    public ItemStack m_255036_(int count) {
        if (m_41619_()) return f_41583_;
        ItemStack copy = m_41777_();
        copy.m_41764_(count);
        return copy;
    }

    // split: takes up to amount off this stack into a new one
    public ItemStack m_41620_(int amount) {
        int taken = Math.min(amount, m_41613_());
        ItemStack result = m_255036_(taken);
        m_41774_(taken);
        return result;
    }

    public ItemStack split(int amount) {
        return m_41620_(amount);
    }

    // ---- tag ----

    public boolean m_41782_() {
        return !m_41619_() && tag != null && !tag.m_128456_();
    }

    @Nullable
    public CompoundTag m_41783_() {
        return tag;
    }

    public CompoundTag m_41784_() {
        if (tag == null) tag = new CompoundTag();
        return tag;
    }

    public void m_41751_(@Nullable CompoundTag tag) {
        this.tag = tag;
    }

    // getTagElement: a compound child of the tag, or null
    @Nullable
    public CompoundTag m_41737_(String key) {
        return tag != null && tag.m_128425_(key, 10) ? tag.m_128469_(key) : null;
    }

    public CompoundTag m_41698_(String key) {
        if (!m_41784_().m_128425_(key, 10)) tag.m_128365_(key, new CompoundTag());
        return tag.m_128469_(key);
    }

    public void m_41700_(String key, Tag value) {
        m_41784_().m_128365_(key, value);
    }

    public void m_41749_(String key) {
        if (tag != null && tag.m_128441_(key)) {
            tag.m_128473_(key);
            if (tag.m_128456_()) tag = null;
        }
    }

    // ---- damage ----

    public int m_41773_() {
        // Damage is read and written straight in the tag here, whereas Forge's ItemStack routes
        // getDamageValue and setDamageValue through the item's getDamage and setDamage, so an item
        // overriding those is bypassed.
        return tag == null ? 0 : Math.max(0, tag.m_128451_("Damage"));
    }

    public int getDamageValue() {
        return m_41773_();
    }

    public void m_41721_(int damage) {
        m_41784_().m_128405_("Damage", Math.max(0, damage));
    }

    public void setDamageValue(int damage) {
        m_41721_(damage);
    }

    public int m_41776_() {
        return m_41720_().getMaxDamage(this);
    }

    public int getMaxDamage() {
        return m_41776_();
    }

    public boolean m_41763_() {
        return !m_41619_() && m_41720_().isDamageable(this) && (tag == null || !tag.m_128471_("Unbreakable"));
    }

    public boolean m_41768_() {
        return m_41763_() && m_41773_() > 0;
    }

    // hurt: adds damage; true when the stack is used up
    public boolean m_220157_(int amount, RandomSource random, @Nullable ServerPlayer player) {
        // The random source and player are ignored, so, unlike Minecraft, Unbreaking never cancels
        // damage and no durability advancement fires; an amount of zero or less returns false
        // without writing, where Minecraft still writes and compares the damage.
        if (!m_41763_() || amount <= 0) return false;
        int damage = m_41773_() + amount;
        m_41721_(damage);
        return damage >= m_41776_();
    }

    // hurtAndBreak: damages the stack held by an entity (not in creative); on breaking calls onBroken and removes one
    public <T extends LivingEntity> void m_41622_(int amount, T entity, Consumer<T> onBroken) {
        // Unlike Forge's version, the item's damageItem hook never adjusts the amount and no
        // broken-item stat is awarded to a player.
        if (entity.m_9236_().f_46443_) return;
        if (entity instanceof Player player && player.m_150110_().f_35937_) return;
        if (!m_41763_()) return;
        if (m_220157_(amount, entity.m_217043_(), entity instanceof ServerPlayer sp ? sp : null)) {
            onBroken.accept(entity);
            m_41774_(1);
            m_41721_(0);
        }
    }

    // ---- comparisons ----

    public static boolean m_41656_(ItemStack a, ItemStack b) {
        return a.m_150930_(b.m_41720_());
    }

    public static boolean m_150942_(ItemStack a, ItemStack b) {
        if (!a.m_150930_(b.m_41720_())) return false;
        if (a.m_41619_() && b.m_41619_()) return true;
        return Objects.equals(a.tag, b.tag) && Objects.equals(a.serializeCaps(), b.serializeCaps());
    }

    // matches: same item, tags and count
    public static boolean m_41728_(ItemStack a, ItemStack b) {
        if (a.m_41619_() && b.m_41619_()) return true;
        return a.m_41613_() == b.m_41613_() && m_150942_(a, b);
    }

    // ---- names ----

    public Component m_41786_() {
        // A custom name in the tag's "display" compound is ignored here; Minecraft returns it
        // before falling back to the item's name.
        return m_41720_().m_7626_(this);
    }

    // ---- use hooks, called by the host ----

    public InteractionResult m_41661_(UseOnContext context) {
        return m_41720_().m_6225_(context);
    }

    public InteractionResult onItemUseFirst(UseOnContext context) {
        return m_41720_().onItemUseFirst(this, context);
    }

    public InteractionResultHolder<ItemStack> m_41682_(Level level, Player player, InteractionHand hand) {
        return m_41720_().m_7203_(level, player, hand);
    }

    public ItemStack m_41671_(Level level, LivingEntity entity) {
        return m_41720_().m_5922_(this, level, entity);
    }

    public void m_41674_(Level level, LivingEntity entity, int timeLeft) {
        m_41720_().m_5551_(this, level, entity, timeLeft);
    }

    public void m_41731_(Level level, LivingEntity entity, int remainingTicks) {
        m_41720_().m_5929_(level, entity, this, remainingTicks);
    }

    public void m_41666_(Level level, Entity entity, int slot, boolean selected) {
        if (!m_41619_()) m_41720_().m_6883_(this, level, entity, slot, selected);
    }

    public int m_41779_() {
        return m_41720_().m_8105_(this);
    }

    // ---- capabilities ----

    private Map<String, ICapabilityProvider> capabilities() {
        // Providers are gathered on first capability lookup, copy or save, not when the stack is
        // built as in Forge, so AttachCapabilitiesEvent fires later.
        if (capProviders == null) {
            capProviders = new LinkedHashMap<>();
            if (item == null || item == Items.f_41852_) return capProviders;
            ICapabilityProvider own = item.initCapabilities(this, capNBT);
            if (own != null) capProviders.put("Parent", own);
            AttachCapabilitiesEvent<ItemStack> event = new AttachCapabilitiesEvent<>(ItemStack.class, this);
            MinecraftForge.EVENT_BUS.post(event);
            for (Map.Entry<ResourceLocation, ICapabilityProvider> e : event.getCapabilities().entrySet()) {
                capProviders.put(e.getKey().toString(), e.getValue());
            }
            if (capNBT != null) deserializeCaps(capNBT);
            capNBT = null;
        }
        return capProviders;
    }

    public <T> LazyOptional<T> getCapability(Capability<T> cap, @Nullable Direction side) {
        for (ICapabilityProvider provider : new ArrayList<>(capabilities().values())) {
            LazyOptional<T> result = provider.getCapability(cap, side);
            if (result.isPresent()) return result;
        }
        return LazyOptional.empty();
    }

    public <T> LazyOptional<T> getCapability(Capability<T> cap) {
        return getCapability(cap, null);
    }

    // the providers' saved data by key, or null when none has any
    @Nullable
    @SuppressWarnings("unchecked")
    private CompoundTag serializeCaps() {
        CompoundTag out = new CompoundTag();
        for (Map.Entry<String, ICapabilityProvider> e : capabilities().entrySet()) {
            if (e.getValue() instanceof INBTSerializable<?> serializable) {
                out.m_128365_(e.getKey(), ((INBTSerializable<Tag>) serializable).serializeNBT());
            }
        }
        return out.m_128456_() ? null : out;
    }

    @SuppressWarnings("unchecked")
    private void deserializeCaps(CompoundTag nbt) {
        for (Map.Entry<String, ICapabilityProvider> e : capProviders.entrySet()) {
            if (e.getValue() instanceof INBTSerializable<?> serializable && nbt.m_128441_(e.getKey())) {
                ((INBTSerializable<Tag>) serializable).deserializeNBT(nbt.m_128423_(e.getKey()));
            }
        }
    }

    // ---- save / load ----

    public CompoundTag m_41739_(CompoundTag out) {
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(m_41720_());
        out.m_128359_("id", id == null ? "minecraft:air" : id.toString());
        out.m_128344_("Count", (byte) m_41613_());
        if (tag != null) out.m_128365_("tag", tag.m_6426_());
        CompoundTag caps = serializeCaps();
        if (caps != null) out.m_128365_("ForgeCaps", caps);
        return out;
    }

    public static ItemStack m_41712_(CompoundTag nbt) {
        // Nothing here catches an error while reading the entry, where Minecraft's method logs it
        // and returns EMPTY; the item's verifyTagAfterLoad is also skipped.
        Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(nbt.m_128461_("id")));
        if (item == null || item == Items.f_41852_) return f_41583_;
        ItemStack stack = new ItemStack(item, nbt.m_128445_("Count"),
                nbt.m_128425_("ForgeCaps", 10) ? nbt.m_128469_("ForgeCaps").m_6426_() : null);
        if (nbt.m_128425_("tag", 10)) stack.tag = nbt.m_128469_("tag").m_6426_();
        return stack;
    }

    @Override
    public String toString() {
        return m_41613_() + " " + m_41720_();
    }
}
