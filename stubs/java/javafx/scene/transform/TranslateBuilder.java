// Stands in for the JavaFX 2 builder removed in JavaFX 9.
package javafx.scene.transform;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * Replays recorded setters on a new Translate; JavaFX 2's builder also had applyTo.
 */
public class TranslateBuilder
{
    private final List<Consumer<Translate>> m_sets = new ArrayList<>();

    public static TranslateBuilder create()
    {
        return new TranslateBuilder();
    }

    private TranslateBuilder set(Consumer<Translate> p_set)
    {
        m_sets.add(p_set);
        return this;
    }

    public TranslateBuilder x(double p_value)
    {
        return set(o -> o.setX(p_value));
    }

    public TranslateBuilder y(double p_value)
    {
        return set(o -> o.setY(p_value));
    }

    public TranslateBuilder z(double p_value)
    {
        return set(o -> o.setZ(p_value));
    }

    public Translate build()
    {
        Translate o = new Translate();
        m_sets.forEach(s -> s.accept(o));
        return o;
    }
}
