// Stands in for the JavaFX 2 builder removed in JavaFX 9.
package javafx.scene.text;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class TextBuilder
{
    private final List<Consumer<Text>> m_sets = new ArrayList<>();

    public static TextBuilder create()
    {
        return new TextBuilder();
    }

    private TextBuilder set(Consumer<Text> p_set)
    {
        m_sets.add(p_set);
        return this;
    }

    /**
     * Takes one class per call, and repeated calls add up; JavaFX kept only the last call's list.
     */
    public TextBuilder styleClass(String p_value)
    {
        return set(o -> o.getStyleClass().add(p_value));
    }

    public TextBuilder text(String p_value)
    {
        return set(o -> o.setText(p_value));
    }

    public Text build()
    {
        Text o = new Text();
        m_sets.forEach(s -> s.accept(o));
        return o;
    }
}
