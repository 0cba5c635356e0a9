/*
 * Holds a template stack and JSON modifiers, sent over the network as strings, and builds each
 * result by copying the template and applying the modifiers in list order.
 */
package net.dries007.tfc.common.recipes.outputs;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import net.dries007.tfc.common.capabilities.food.FoodCapability;
import net.dries007.tfc.common.capabilities.food.FoodTrait;
import net.dries007.tfc.common.capabilities.food.IFood;
import net.dries007.tfc.common.capabilities.heat.HeatCapability;
import net.dries007.tfc.common.capabilities.heat.IHeat;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.ShapedRecipe;

// Stand-in for TerraFirmaCraft's ItemStackProvider: a recipe result stack plus modifiers applied from the input.
// JSON: a plain stack {"item", "count"} or {"stack": {...}, "modifiers": [...]}; modifiers understood:
// "tfc:copy_input", "tfc:copy_food", "tfc:copy_heat", {"type": "tfc:add_trait"|"tfc:remove_trait", "trait": id};
// others are kept but do nothing.
public class ItemStackProvider {

    public static ItemStackProvider of(ItemStack stack) {
        return new ItemStackProvider(stack, List.of());
    }

    public static ItemStackProvider fromJson(JsonObject json) {
        if (!json.has("stack") && !json.has("modifiers")) {
            return of(ShapedRecipe.m_151274_(json));
        }
        // A modifiers-only entry starts from an empty stack, so "tfc:copy_input" is the only
        // listed modifier that can give it an item.
        final ItemStack stack = json.has("stack") ? ShapedRecipe.m_151274_(json.getAsJsonObject("stack")) : ItemStack.f_41583_;
        final List<JsonElement> modifiers = new ArrayList<>();
        if (json.has("modifiers")) json.getAsJsonArray("modifiers").forEach(modifiers::add);
        return new ItemStackProvider(stack, modifiers);
    }

    public static ItemStackProvider fromNetwork(FriendlyByteBuf buf) {
        final ItemStack stack = buf.m_130267_();
        final int count = buf.m_130242_();
        final List<JsonElement> modifiers = new ArrayList<>();
        for (int i = 0; i < count; i++) modifiers.add(JsonParser.parseString(buf.m_130277_()));
        return new ItemStackProvider(stack, modifiers);
    }

    private final ItemStack stack;
    private final List<JsonElement> modifiers;

    private ItemStackProvider(ItemStack stack, List<JsonElement> modifiers) {
        this.stack = stack;
        this.modifiers = modifiers;
    }

    public void toNetwork(FriendlyByteBuf buf) {
        buf.m_130055_(stack);
        buf.m_130130_(modifiers.size());
        for (JsonElement modifier : modifiers) buf.m_130070_(modifier.toString());
    }

    /** The result for this input, modifiers applied. */
    public ItemStack getStack(ItemStack input) {
        ItemStack output = stack.m_41777_();
        for (JsonElement modifier : modifiers) output = apply(modifier, output, input);
        return output;
    }

    /** The result for this input, one item. */
    public ItemStack getSingleStack(ItemStack input) {
        final ItemStack output = getStack(input);
        if (!output.m_41619_()) output.m_41764_(1);
        return output;
    }

    /** The result stack before any input is applied. */
    public ItemStack getEmptyStack() {
        return stack.m_41777_();
    }

    private static ItemStack apply(JsonElement modifier, ItemStack output, ItemStack input) {
        final String type = modifier.isJsonObject() ? modifier.getAsJsonObject().get("type").getAsString() : modifier.getAsString();
        switch (type) {
            case "tfc:copy_input" -> {
                // Replaces the output outright, so modifiers listed before it are lost.
                return input.m_41777_();
            }
            case "tfc:copy_food" -> {
                final IFood from = FoodCapability.get(input);
                final IFood to = FoodCapability.get(output);
                if (from != null && to != null) {
                    to.setCreationDate(from.getCreationDate());
                    from.getTraits().forEach(to::addTrait);
                }
            }
            case "tfc:copy_heat" -> {
                final IHeat from = HeatCapability.get(input);
                final IHeat to = HeatCapability.get(output);
                if (from != null && to != null) to.setTemperature(from.getTemperature());
            }
            case "tfc:add_trait", "tfc:remove_trait" -> {
                final FoodTrait trait = FoodTrait.getTrait(new ResourceLocation(modifier.getAsJsonObject().get("trait").getAsString()));
                if (trait == null) throw new JsonParseException("Unknown food trait in " + modifier);
                if (type.equals("tfc:add_trait")) FoodCapability.applyTrait(output, trait);
                else FoodCapability.removeTrait(output, trait);
            }
            default -> {
            }
        }
        return output;
    }
}
