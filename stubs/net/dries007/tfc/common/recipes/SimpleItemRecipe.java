/*
 * Base for one-slot recipes: it matches the inventory's stack against the ingredient and assembles
 * a single item of the result, leaving serializer and type to subclasses.
 */
package net.dries007.tfc.common.recipes;

import java.util.Arrays;
import java.util.Collection;
import java.util.stream.Collectors;

import net.dries007.tfc.common.recipes.inventory.ItemStackInventory;
import net.dries007.tfc.common.recipes.outputs.ItemStackProvider;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.Level;

// Stand-in for TerraFirmaCraft's SimpleItemRecipe: one ingredient in, one ItemStackProvider result out.
public abstract class SimpleItemRecipe implements net.minecraft.world.item.crafting.Recipe<ItemStackInventory> {
    protected final ResourceLocation id;
    protected final Ingredient ingredient;
    protected final ItemStackProvider result;

    public SimpleItemRecipe(ResourceLocation id, Ingredient ingredient, ItemStackProvider result) {
        this.id = id;
        this.ingredient = ingredient;
        this.result = result;
    }

    public Ingredient getIngredient() {
        return ingredient;
    }

    public ItemStackProvider getResult() {
        return result;
    }

    /** The items the ingredient lists, for recipe caches. */
    public Collection<Item> getValidItems() {
        return Arrays.stream(ingredient.m_43908_()).map(ItemStack::m_41720_).collect(Collectors.toSet());
    }

    @Override
    public boolean m_5818_(ItemStackInventory inventory, Level level) {
        return ingredient.test(inventory.getStack());
    }

    @Override
    public ItemStack m_5874_(ItemStackInventory inventory, RegistryAccess access) {
        return result.getSingleStack(inventory.getStack());
    }

    @Override
    public boolean m_8004_(int width, int height) {
        return true;
    }

    @Override
    public ItemStack m_8043_(RegistryAccess access) {
        return result.getEmptyStack();
    }

    @Override
    public ResourceLocation m_6423_() {
        return id;
    }
}
