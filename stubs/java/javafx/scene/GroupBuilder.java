// Stands in for the JavaFX 2 builder removed in JavaFX 9.
package javafx.scene;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class GroupBuilder
{
    private final List<Consumer<Group>> m_sets = new ArrayList<>();

    public static GroupBuilder create()
    {
        return new GroupBuilder();
    }

    private GroupBuilder set(Consumer<Group> p_set)
    {
        m_sets.add(p_set);
        return this;
    }

    /**
     * Repeated calls add up here, unlike JavaFX, where the last call's list replaced earlier ones.
     */
    public GroupBuilder children(Node... p_value)
    {
        return set(o -> o.getChildren().addAll(p_value));
    }

    public Group build()
    {
        Group o = new Group();
        m_sets.forEach(s -> s.accept(o));
        return o;
    }
}
