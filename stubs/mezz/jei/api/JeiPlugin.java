package mezz.jei.api;

// Stand-in for JEI's JeiPlugin: skeleton, members added from the mod's callers.
public @interface JeiPlugin {
}
