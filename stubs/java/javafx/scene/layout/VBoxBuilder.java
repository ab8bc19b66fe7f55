// Stands in for the JavaFX 2 builder removed in JavaFX 9.
package javafx.scene.layout;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import javafx.geometry.Insets;
import javafx.scene.Node;

public class VBoxBuilder
{
    private final List<Consumer<VBox>> m_sets = new ArrayList<>();

    public static VBoxBuilder create()
    {
        return new VBoxBuilder();
    }

    private VBoxBuilder set(Consumer<VBox> p_set)
    {
        m_sets.add(p_set);
        return this;
    }

    /**
     * Repeated calls add up here, unlike JavaFX, where the last call's list replaced earlier ones.
     */
    public VBoxBuilder children(Node... p_value)
    {
        return set(o -> o.getChildren().addAll(p_value));
    }

    public VBoxBuilder padding(Insets p_value)
    {
        return set(o -> o.setPadding(p_value));
    }

    public VBoxBuilder spacing(double p_value)
    {
        return set(o -> o.setSpacing(p_value));
    }

    public VBoxBuilder style(String p_value)
    {
        return set(o -> o.setStyle(p_value));
    }

    public VBox build()
    {
        VBox o = new VBox();
        m_sets.forEach(s -> s.accept(o));
        return o;
    }
}
