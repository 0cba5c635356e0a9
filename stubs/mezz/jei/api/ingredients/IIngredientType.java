package mezz.jei.api.ingredients;

// Stand-in for JEI's IIngredientType: the kind of an ingredient (items, fluids) by its class.
public interface IIngredientType<T> {
    Class<? extends T> getIngredientClass();
}
