// Stand-in for Minecraft's GoalSelector.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.List;

public class GoalSelector {
    private final List<Goal> goals = new ArrayList<>();

    /**
     * The priority is ignored, and goals are only stored and never run, unlike Minecraft's
     * selector.
     */
    public void m_25352_(int priority, Goal goal) { // addGoal
        goals.add(goal);
    }
}
