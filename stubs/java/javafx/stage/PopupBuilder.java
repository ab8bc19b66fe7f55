// Stands in for the JavaFX 2 builder removed in JavaFX 9.
package javafx.stage;

public class PopupBuilder
{
    public static PopupBuilder create()
    {
        return new PopupBuilder();
    }

    public Popup build()
    {
        return new Popup();
    }
}
