// Stands in for the JavaFX 2 builder removed in JavaFX 9.
package javafx.animation;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class TimelineBuilder
{
    private final List<Consumer<Timeline>> m_sets = new ArrayList<>();

    public static TimelineBuilder create()
    {
        return new TimelineBuilder();
    }

    private TimelineBuilder set(Consumer<Timeline> p_set)
    {
        m_sets.add(p_set);
        return this;
    }

    public TimelineBuilder autoReverse(boolean p_value)
    {
        return set(o -> o.setAutoReverse(p_value));
    }

    public TimelineBuilder cycleCount(int p_value)
    {
        return set(o -> o.setCycleCount(p_value));
    }

    /**
     * Repeated calls add up here, unlike JavaFX, where the last call's key frames replaced the
     * earlier ones.
     */
    public TimelineBuilder keyFrames(KeyFrame... p_value)
    {
        return set(o -> o.getKeyFrames().addAll(p_value));
    }

    public Timeline build()
    {
        Timeline o = new Timeline();
        m_sets.forEach(s -> s.accept(o));
        return o;
    }
}
