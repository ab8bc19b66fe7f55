// Stands in for the JavaFX 2 builder removed in JavaFX 9.
package javafx.stage;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * Replays recorded setters on a new Stage; the JavaFX 2 builder also had applyTo and a style
 * setter.
 */
public class StageBuilder
{
    private final List<Consumer<Stage>> m_sets = new ArrayList<>();

    public static StageBuilder create()
    {
        return new StageBuilder();
    }

    private StageBuilder set(Consumer<Stage> p_set)
    {
        m_sets.add(p_set);
        return this;
    }

    public StageBuilder height(double p_value)
    {
        return set(o -> o.setHeight(p_value));
    }

    public StageBuilder resizable(boolean p_value)
    {
        return set(o -> o.setResizable(p_value));
    }

    public StageBuilder title(String p_value)
    {
        return set(o -> o.setTitle(p_value));
    }

    public StageBuilder width(double p_value)
    {
        return set(o -> o.setWidth(p_value));
    }

    public StageBuilder x(double p_value)
    {
        return set(o -> o.setX(p_value));
    }

    public StageBuilder y(double p_value)
    {
        return set(o -> o.setY(p_value));
    }

    public Stage build()
    {
        Stage o = new Stage();
        m_sets.forEach(s -> s.accept(o));
        return o;
    }
}
