package mezz.jei.api.helpers;

// Stand-in for JEI's IGuiHelper: skeleton, members added from the mod's callers.
public interface IGuiHelper {
}
