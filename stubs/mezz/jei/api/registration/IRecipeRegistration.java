package mezz.jei.api.registration;

// Stand-in for JEI's IRecipeRegistration: skeleton, members added from the mod's callers.
public interface IRecipeRegistration {
}
