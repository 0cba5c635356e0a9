package net.dries007.tfc.util;

import java.util.function.Predicate;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.tags.TagStore;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.IForgeRegistry;

// Stand-in for TerraFirmaCraft's JsonHelpers: reading required and optional members of data JSON.
public final class JsonHelpers {

    public static JsonElement get(JsonObject json, String key) {
        if (!json.has(key)) throw new JsonParseException("Missing " + key);
        return json.get(key);
    }

    public static float getAsFloat(JsonObject json, String key, float fallback) {
        return json.has(key) ? json.get(key).getAsFloat() : fallback;
    }

    /** A fluid by id ("tfc:olive_oil"), a fluid tag ({"tag": "..."}) or a list of either. */
    public static Predicate<Fluid> fluidPredicate(JsonElement json) {
        return predicate(json, "fluid", ForgeRegistries.FLUIDS);
    }

    /** A block by id, a block tag ({"tag": "..."}) or a list of either, tested against block states. */
    public static Predicate<BlockState> blockPredicate(JsonElement json) {
        final Predicate<Block> block = predicate(json, "block", ForgeRegistries.BLOCKS);
        return s -> block.test(s.m_60734_());
    }

    // An entry by id (alone or as the object's member), a tag ({"tag": "..."}) or a list of either.
    private static <T> Predicate<T> predicate(JsonElement json, String member, IForgeRegistry<T> registry) {
        if (json.isJsonArray()) {
            Predicate<T> any = t -> false;
            for (JsonElement e : json.getAsJsonArray()) any = any.or(predicate(e, member, registry));
            return any;
        }
        if (json.isJsonObject() && json.getAsJsonObject().has("tag")) {
            final TagKey<T> tag = TagKey.m_203882_(registry.getRegistryKey(), new ResourceLocation(json.getAsJsonObject().get("tag").getAsString()));
            return t -> TagStore.contains(tag, registry.getKey(t));
        }
        final String id = json.isJsonObject() ? json.getAsJsonObject().get(member).getAsString() : json.getAsString();
        final T value = registry.getValue(new ResourceLocation(id));
        return t -> t == value;
    }
}
