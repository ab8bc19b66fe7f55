// Stands in for the JavaFX 2 builder removed in JavaFX 9.
package javafx.scene.transform;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * Offers only angle, and no applyTo, of JavaFX 2's builder.
 */
public class RotateBuilder
{
    private final List<Consumer<Rotate>> m_sets = new ArrayList<>();

    public static RotateBuilder create()
    {
        return new RotateBuilder();
    }

    private RotateBuilder set(Consumer<Rotate> p_set)
    {
        m_sets.add(p_set);
        return this;
    }

    public RotateBuilder angle(double p_value)
    {
        return set(o -> o.setAngle(p_value));
    }

    public Rotate build()
    {
        Rotate o = new Rotate();
        m_sets.forEach(s -> s.accept(o));
        return o;
    }
}
