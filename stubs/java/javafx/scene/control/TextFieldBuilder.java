// Stands in for the JavaFX 2 builder removed in JavaFX 9.
package javafx.scene.control;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import javafx.event.EventHandler;
import javafx.scene.input.MouseEvent;

public class TextFieldBuilder
{
    private final List<Consumer<TextField>> m_sets = new ArrayList<>();

    public static TextFieldBuilder create()
    {
        return new TextFieldBuilder();
    }

    private TextFieldBuilder set(Consumer<TextField> p_set)
    {
        m_sets.add(p_set);
        return this;
    }

    public TextFieldBuilder maxWidth(double p_value)
    {
        return set(o -> o.setMaxWidth(p_value));
    }

    public TextFieldBuilder onMouseReleased(EventHandler<? super MouseEvent> p_value)
    {
        return set(o -> o.setOnMouseReleased(p_value));
    }

    public TextFieldBuilder prefWidth(double p_value)
    {
        return set(o -> o.setPrefWidth(p_value));
    }

    public TextFieldBuilder style(String p_value)
    {
        return set(o -> o.setStyle(p_value));
    }

    /**
     * Takes one class per call, and repeated calls add up; JavaFX took several at once and kept
     * only the last call's list.
     */
    public TextFieldBuilder styleClass(String p_value)
    {
        return set(o -> o.getStyleClass().add(p_value));
    }

    public TextFieldBuilder text(String p_value)
    {
        return set(o -> o.setText(p_value));
    }

    public TextField build()
    {
        TextField o = new TextField();
        m_sets.forEach(s -> s.accept(o));
        return o;
    }
}
