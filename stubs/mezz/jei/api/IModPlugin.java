package mezz.jei.api;

// Stand-in for JEI's IModPlugin: skeleton, members added from the mod's callers.
public interface IModPlugin {
}
