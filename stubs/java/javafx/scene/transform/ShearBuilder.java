// Stands in for the JavaFX 2 builder removed in JavaFX 9.
package javafx.scene.transform;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * Offers only x, and no applyTo, of JavaFX 2's builder.
 */
public class ShearBuilder
{
    private final List<Consumer<Shear>> m_sets = new ArrayList<>();

    public static ShearBuilder create()
    {
        return new ShearBuilder();
    }

    private ShearBuilder set(Consumer<Shear> p_set)
    {
        m_sets.add(p_set);
        return this;
    }

    public ShearBuilder x(double p_value)
    {
        return set(o -> o.setX(p_value));
    }

    public Shear build()
    {
        Shear o = new Shear();
        m_sets.forEach(s -> s.accept(o));
        return o;
    }
}
