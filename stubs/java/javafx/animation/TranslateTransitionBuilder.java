// Stands in for the JavaFX 2 builder removed in JavaFX 9.
package javafx.animation;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import javafx.scene.Node;
import javafx.util.Duration;

/**
 * Setter calls replay only onto a new TranslateTransition in build(); the JavaFX 2 builder could
 * also apply them to an existing one.
 */
public class TranslateTransitionBuilder
{
    private final List<Consumer<TranslateTransition>> m_sets = new ArrayList<>();

    public static TranslateTransitionBuilder create()
    {
        return new TranslateTransitionBuilder();
    }

    private TranslateTransitionBuilder set(Consumer<TranslateTransition> p_set)
    {
        m_sets.add(p_set);
        return this;
    }

    public TranslateTransitionBuilder autoReverse(boolean p_value)
    {
        return set(o -> o.setAutoReverse(p_value));
    }

    public TranslateTransitionBuilder cycleCount(int p_value)
    {
        return set(o -> o.setCycleCount(p_value));
    }

    public TranslateTransitionBuilder duration(Duration p_value)
    {
        return set(o -> o.setDuration(p_value));
    }

    public TranslateTransitionBuilder fromX(double p_value)
    {
        return set(o -> o.setFromX(p_value));
    }

    public TranslateTransitionBuilder node(Node p_value)
    {
        return set(o -> o.setNode(p_value));
    }

    public TranslateTransitionBuilder toX(double p_value)
    {
        return set(o -> o.setToX(p_value));
    }

    public TranslateTransition build()
    {
        TranslateTransition o = new TranslateTransition();
        m_sets.forEach(s -> s.accept(o));
        return o;
    }
}
