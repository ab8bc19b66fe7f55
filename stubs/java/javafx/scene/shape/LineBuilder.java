// Stands in for the JavaFX 2 builder removed in JavaFX 9.
package javafx.scene.shape;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import javafx.scene.paint.Paint;

/**
 * Replays recorded setters on a new Line; JavaFX 2's builder kept one value per property.
 */
public class LineBuilder
{
    private final List<Consumer<Line>> m_sets = new ArrayList<>();

    public static LineBuilder create()
    {
        return new LineBuilder();
    }

    private LineBuilder set(Consumer<Line> p_set)
    {
        m_sets.add(p_set);
        return this;
    }

    public LineBuilder endX(double p_value)
    {
        return set(o -> o.setEndX(p_value));
    }

    public LineBuilder endY(double p_value)
    {
        return set(o -> o.setEndY(p_value));
    }

    public LineBuilder startY(double p_value)
    {
        return set(o -> o.setStartY(p_value));
    }

    public LineBuilder stroke(Paint p_value)
    {
        return set(o -> o.setStroke(p_value));
    }

    public LineBuilder strokeWidth(double p_value)
    {
        return set(o -> o.setStrokeWidth(p_value));
    }

    public Line build()
    {
        Line o = new Line();
        m_sets.forEach(s -> s.accept(o));
        return o;
    }
}
