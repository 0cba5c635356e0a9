/*
 * Matches stacks against listed items or item tags, and reads ingredients from items, stacks,
 * recipe JSON or a buffer.
 */
package net.minecraft.world.item.crafting;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.tags.TagStore;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.registries.ForgeRegistries;

// Stand-in for Minecraft's Ingredient: a set of items and item tags a stack is tested against; read from JSON and the network.
public class Ingredient implements Predicate<ItemStack> {
    public static final Ingredient f_43901_ = new Ingredient(List.of());

    // each value is an Item or a TagKey<Item>
    private final List<Object> values;

    private Ingredient(List<Object> values) {
        this.values = values;
    }

    // getItems: one stack per item listed, tags resolved against the item registry
    public ItemStack[] m_43908_() {
        Set<Item> items = new LinkedHashSet<>();
        for (Object value : values) {
            if (value instanceof Item item) {
                items.add(item);
            } else {
                @SuppressWarnings("unchecked")
                TagKey<Item> tag = (TagKey<Item>) value;
                // An empty or unknown tag adds no stack here, whereas Forge lists a barrier named
                // after the empty tag.
                for (ResourceLocation id : TagStore.getEntries(tag)) {
                    Item item = ForgeRegistries.ITEMS.getValue(id);
                    if (item != null && item != Items.f_41852_) items.add(item);
                }
            }
        }
        return items.stream().map(ItemStack::new).toArray(ItemStack[]::new);
    }

    @Override
    @SuppressWarnings("unchecked")
    public boolean test(@Nullable ItemStack stack) {
        if (stack == null) return false;
        if (values.isEmpty()) return stack.m_41619_();
        for (Object value : values) {
            if (value instanceof Item item ? stack.m_150930_(item) : stack.m_204117_((TagKey<Item>) value)) return true;
        }
        return false;
    }

    // ---- makers ----

    public static Ingredient m_43929_(ItemLike... items) {
        List<Object> values = new ArrayList<>();
        for (ItemLike item : items) {
            if (item.m_5456_() != Items.f_41852_) values.add(item.m_5456_());
        }
        return values.isEmpty() ? f_43901_ : new Ingredient(values);
    }

    public static Ingredient m_43927_(ItemStack... stacks) {
        return m_43929_(Arrays.stream(stacks).filter(s -> !s.m_41619_()).map(ItemStack::m_41720_).toArray(ItemLike[]::new));
    }

    // ---- JSON ----

    public static Ingredient m_43917_(@Nullable JsonElement json) {
        return fromJson(json, true);
    }

    public static Ingredient fromJson(@Nullable JsonElement json, boolean canBeEmpty) {
        if (json == null || json.isJsonNull()) throw new JsonSyntaxException("Item cannot be null");
        // Forge's custom ingredient types chosen by a "type" key are not read here; such an entry
        // needs "item" or "tag" like a vanilla one.
        if (json.isJsonObject()) return new Ingredient(List.of(valueFromJson(json.getAsJsonObject())));
        if (json.isJsonArray()) {
            JsonArray array = json.getAsJsonArray();
            if (array.size() == 0 && !canBeEmpty) throw new JsonSyntaxException("Item array cannot be empty, at least one item must be defined");
            List<Object> values = new ArrayList<>();
            for (JsonElement element : array) {
                if (!element.isJsonObject()) throw new JsonSyntaxException("Expected item to be object");
                values.add(valueFromJson(element.getAsJsonObject()));
            }
            return values.isEmpty() ? f_43901_ : new Ingredient(values);
        }
        throw new JsonSyntaxException("Expected item to be object or array of objects");
    }

    private static Object valueFromJson(JsonObject json) {
        if (json.has("item") && json.has("tag")) throw new JsonParseException("An ingredient entry is either a tag or an item, not both");
        if (json.has("item")) {
            String id = json.get("item").getAsString();
            Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(id));
            if (item == null || item == Items.f_41852_) throw new JsonSyntaxException("Unknown item '" + id + "'");
            return item;
        }
        if (json.has("tag")) {
            return TagKey.m_203882_(Registries.f_256913_, new ResourceLocation(json.get("tag").getAsString()));
        }
        throw new JsonParseException("An ingredient entry needs either a tag or an item");
    }

    // ---- network: the resolved item stacks ----

    public void m_43923_(FriendlyByteBuf buf) {
        ItemStack[] items = m_43908_();
        buf.m_130130_(items.length);
        for (ItemStack stack : items) buf.m_130055_(stack);
    }

    public static Ingredient m_43940_(FriendlyByteBuf buf) {
        // A size of -1, which Forge sends before a custom ingredient, has no case here, and only
        // each stack's item is kept, not its count or tag.
        int size = buf.m_130242_();
        ItemStack[] stacks = new ItemStack[size];
        for (int i = 0; i < size; i++) stacks[i] = buf.m_130267_();
        return m_43927_(stacks);
    }
}
