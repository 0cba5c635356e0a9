package mezz.jei.api.registration;

// Stand-in for JEI's IRecipeCategoryRegistration: skeleton, members added from the mod's callers.
public interface IRecipeCategoryRegistration {
}
