package net.minecraft.world.level.storage.loot;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

// Stand-in for Minecraft's LootTable and the table store the server loads from data/<namespace>/loot_tables: a table
// is pools of minecraft:item entries, each pool rolling its rolls times and picking one of them. Weights, conditions and
// functions are not read (no table of the mod has any).
public class LootTable {
    public static final LootTable EMPTY = new LootTable(List.of());
    private static final Map<ResourceLocation, LootTable> TABLES = new HashMap<>();

    private record Pool(int rolls, List<Item> items) {}

    private final List<Pool> pools;

    private LootTable(List<Pool> pools) {
        this.pools = pools;
    }

    // How the loader hands over each table it reads; its items are looked up once, here.
    public static void load(ResourceLocation id, JsonObject json) {
        List<Pool> pools = new ArrayList<>();
        if (json.has("pools")) {
            for (JsonElement pool : json.getAsJsonArray("pools")) {
                JsonObject p = pool.getAsJsonObject();
                List<Item> items = new ArrayList<>();
                for (JsonElement entry : p.getAsJsonArray("entries")) {
                    JsonObject e = entry.getAsJsonObject();
                    // Other entry types, such as tags or nested tables, are skipped; the game
                    // rolls them too.
                    if (e.get("type").getAsString().equals("minecraft:item")) {
                        items.add(ForgeRegistries.ITEMS.getValue(new ResourceLocation(e.get("name").getAsString())));
                    }
                }
                // Rolls must be a plain number here; a number-provider object, which the game
                // accepts, throws.
                pools.add(new Pool(p.get("rolls").getAsInt(), items));
            }
        }
        TABLES.put(id, new LootTable(pools));
    }

    public static LootTable get(ResourceLocation id) {
        return TABLES.getOrDefault(id, EMPTY);
    }

    // getRandomItems
    public List<ItemStack> getRandomItems(RandomSource random) {
        List<ItemStack> drops = new ArrayList<>();
        for (Pool pool : pools) {
            for (int roll = 0; roll < pool.rolls() && !pool.items().isEmpty(); roll++) {
                drops.add(new ItemStack(pool.items().get(random.m_188503_(pool.items().size()))));
            }
        }
        return drops;
    }
}
