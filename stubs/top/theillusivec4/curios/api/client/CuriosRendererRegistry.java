package top.theillusivec4.curios.api.client;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.world.item.Item;

// Stand-in for Curios's CuriosRendererRegistry: the renderer factory registered for each item; the renderer is built the
// first time Curios's render layer asks for it.
public final class CuriosRendererRegistry {
    private static final Map<Item, Supplier<ICurioRenderer>> FACTORIES = new HashMap<>();
    private static final Map<Item, ICurioRenderer> RENDERERS = new HashMap<>();

    public static void register(Item item, Supplier<ICurioRenderer> renderer) {
        FACTORIES.put(item, renderer);
    }

    public static Optional<ICurioRenderer> getRenderer(Item item) {
        Supplier<ICurioRenderer> factory = FACTORIES.get(item);
        return factory == null ? Optional.empty() : Optional.of(RENDERERS.computeIfAbsent(item, i -> factory.get()));
    }
}
