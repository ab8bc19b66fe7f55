// Stands in for the JavaFX 2 builder removed in JavaFX 9.
package javafx.animation;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class ParallelTransitionBuilder
{
    private final List<Consumer<ParallelTransition>> m_sets = new ArrayList<>();

    public static ParallelTransitionBuilder create()
    {
        return new ParallelTransitionBuilder();
    }

    private ParallelTransitionBuilder set(Consumer<ParallelTransition> p_set)
    {
        m_sets.add(p_set);
        return this;
    }

    /**
     * Repeated calls add up here, unlike JavaFX, where the last call's list replaced the earlier
     * ones.
     */
    public ParallelTransitionBuilder children(Animation... p_value)
    {
        return set(o -> o.getChildren().addAll(p_value));
    }

    public ParallelTransition build()
    {
        ParallelTransition o = new ParallelTransition();
        m_sets.forEach(s -> s.accept(o));
        return o;
    }
}
