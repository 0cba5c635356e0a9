package mezz.jei.api.forge;

// Stand-in for JEI's ForgeTypes: skeleton, members added from the mod's callers.
public class ForgeTypes {
}
