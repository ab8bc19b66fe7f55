// Stands in for the JavaFX 2 builder removed in JavaFX 9.
package javafx.animation;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import javafx.scene.Node;
import javafx.util.Duration;

/**
 * Replays each recorded setter, in call order, on a new RotateTransition; the JavaFX 2 builder
 * stored one value per property.
 */
public class RotateTransitionBuilder
{
    private final List<Consumer<RotateTransition>> m_sets = new ArrayList<>();

    public static RotateTransitionBuilder create()
    {
        return new RotateTransitionBuilder();
    }

    private RotateTransitionBuilder set(Consumer<RotateTransition> p_set)
    {
        m_sets.add(p_set);
        return this;
    }

    public RotateTransitionBuilder autoReverse(boolean p_value)
    {
        return set(o -> o.setAutoReverse(p_value));
    }

    public RotateTransitionBuilder byAngle(double p_value)
    {
        return set(o -> o.setByAngle(p_value));
    }

    public RotateTransitionBuilder cycleCount(int p_value)
    {
        return set(o -> o.setCycleCount(p_value));
    }

    public RotateTransitionBuilder duration(Duration p_value)
    {
        return set(o -> o.setDuration(p_value));
    }

    public RotateTransitionBuilder node(Node p_value)
    {
        return set(o -> o.setNode(p_value));
    }

    public RotateTransition build()
    {
        RotateTransition o = new RotateTransition();
        m_sets.forEach(s -> s.accept(o));
        return o;
    }
}
