// Stands in for the JavaFX 2 builder removed in JavaFX 9.
package javafx.scene.layout;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * Recorded setters replay onto a new Pane; JavaFX 2's builder also offered applyTo.
 */
public class PaneBuilder
{
    private final List<Consumer<Pane>> m_sets = new ArrayList<>();

    public static PaneBuilder create()
    {
        return new PaneBuilder();
    }

    private PaneBuilder set(Consumer<Pane> p_set)
    {
        m_sets.add(p_set);
        return this;
    }

    public PaneBuilder minHeight(double p_value)
    {
        return set(o -> o.setMinHeight(p_value));
    }

    public PaneBuilder minWidth(double p_value)
    {
        return set(o -> o.setMinWidth(p_value));
    }

    public PaneBuilder style(String p_value)
    {
        return set(o -> o.setStyle(p_value));
    }

    public Pane build()
    {
        Pane o = new Pane();
        m_sets.forEach(s -> s.accept(o));
        return o;
    }
}
