// Stands in for the JavaFX 2 builder removed in JavaFX 9.
package javafx.scene.control;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import javafx.scene.Node;

/**
 * Records setters and replays them on a new ScrollPane; unlike the JavaFX 2 builder, it lacks
 * applyTo.
 */
public class ScrollPaneBuilder
{
    private final List<Consumer<ScrollPane>> m_sets = new ArrayList<>();

    public static ScrollPaneBuilder create()
    {
        return new ScrollPaneBuilder();
    }

    private ScrollPaneBuilder set(Consumer<ScrollPane> p_set)
    {
        m_sets.add(p_set);
        return this;
    }

    public ScrollPaneBuilder content(Node p_value)
    {
        return set(o -> o.setContent(p_value));
    }

    public ScrollPaneBuilder minHeight(double p_value)
    {
        return set(o -> o.setMinHeight(p_value));
    }

    public ScrollPaneBuilder minWidth(double p_value)
    {
        return set(o -> o.setMinWidth(p_value));
    }

    public ScrollPaneBuilder style(String p_value)
    {
        return set(o -> o.setStyle(p_value));
    }

    public ScrollPane build()
    {
        ScrollPane o = new ScrollPane();
        m_sets.forEach(s -> s.accept(o));
        return o;
    }
}
