package mezz.jei.api.gui.ingredient;

// Stand-in for JEI's IRecipeSlotsView: skeleton, members added from the mod's callers.
public interface IRecipeSlotsView {
}
