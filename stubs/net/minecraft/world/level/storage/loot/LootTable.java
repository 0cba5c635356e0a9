package net.minecraft.world.level.storage.loot;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

// Stand-in for Minecraft's LootTable and the table store the server loads from data/<namespace>/loot_tables: a table
// is pools of minecraft:item entries, each pool rolling its rolls times and picking one of them. Weights, conditions and
// functions are not read (no table of the mod has any).
public class LootTable {
    public static final LootTable EMPTY = new LootTable(new JsonObject());
    private static final Map<ResourceLocation, LootTable> TABLES = new HashMap<>();

    private final JsonObject json;

    private LootTable(JsonObject json) {
        this.json = json;
    }

    // How the loader hands over each table it reads.
    public static void load(ResourceLocation id, JsonObject json) {
        TABLES.put(id, new LootTable(json));
    }

    public static LootTable get(ResourceLocation id) {
        return TABLES.getOrDefault(id, EMPTY);
    }

    // getRandomItems
    public List<ItemStack> getRandomItems(RandomSource random) {
        List<ItemStack> drops = new ArrayList<>();
        if (!json.has("pools")) return drops;
        for (JsonElement pool : json.getAsJsonArray("pools")) {
            JsonObject p = pool.getAsJsonObject();
            List<String> items = new ArrayList<>();
            for (JsonElement entry : p.getAsJsonArray("entries")) {
                JsonObject e = entry.getAsJsonObject();
                if (e.get("type").getAsString().equals("minecraft:item")) items.add(e.get("name").getAsString());
            }
            for (int roll = 0; roll < p.get("rolls").getAsInt() && !items.isEmpty(); roll++) {
                String name = items.get(random.m_188503_(items.size()));
                drops.add(new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation(name))));
            }
        }
        return drops;
    }
}
