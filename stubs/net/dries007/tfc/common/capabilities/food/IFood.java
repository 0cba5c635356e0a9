package net.dries007.tfc.common.capabilities.food;

import java.util.List;

// Stand-in for TerraFirmaCraft's IFood: the food state of one stack, its creation date (calendar ticks) and traits.
public interface IFood {
    long getCreationDate();

    void setCreationDate(long creationDate);

    /** The traits in the order they were applied; a copy. */
    List<FoodTrait> getTraits();

    boolean hasTrait(FoodTrait trait);

    void addTrait(FoodTrait trait);

    void removeTrait(FoodTrait trait);
}
