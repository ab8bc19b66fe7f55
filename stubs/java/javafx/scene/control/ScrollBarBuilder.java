// Stands in for the JavaFX 2 builder removed in JavaFX 9.
package javafx.scene.control;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import javafx.geometry.Orientation;

/**
 * Replays every recorded setter, in the order called, on a new ScrollBar; the JavaFX 2 builder
 * instead stored one value per property.
 */
public class ScrollBarBuilder
{
    private final List<Consumer<ScrollBar>> m_sets = new ArrayList<>();

    public static ScrollBarBuilder create()
    {
        return new ScrollBarBuilder();
    }

    private ScrollBarBuilder set(Consumer<ScrollBar> p_set)
    {
        m_sets.add(p_set);
        return this;
    }

    public ScrollBarBuilder blockIncrement(double p_value)
    {
        return set(o -> o.setBlockIncrement(p_value));
    }

    public ScrollBarBuilder max(double p_value)
    {
        return set(o -> o.setMax(p_value));
    }

    public ScrollBarBuilder min(double p_value)
    {
        return set(o -> o.setMin(p_value));
    }

    public ScrollBarBuilder orientation(Orientation p_value)
    {
        return set(o -> o.setOrientation(p_value));
    }

    public ScrollBarBuilder prefHeight(double p_value)
    {
        return set(o -> o.setPrefHeight(p_value));
    }

    public ScrollBarBuilder value(double p_value)
    {
        return set(o -> o.setValue(p_value));
    }

    public ScrollBarBuilder visibleAmount(double p_value)
    {
        return set(o -> o.setVisibleAmount(p_value));
    }

    public ScrollBar build()
    {
        ScrollBar o = new ScrollBar();
        m_sets.forEach(s -> s.accept(o));
        return o;
    }
}
