/*
 * Matches the anvil's single stack against the ingredient and a minimum tier, then counts the
 * forging as done once its work equals the seeded target and every rule matches the recorded
 * steps. The result is built from the worked stack.
 */
package net.dries007.tfc.common.recipes;

import java.util.List;
import java.util.Random;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import net.dries007.tfc.common.capabilities.forge.ForgeRule;
import net.dries007.tfc.common.capabilities.forge.Forging;
import net.dries007.tfc.common.capabilities.forge.ForgingCapability;
import net.dries007.tfc.common.recipes.outputs.ItemStackProvider;
import net.dries007.tfc.util.JsonHelpers;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.GsonHelper;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;

// Stand-in for TerraFirmaCraft's AnvilRecipe: an input worked on an anvil of at least a tier until its work hits
// the target and its last steps satisfy the rules; then the result replaces it.
public class AnvilRecipe implements net.minecraft.world.item.crafting.Recipe<AnvilRecipe.Inventory> {

    /** What the anvil offers a recipe: the worked stack, the anvil tier and the seed of the work target. */
    public interface Inventory extends net.minecraft.world.Container {
        ItemStack getItem();

        int getTier();

        long getSeed();

        @Override
        default int m_6643_() {
            return 1;
        }

        @Override
        default ItemStack m_8020_(int slot) {
            return getItem();
        }

        @Override
        default void m_6836_(int slot, ItemStack stack) {
        }
    }

    private final ResourceLocation id;
    private final Ingredient input;
    private final int minTier;
    private final ForgeRule[] rules;
    private final boolean applyBonus;
    private final ItemStackProvider output;

    public AnvilRecipe(ResourceLocation id, Ingredient input, int minTier, ForgeRule[] rules, boolean applyBonus, ItemStackProvider output) {
        this.id = id;
        this.input = input;
        this.minTier = minTier;
        this.rules = rules;
        this.applyBonus = applyBonus;
        this.output = output;
    }

    public Ingredient getInput() {
        return input;
    }

    public int getMinTier() {
        return minTier;
    }

    public ForgeRule[] getRules() {
        return rules;
    }

    public boolean isCorrectTier(int tier) {
        return tier >= minTier;
    }

    /** The work target for this input: 40 to 113, drawn from the seed and the recipe id. */
    public int computeTarget(Inventory inventory) {
        return 40 + new Random(inventory.getSeed() ^ id.hashCode()).nextInt(154 - 2 * 40);
    }

    /** Whether the stack's work equals its target and its last steps satisfy every rule. */
    public boolean checkComplete(Inventory inventory) {
        final Forging forging = ForgingCapability.get(inventory.getItem());
        if (forging == null || forging.getWork() != forging.getWorkTarget()) return false;
        for (ForgeRule rule : rules) {
            if (!rule.matches(forging.getSteps())) return false;
        }
        return true;
    }

    @Override
    public boolean m_5818_(Inventory inventory, Level level) {
        return input.test(inventory.getItem()) && isCorrectTier(inventory.getTier());
    }

    @Override
    public ItemStack m_5874_(Inventory inventory, RegistryAccess access) {
        return output.getStack(inventory.getItem());
    }

    @Override
    public boolean m_8004_(int width, int height) {
        return true;
    }

    @Override
    public ItemStack m_8043_(RegistryAccess access) {
        return output.getEmptyStack();
    }

    @Override
    public ResourceLocation m_6423_() {
        return id;
    }

    @Override
    public RecipeSerializer<?> m_7707_() {
        return TFCRecipeSerializers.ANVIL.get();
    }

    @Override
    public RecipeType<?> m_6671_() {
        return TFCRecipeTypes.ANVIL.get();
    }

    /** JSON: {"input", "result", "tier", "rules": ["hit_last", ...], "apply_forging_bonus"}. */
    public static class Serializer implements RecipeSerializer<AnvilRecipe> {
        @Override
        public AnvilRecipe m_6729_(ResourceLocation id, JsonObject json) {
            final List<JsonElement> ruleNames = json.getAsJsonArray("rules").asList();
            final ForgeRule[] rules = ruleNames.stream().map(e -> ForgeRule.byName(e.getAsString())).toArray(ForgeRule[]::new);
            // With no "tier" the minimum is -1, so isCorrectTier accepts every tier of zero or
            // more.
            return new AnvilRecipe(id, Ingredient.m_43917_(JsonHelpers.get(json, "input")), GsonHelper.m_13824_(json, "tier", -1),
                rules, GsonHelper.getAsBoolean(json, "apply_forging_bonus", false), ItemStackProvider.fromJson(json.getAsJsonObject("result")));
        }

        @Override
        public AnvilRecipe m_8005_(ResourceLocation id, FriendlyByteBuf buf) {
            final Ingredient input = Ingredient.m_43940_(buf);
            final int tier = buf.m_130242_();
            final ForgeRule[] rules = new ForgeRule[buf.m_130242_()];
            // Rules are sent as ordinals, so both sides need the same ForgeRule order.
            for (int i = 0; i < rules.length; i++) rules[i] = ForgeRule.values()[buf.m_130242_()];
            final boolean applyBonus = buf.readBoolean();
            return new AnvilRecipe(id, input, tier, rules, applyBonus, ItemStackProvider.fromNetwork(buf));
        }

        @Override
        public void m_6178_(FriendlyByteBuf buf, AnvilRecipe recipe) {
            recipe.input.m_43923_(buf);
            buf.m_130130_(recipe.minTier);
            buf.m_130130_(recipe.rules.length);
            for (ForgeRule rule : recipe.rules) buf.m_130130_(rule.ordinal());
            buf.writeBoolean(recipe.applyBonus);
            recipe.output.toNetwork(buf);
        }
    }
}
