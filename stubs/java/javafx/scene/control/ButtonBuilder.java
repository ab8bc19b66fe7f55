// Stands in for the JavaFX 2 builder removed in JavaFX 9.
package javafx.scene.control;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.Cursor;

/**
 * Stores each call as a setter to replay on a new Button in call order; the JavaFX 2 builder
 * stored one value per property.
 */
public class ButtonBuilder
{
    private final List<Consumer<Button>> m_sets = new ArrayList<>();

    public static ButtonBuilder create()
    {
        return new ButtonBuilder();
    }

    private ButtonBuilder set(Consumer<Button> p_set)
    {
        m_sets.add(p_set);
        return this;
    }

    public ButtonBuilder cursor(Cursor p_value)
    {
        return set(o -> o.setCursor(p_value));
    }

    public ButtonBuilder minHeight(double p_value)
    {
        return set(o -> o.setMinHeight(p_value));
    }

    public ButtonBuilder minWidth(double p_value)
    {
        return set(o -> o.setMinWidth(p_value));
    }

    public ButtonBuilder onAction(EventHandler<ActionEvent> p_value)
    {
        return set(o -> o.setOnAction(p_value));
    }

    public ButtonBuilder prefHeight(double p_value)
    {
        return set(o -> o.setPrefHeight(p_value));
    }

    public ButtonBuilder prefWidth(double p_value)
    {
        return set(o -> o.setPrefWidth(p_value));
    }

    public ButtonBuilder style(String p_value)
    {
        return set(o -> o.setStyle(p_value));
    }

    public ButtonBuilder text(String p_value)
    {
        return set(o -> o.setText(p_value));
    }

    public Button build()
    {
        Button o = new Button();
        m_sets.forEach(s -> s.accept(o));
        return o;
    }
}
