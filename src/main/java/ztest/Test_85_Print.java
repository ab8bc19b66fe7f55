/*
 * Loads a splash image from the class path into the static s_splash, shows an empty window, then
 * after a three-second delay opens the AWT print dialog on the FX thread. print5000 sleeps on a
 * new thread so that start can return and the window appear, then hands print to
 * CCFxUtil.invokeLater; errors in both steps are caught and dropped. printNode prints a node on an
 * A4 portrait page of the default printer through JavaFX printing once the user confirms the
 * dialog, and createImageNode builds a scaled image node from a file.
 */
package ztest;

import java.awt.image.BufferedImage;
import java.awt.print.PrinterJob;
import java.io.File;
import java.net.URL;

import javafx.application.Application;
import javafx.embed.swing.SwingFXUtils;
import javafx.print.PageLayout;
import javafx.print.PageOrientation;
import javafx.print.Paper;
import javafx.print.Printer;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.SceneBuilder;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.image.WritableImage;
import javafx.scene.layout.StackPane;
import javafx.scene.transform.Scale;
import javafx.stage.Stage;
import javafx.stage.Window;

import javax.imageio.ImageIO;

import org.daltenia.fxclient.controls.CCFxUtil;

public class Test_85_Print extends Application {

    /**
     * @param args
     *            the command line arguments
     */
    public static void main(String[] args) {
	launch(args);
    }

    Test_85_Print m_this = this;

    @Override
    public void start(Stage primaryStage) {

	// getResource returns null when the image is not on the class path, and url.toString() then
	// throws NullPointerException.
	URL url = getClass().getClassLoader().getResource("org/daltenia/client/resources/splash.png");
	s_splash = new Image(url.toString());

	StackPane outestPane = new StackPane();
	Scene scene = SceneBuilder.create().root(outestPane).build();

	primaryStage.setScene(scene);
	primaryStage.show();
	print5000();
    }

    public static void print5000() {

	Runnable r = new Runnable() {
	    @Override
	    public void run() {
		try {
		    Thread.sleep(3000);
		    CCFxUtil.invokeLater(new Runnable() {

			@Override
			public void run() {
			    print();
			}

		    });
		} catch (Throwable e) {
		}
	    }
	};
	(new Thread(r)).start();

    }

    public static void print() {
	try {
	    PrinterJob pj = java.awt.print.PrinterJob.getPrinterJob();
	    pj.printDialog();
	} catch (Throwable e) {
	}
    }

    private void print2() {
	Label printb = new Label();
	printb.setStyle("-fx-border:0;-fx-background-color: transparent;-fx-label-padding:0;-fx-padding:0");
	printb.setGraphic(m_bi);
	printNode(printb, m_primaryStage);
    }

    Stage     m_primaryStage;
    ImageView m_bi;

    static Image s_splash = null;

    private ImageView createImageNode() {
	try {
	    BufferedImage bim = ImageIO.read(new File("c:\\aaaaa\\print.png"));
	    WritableImage wim = SwingFXUtils.toFXImage(bim, null);
	    ImageView result = new ImageView(wim);
	    // Taking the smaller of the two ratios keeps the aspect ratio and makes both sides fit: a
	    // 1000 by 1000 image gives 0.578 and 0.825, so 0.578 is used.
	    double scaleWidth = 578.4009246826172 / wim.getWidth();
	    double scaleHeight = 825.0009384155273 / wim.getHeight();
	    double scale = scaleWidth;
	    if (scaleHeight < scale)
		scale = scaleHeight;
	    result.getTransforms().add(new Scale(scale, scale));
	    return result;
	} catch (Throwable t) {
	    t.printStackTrace();
	    throw new Error();
	}
    }

    private void printNode(Node iv, Window w) {
	Printer printer = Printer.getDefaultPrinter();

	PageLayout pageLayout = printer.createPageLayout(Paper.A4, PageOrientation.PORTRAIT, Printer.MarginType.HARDWARE_MINIMUM);

	javafx.print.PrinterJob printerJob = javafx.print.PrinterJob.createPrinterJob();
	System.out.println(pageLayout.getPrintableWidth());
	System.out.println(pageLayout.getPrintableHeight());
	// A false result means the user cancelled or the dialog could not be shown, and nothing is
	// sent to the printer.
	boolean result = printerJob.showPrintDialog(w); // shows standard OS print dialog
	if (result) {
	    System.out.println("PRINTING...");
	    printerJob.printPage(pageLayout, iv);
	    // endJob completes the job so that the printed page is submitted.
	    printerJob.endJob();
	    System.out.println("PRINTING... finished!");
	} else {
	    System.out.println("NO PRINTING");
	}
    }

}
