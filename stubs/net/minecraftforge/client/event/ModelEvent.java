package net.minecraftforge.client.event;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.resources.ResourceLocation;

// Stand-in for Forge's ModelEvent: client mod-bus events of the model loading.
public abstract class ModelEvent extends net.minecraftforge.eventbus.api.Event {

    // Models no block state names, which a mod asks to have baked; the loader reads them back.
    public static class RegisterAdditional extends ModelEvent {
        private final Set<ResourceLocation> models = new LinkedHashSet<>();

        public void register(ResourceLocation model) {
            models.add(model);
        }

        public Set<ResourceLocation> getModels() {
            return models;
        }
    }

    // After baking: the baked models by id, which listeners may replace in place.
    public static class ModifyBakingResult extends ModelEvent {
        private final Map<ResourceLocation, BakedModel> models;

        public ModifyBakingResult(Map<ResourceLocation, BakedModel> models) {
            this.models = models;
        }

        public Map<ResourceLocation, BakedModel> getModels() {
            return models;
        }
    }
}
