/*
 * Shows an HTMLEditor preloaded with a div of text and reacts to mouse clicks on it. A click
 * prints the event, the current selection got by running SELECT_TEXT in the editor's embedded
 * WebView, and the editor's HTML, then runs UPDATE_TEXT, which overwrites the whole body with a
 * fixed string. Both script helpers return null when no WebView is found or the script result is
 * not a String.
 */
package ztest;

import javafx.application.Application;
import javafx.event.EventHandler;
import javafx.scene.Scene;
import javafx.scene.SceneBuilder;
import javafx.scene.input.MouseEvent;
import javafx.scene.web.HTMLEditor;
import javafx.scene.web.WebEngine;
import javafx.scene.web.WebView;
import javafx.stage.Stage;

public class Test_82_HTMLEditor extends Application {

    /**
     * @param args
     *            the command line arguments
     */
    public static void main(String[] args) {
	launch(args);
    }

    HTMLEditor m_editor;

    @Override
    public void start(Stage primaryStage) {
	primaryStage.setTitle("Hello World!");

	m_editor = new HTMLEditor();

	m_editor.setHtmlText("<html><body><div id='CC_CONTENT'>This is a nice text." + "</div></body></html>");
	Scene scene = SceneBuilder.create().root(m_editor).build();

	primaryStage.setScene(scene);
	primaryStage.show();

	m_editor.addEventHandler(MouseEvent.ANY, new MyMouseEventHandler());

	m_editor.requestFocus();

    }

    class MyMouseEventHandler implements EventHandler<MouseEvent> {
	@Override
	public void handle(MouseEvent event) {
	    // The handler is registered for MouseEvent.ANY, so this check ignores presses, moves and
	    // drags and acts only on completed clicks.
	    if (event.getEventType() == MouseEvent.MOUSE_CLICKED) {
		System.out.println("Clicked  : " + event);
		System.out.println("Selection: " + getSelectedText());
		System.out.println(m_editor.getHtmlText());
		updateText("Hallo");
	    }
	}

    }

    private void focusEditor() {
	WebView webView = (WebView) m_editor.lookup("WebView");
	webView.requestFocus();
    }

    /**
     * Uses window.getSelection where available and falls back to document.selection, returning an
     * empty string when neither exists or the selection is a control.
     */
    public final static String SELECT_TEXT = "(function getSelectionText()\n" + "{\n" + "  var text = \"\";\n" + "  if (window.getSelection)\n" + "  {\n" + "    text = window.getSelection().toString();\n" + "  }\n" + "  else if (document.selection && document.selection.type != \"Control\")\n"
	    + "  {\n" + "    text = document.selection.createRange().text;\n" + "  }\n" + "  return text;\n" + "})()";

    public final static String UPDATE_TEXT = "(function updateText()\n" + "{\n" + "  document.body.innerHTML='Hallo dhf jsdgfjsdfg jsdgf';\n" + "})()";

    private String updateText(String text) {
	// lookup("WebView") searches the editor's node tree by type selector and returns null when no
	// WebView is present, which the check below covers.
	WebView webView = (WebView) m_editor.lookup("WebView");
	if (webView != null) {
	    WebEngine engine = webView.getEngine();
	    Object selection = engine.executeScript(UPDATE_TEXT);

	    if (selection instanceof String) {
		return (String) selection;
	    }
	}
	return null;
    }

    private String getSelectedText() {
	WebView webView = (WebView) m_editor.lookup("WebView");
	if (webView != null) {
	    WebEngine engine = webView.getEngine();
	    Object selection = engine.executeScript(SELECT_TEXT);

	    if (selection instanceof String) {
		return (String) selection;
	    }
	}
	return null;
    }

}
