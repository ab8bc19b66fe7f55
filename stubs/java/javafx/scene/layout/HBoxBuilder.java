// Stands in for the JavaFX 2 builder removed in JavaFX 9.
package javafx.scene.layout;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import javafx.geometry.Insets;
import javafx.scene.Node;

public class HBoxBuilder
{
    private final List<Consumer<HBox>> m_sets = new ArrayList<>();

    public static HBoxBuilder create()
    {
        return new HBoxBuilder();
    }

    private HBoxBuilder set(Consumer<HBox> p_set)
    {
        m_sets.add(p_set);
        return this;
    }

    /**
     * Repeated calls add up here, unlike JavaFX, where the last call's list replaced earlier ones.
     */
    public HBoxBuilder children(Node... p_value)
    {
        return set(o -> o.getChildren().addAll(p_value));
    }

    public HBoxBuilder layoutX(double p_value)
    {
        return set(o -> o.setLayoutX(p_value));
    }

    public HBoxBuilder layoutY(double p_value)
    {
        return set(o -> o.setLayoutY(p_value));
    }

    public HBoxBuilder padding(Insets p_value)
    {
        return set(o -> o.setPadding(p_value));
    }

    public HBoxBuilder spacing(double p_value)
    {
        return set(o -> o.setSpacing(p_value));
    }

    public HBoxBuilder style(String p_value)
    {
        return set(o -> o.setStyle(p_value));
    }

    public HBox build()
    {
        HBox o = new HBox();
        m_sets.forEach(s -> s.accept(o));
        return o;
    }
}
