// Stands in for the JavaFX 2 builder removed in JavaFX 9.
package javafx.scene.control;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class TabPaneBuilder
{
    private final List<Consumer<TabPane>> m_sets = new ArrayList<>();

    public static TabPaneBuilder create()
    {
        return new TabPaneBuilder();
    }

    private TabPaneBuilder set(Consumer<TabPane> p_set)
    {
        m_sets.add(p_set);
        return this;
    }

    /**
     * Repeated calls add up here, unlike JavaFX, where the last call's tabs replaced earlier ones.
     */
    public TabPaneBuilder tabs(Tab... p_value)
    {
        return set(o -> o.getTabs().addAll(p_value));
    }

    public TabPane build()
    {
        TabPane o = new TabPane();
        m_sets.forEach(s -> s.accept(o));
        return o;
    }
}
