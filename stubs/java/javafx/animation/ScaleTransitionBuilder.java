// Stands in for the JavaFX 2 builder removed in JavaFX 9.
package javafx.animation;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import javafx.scene.Node;
import javafx.util.Duration;

/**
 * Replays every kept setter call, in call order, on a new ScaleTransition; unlike the JavaFX 2
 * builder it has no applyTo.
 */
public class ScaleTransitionBuilder
{
    private final List<Consumer<ScaleTransition>> m_sets = new ArrayList<>();

    public static ScaleTransitionBuilder create()
    {
        return new ScaleTransitionBuilder();
    }

    private ScaleTransitionBuilder set(Consumer<ScaleTransition> p_set)
    {
        m_sets.add(p_set);
        return this;
    }

    public ScaleTransitionBuilder autoReverse(boolean p_value)
    {
        return set(o -> o.setAutoReverse(p_value));
    }

    public ScaleTransitionBuilder byX(double p_value)
    {
        return set(o -> o.setByX(p_value));
    }

    public ScaleTransitionBuilder byY(double p_value)
    {
        return set(o -> o.setByY(p_value));
    }

    public ScaleTransitionBuilder cycleCount(int p_value)
    {
        return set(o -> o.setCycleCount(p_value));
    }

    public ScaleTransitionBuilder duration(Duration p_value)
    {
        return set(o -> o.setDuration(p_value));
    }

    public ScaleTransitionBuilder node(Node p_value)
    {
        return set(o -> o.setNode(p_value));
    }

    public ScaleTransition build()
    {
        ScaleTransition o = new ScaleTransition();
        m_sets.forEach(s -> s.accept(o));
        return o;
    }
}
