// Stands in for the JavaFX 2 builder removed in JavaFX 9.
package javafx.scene;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import javafx.scene.paint.Paint;

/**
 * Offers only fill, and no applyTo, of the JavaFX 2 builder's methods.
 */
public class SnapshotParametersBuilder
{
    private final List<Consumer<SnapshotParameters>> m_sets = new ArrayList<>();

    public static SnapshotParametersBuilder create()
    {
        return new SnapshotParametersBuilder();
    }

    private SnapshotParametersBuilder set(Consumer<SnapshotParameters> p_set)
    {
        m_sets.add(p_set);
        return this;
    }

    public SnapshotParametersBuilder fill(Paint p_value)
    {
        return set(o -> o.setFill(p_value));
    }

    public SnapshotParameters build()
    {
        SnapshotParameters o = new SnapshotParameters();
        m_sets.forEach(s -> s.accept(o));
        return o;
    }
}
