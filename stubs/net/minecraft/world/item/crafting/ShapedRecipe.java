package net.minecraft.world.item.crafting;

import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.registries.ForgeRegistries;

// Stand-in for Minecraft's ShapedRecipe: only its JSON item-stack reader ({"item": id, "count": n}).
public class ShapedRecipe {
    public static ItemStack m_151274_(JsonObject json) {
        if (!json.has("item")) throw new JsonSyntaxException("Missing item, expected to find a string");
        String id = json.get("item").getAsString();
        Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(id));
        if (item == null || item == Items.f_41852_) throw new JsonSyntaxException("Unknown item '" + id + "'");
        // A "data" field is ignored here, unlike the game, which rejects it as a disallowed data
        // tag.
        int count = json.has("count") ? json.get("count").getAsInt() : 1;
        if (count < 1) throw new JsonSyntaxException("Invalid output count: " + count);
        return new ItemStack(item, count);
    }
}
