// Stands in for the JavaFX 2 builder removed in JavaFX 9.
package javafx.scene.control;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import javafx.scene.Node;

/**
 * Replays recorded setters on a new Tab; the JavaFX 2 builder also had applyTo.
 */
public class TabBuilder
{
    private final List<Consumer<Tab>> m_sets = new ArrayList<>();

    public static TabBuilder create()
    {
        return new TabBuilder();
    }

    private TabBuilder set(Consumer<Tab> p_set)
    {
        m_sets.add(p_set);
        return this;
    }

    public TabBuilder closable(boolean p_value)
    {
        return set(o -> o.setClosable(p_value));
    }

    public TabBuilder content(Node p_value)
    {
        return set(o -> o.setContent(p_value));
    }

    public TabBuilder text(String p_value)
    {
        return set(o -> o.setText(p_value));
    }

    public Tab build()
    {
        Tab o = new Tab();
        m_sets.forEach(s -> s.accept(o));
        return o;
    }
}
