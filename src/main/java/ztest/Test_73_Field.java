/*
 * Builds a CC_StackedPane holding four CC_PaneWithShade wrappers, each around a CC_Pane with its
 * own background color and a grey border, and shows it as the scene root. The pane's stylesheets
 * are replaced by one CSS file. Its bounds are set by a Runnable handed to CCFxUtil.invokeLater
 * after the stage is shown, rather than directly.
 */
package ztest;

import javafx.application.Application;
import javafx.scene.Scene;
import javafx.scene.SceneBuilder;
import javafx.stage.Stage;

import org.daltenia.fxclient.cccontrols.impl.CC_Pane;
import org.daltenia.fxclient.cccontrols.impl.CC_PaneWithShade;
import org.daltenia.fxclient.cccontrols.impl.CC_StackedPane;
import org.daltenia.fxclient.controls.CCFxUtil;

public class Test_73_Field extends Application {

    /**
     * @param args
     *            the command line arguments
     */
    public static void main(String[] args) {
	launch(args);
    }

    @Override
    public void start(Stage primaryStage) {
	primaryStage.setTitle("Hello World!");

	final CC_StackedPane n = new CC_StackedPane(null);
	n.getStylesheets().clear();
	// The file: URL is resolved against the working directory, so the program must start from the
	// folder that contains stubs.
	n.getStylesheets().add("file:stubs/server/webapps/demos/eclntjsfserver/styles/defaultfx/fx.css");

	String[] colors = new String[] {
		"#FFFFC0",
		"#FFFFFF",
		"#000000",
		"#FF0000" };

	// The bound of 4 must match the length of colors, or colors[i] throws
	// ArrayIndexOutOfBoundsException.
	for (int i = 0; i < 4; i++) {
	    CC_Pane content = new CC_Pane(null);
	    content.setCCBackground(colors[i]);
	    content.getStyleMgmt().setStyleBorderCCSTYLE("#808080");
	    CC_PaneWithShade<CC_Pane> s = new CC_PaneWithShade<CC_Pane>(null, content);
	    n.addCCControl(s);
	}

	Scene scene = SceneBuilder.create().root(n).build();

	primaryStage.setScene(scene);
	primaryStage.show();

	CCFxUtil.invokeLater(new Runnable() {
	    @Override
	    public void run() {
		n.setBounds(0, 0, 400, 300);
	    }
	});

    }

}
