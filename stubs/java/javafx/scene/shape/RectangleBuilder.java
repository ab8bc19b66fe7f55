// Stands in for the JavaFX 2 builder removed in JavaFX 9.
package javafx.scene.shape;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import javafx.scene.paint.Paint;

/**
 * Each setter call is replayed, in call order, on a new Rectangle; the JavaFX 2 builder kept one
 * value per property.
 */
public class RectangleBuilder
{
    private final List<Consumer<Rectangle>> m_sets = new ArrayList<>();

    public static RectangleBuilder create()
    {
        return new RectangleBuilder();
    }

    private RectangleBuilder set(Consumer<Rectangle> p_set)
    {
        m_sets.add(p_set);
        return this;
    }

    public RectangleBuilder arcHeight(double p_value)
    {
        return set(o -> o.setArcHeight(p_value));
    }

    public RectangleBuilder arcWidth(double p_value)
    {
        return set(o -> o.setArcWidth(p_value));
    }

    public RectangleBuilder fill(Paint p_value)
    {
        return set(o -> o.setFill(p_value));
    }

    public RectangleBuilder height(double p_value)
    {
        return set(o -> o.setHeight(p_value));
    }

    public RectangleBuilder width(double p_value)
    {
        return set(o -> o.setWidth(p_value));
    }

    public RectangleBuilder x(double p_value)
    {
        return set(o -> o.setX(p_value));
    }

    public RectangleBuilder y(double p_value)
    {
        return set(o -> o.setY(p_value));
    }

    public Rectangle build()
    {
        Rectangle o = new Rectangle();
        m_sets.forEach(s -> s.accept(o));
        return o;
    }
}
