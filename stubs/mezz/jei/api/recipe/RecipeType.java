/*
 * Unlike JEI's, this drops recipeClass and compares by identity.
 */
package mezz.jei.api.recipe;

import net.minecraft.resources.ResourceLocation;

// Stand-in for JEI's RecipeType: a category's id.
public final class RecipeType<T> {
    private final ResourceLocation uid;

    public RecipeType(ResourceLocation uid) {
        this.uid = uid;
    }

    public static <T> RecipeType<T> create(String namespace, String path, Class<? extends T> recipeClass) {
        return new RecipeType<>(new ResourceLocation(namespace, path));
    }

    public ResourceLocation getUid() {
        return uid;
    }
}
