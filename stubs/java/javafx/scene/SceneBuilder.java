// Stands in for the JavaFX 2 builder removed in JavaFX 9.
package javafx.scene;

public class SceneBuilder
{
    private Parent m_root;
    private double m_width = -1;
    private double m_height = -1;
    private Camera m_camera;

    public static SceneBuilder create()
    {
        return new SceneBuilder();
    }

    public SceneBuilder root(Parent p_value)
    {
        m_root = p_value;
        return this;
    }

    public SceneBuilder width(double p_value)
    {
        m_width = p_value;
        return this;
    }

    public SceneBuilder height(double p_value)
    {
        m_height = p_value;
        return this;
    }

    public SceneBuilder camera(Camera p_value)
    {
        m_camera = p_value;
        return this;
    }

    public Scene build()
    {
        // -1 is what new Scene(root) uses: size taken from the root.
        Scene o = new Scene(m_root, m_width, m_height);
        if (m_camera != null)
            o.setCamera(m_camera);
        return o;
    }
}
