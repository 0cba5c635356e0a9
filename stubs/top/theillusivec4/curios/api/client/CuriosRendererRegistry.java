package top.theillusivec4.curios.api.client;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.world.item.Item;

// Stand-in for Curios's CuriosRendererRegistry: keeps the renderer factory registered for each item; nothing draws curios here.
public final class CuriosRendererRegistry {
    private static final Map<Item, Supplier<ICurioRenderer>> FACTORIES = new HashMap<>();

    public static void register(Item item, Supplier<ICurioRenderer> renderer) {
        FACTORIES.put(item, renderer);
    }
}
