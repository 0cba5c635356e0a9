package net.dries007.tfc.util;

import java.util.function.Predicate;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraftforge.registries.ForgeRegistries;

// Stand-in for TerraFirmaCraft's JsonHelpers: reading required and optional members of data JSON.
public final class JsonHelpers {

    public static JsonElement get(JsonObject json, String key) {
        if (!json.has(key)) throw new JsonParseException("Missing " + key);
        return json.get(key);
    }

    public static int getAsInt(JsonObject json, String key, int fallback) {
        return json.has(key) ? json.get(key).getAsInt() : fallback;
    }

    public static float getAsFloat(JsonObject json, String key, float fallback) {
        return json.has(key) ? json.get(key).getAsFloat() : fallback;
    }

    public static boolean getAsBoolean(JsonObject json, String key, boolean fallback) {
        return json.has(key) ? json.get(key).getAsBoolean() : fallback;
    }

    /** A fluid by id ("tfc:olive_oil"), a fluid tag ({"tag": "..."}) or a list of either. */
    public static Predicate<Fluid> fluidPredicate(JsonElement json) {
        if (json.isJsonArray()) {
            Predicate<Fluid> any = f -> false;
            for (JsonElement e : json.getAsJsonArray()) any = any.or(fluidPredicate(e));
            return any;
        }
        if (json.isJsonObject() && json.getAsJsonObject().has("tag")) {
            final TagKey<Fluid> tag = TagKey.m_203882_(Registries.f_256808_, new ResourceLocation(json.getAsJsonObject().get("tag").getAsString()));
            return f -> f.m_205067_(tag);
        }
        final String id = json.isJsonObject() ? json.getAsJsonObject().get("fluid").getAsString() : json.getAsString();
        final Fluid fluid = ForgeRegistries.FLUIDS.getValue(new ResourceLocation(id));
        return f -> f == fluid;
    }

    /** A block by id, a block tag ({"tag": "..."}) or a list of either, tested against block states. */
    public static Predicate<BlockState> blockPredicate(JsonElement json) {
        if (json.isJsonArray()) {
            Predicate<BlockState> any = s -> false;
            for (JsonElement e : json.getAsJsonArray()) any = any.or(blockPredicate(e));
            return any;
        }
        if (json.isJsonObject() && json.getAsJsonObject().has("tag")) {
            final TagKey<Block> tag = TagKey.m_203882_(Registries.f_256747_, new ResourceLocation(json.getAsJsonObject().get("tag").getAsString()));
            return s -> s.m_204336_(tag);
        }
        final String id = json.isJsonObject() ? json.getAsJsonObject().get("block").getAsString() : json.getAsString();
        final Block block = ForgeRegistries.BLOCKS.getValue(new ResourceLocation(id));
        return s -> s.m_60713_(block);
    }
}
