package net.dries007.tfc.common.capabilities.forge;

import java.util.List;
import java.util.Locale;

// Stand-in for TerraFirmaCraft's ForgeRule: a rule on the last three steps of a forging, e.g. HIT_LAST,
// BEND_SECOND_LAST, DRAW_NOT_LAST (second or third last), PUNCH_ANY (any of the three).
public enum ForgeRule {
    HIT_ANY, HIT_LAST, HIT_NOT_LAST, HIT_SECOND_LAST, HIT_THIRD_LAST,
    DRAW_ANY, DRAW_LAST, DRAW_NOT_LAST, DRAW_SECOND_LAST, DRAW_THIRD_LAST,
    PUNCH_ANY, PUNCH_LAST, PUNCH_NOT_LAST, PUNCH_SECOND_LAST, PUNCH_THIRD_LAST,
    BEND_ANY, BEND_LAST, BEND_NOT_LAST, BEND_SECOND_LAST, BEND_THIRD_LAST,
    UPSET_ANY, UPSET_LAST, UPSET_NOT_LAST, UPSET_SECOND_LAST, UPSET_THIRD_LAST,
    SHRINK_ANY, SHRINK_LAST, SHRINK_NOT_LAST, SHRINK_SECOND_LAST, SHRINK_THIRD_LAST;

    /** The rule from its data name, e.g. "hit_last". */
    public static ForgeRule byName(String name) {
        return valueOf(name.toUpperCase(Locale.ROOT));
    }

    /** Whether the steps, newest first (last, second last, third last; null where none), satisfy the rule. */
    public boolean matches(List<ForgeStep> lastSteps) {
        final String name = name();
        final String type = name.substring(0, name.indexOf('_'));
        final String order = name.substring(type.length() + 1);
        return switch (order) {
            case "LAST" -> is(lastSteps, 0, type);
            case "SECOND_LAST" -> is(lastSteps, 1, type);
            case "THIRD_LAST" -> is(lastSteps, 2, type);
            case "NOT_LAST" -> !is(lastSteps, 0, type) && (is(lastSteps, 1, type) || is(lastSteps, 2, type));
            default -> is(lastSteps, 0, type) || is(lastSteps, 1, type) || is(lastSteps, 2, type);
        };
    }

    private static boolean is(List<ForgeStep> steps, int index, String type) {
        return index < steps.size() && steps.get(index) != null && steps.get(index).name().startsWith(type);
    }
}
