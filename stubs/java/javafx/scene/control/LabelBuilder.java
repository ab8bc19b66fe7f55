// Stands in for the JavaFX 2 builder removed in JavaFX 9.
package javafx.scene.control;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * Replays recorded setters on a new Label; unlike JavaFX 2, no applyTo.
 */
public class LabelBuilder
{
    private final List<Consumer<Label>> m_sets = new ArrayList<>();

    public static LabelBuilder create()
    {
        return new LabelBuilder();
    }

    private LabelBuilder set(Consumer<Label> p_set)
    {
        m_sets.add(p_set);
        return this;
    }

    public LabelBuilder prefWidth(double p_value)
    {
        return set(o -> o.setPrefWidth(p_value));
    }

    public LabelBuilder text(String p_value)
    {
        return set(o -> o.setText(p_value));
    }

    public LabelBuilder textOverrun(OverrunStyle p_value)
    {
        return set(o -> o.setTextOverrun(p_value));
    }

    public Label build()
    {
        Label o = new Label();
        m_sets.forEach(s -> s.accept(o));
        return o;
    }
}
