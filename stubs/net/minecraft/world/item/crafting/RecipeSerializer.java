package net.minecraft.world.item.crafting;

import com.google.gson.JsonObject;

import javax.annotation.Nullable;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;

// Stand-in for Minecraft's RecipeSerializer: reads a recipe from data JSON and writes/reads it on the network.
public interface RecipeSerializer<T extends Recipe<?>> {
    T m_6729_(ResourceLocation id, JsonObject json);

    @Nullable
    T m_8005_(ResourceLocation id, FriendlyByteBuf buf);

    void m_6178_(FriendlyByteBuf buf, T recipe);
}
