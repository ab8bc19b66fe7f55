/*
 * Prints a list of images, each given as an in-memory image or an image file path, one image per
 * page, through either the Java2D printing API or the JavaFX printing API. Callers fill the list
 * and set the printer options, then start printImages or printImagesFX. Each run ends in
 * finishPrinting, which posts a "finished" message to the info dialog, closes that dialog a second
 * later and reports a PrintResult to the caller's ICallBack. The Java2D path builds its page
 * layout from the paper size given to the constructor, while the JavaFX path uses the default
 * printer with A4 portrait and hardware-minimum margins.
 */
package org.daltenia.client.print;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javafx.embed.swing.SwingFXUtils;
import javafx.print.PageLayout;
import javafx.print.PageOrientation;
import javafx.print.PageRange;
import javafx.print.Paper;
import javafx.print.Printer;
import javafx.scene.control.Label;
import javafx.scene.image.ImageView;
import javafx.scene.transform.Scale;
import javafx.stage.Window;

import javax.imageio.ImageIO;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.Attribute;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.Media;

import org.daltenia.client.asynch.ClientMessageGenerator;
import org.daltenia.client.resources.ClientLiterals;
import org.daltenia.client.util.log.CLog;
import org.daltenia.client.util.valuemgmt.ValueManager;
import org.daltenia.fxclient.cccontrols.ICCConstants;
import org.daltenia.fxclient.cccontrols.impl.CC_InfoDialog;

public class ImagePrinter implements ICCConstants{

  /**
   * The outcome reported to the callback: OK carries the printer name as detail (or null),
   * CANCELLED carries null and ERROR carries a stack trace string.
   */
  public static enum RESULTCODE {
    OK, CANCELLED, ERROR
  };

  public static class PrintResult {

    RESULTCODE i_result;
    String i_detail;

    public PrintResult(RESULTCODE result, String detail) {
      i_result = result;
      i_detail = detail;
    }

    public RESULTCODE getResult() {
      return i_result;
    }

    public String getDetail() {
      return i_detail;
    }

    public String toString() {
      return i_result + "//" + i_detail;
    }
  }

  /**
   * Receives the outcome of a print run from finishPrinting, which in the JavaFX path runs on the
   * worker thread started by printImagesFX.
   */
  public static interface ICallBack {
    public void callBack(PrintResult result);
  }

  public static void main(String[] args) {
  }

  /**
   * Sizes and margin are in inches, because ImagePageable multiplies them by 72 to get Java2D
   * points; the dialog reference is only handed on to CC_InfoDialog calls.
   */
  public ImagePrinter(double paperWidth, double paperHeight, double paperMargin, Object infoDialogReference) {
    m_paperWidth = paperWidth;
    m_paperHeight = paperHeight;
    m_paperMargin = paperMargin;
    m_infoDialogReference = infoDialogReference;
  }

  /**
   * Holds java.awt.Image objects and file name strings mixed together; list order is page order,
   * and readImage or readImageFX chooses how to load an entry by its runtime type.
   */
  List<Object> m_images = new ArrayList<Object>();

  public void addImage(java.awt.Image image) {
    m_images.add(image);
  }

  public void addImageFileName(String fileName) {
    m_images.add(fileName);
  }

  /**
   * A null printer name leaves the printer choice to the job's default or to the dialog; the abort
   * flag only matters when no user dialog is requested.
   */
  String m_printerName = null;
  String m_printerTrayName = null;
  int m_numberOfCopies = 1;
  boolean m_withUserDialog = true;
  boolean m_abortOnWrongPrinterName = false;
  double m_paperWidth = 8.267;
  double m_paperHeight = 11.692;
  double m_paperMargin = 0.1;
  Object m_infoDialogReference = null;

  public String getPrinterName() {
    return m_printerName;
  }

  public void setPrinterName(String printerName) {
    m_printerName = printerName;
  }

  public String getPrinterTrayName() {
    return m_printerTrayName;
  }

  public void setPrinterTrayName(String printerTrayName) {
    m_printerTrayName = printerTrayName;
  }

  public boolean getWithUserDialog() {
    return m_withUserDialog;
  }

  public void setWithUserDialog(boolean withUserDialog) {
    m_withUserDialog = withUserDialog;
  }

  public int getNumberOfCopies() {
    return m_numberOfCopies;
  }

  public void setNumberOfCopies(int numberOfCopies) {
    m_numberOfCopies = numberOfCopies;
  }

  public boolean getAbortOnWrongPrinterName() {
    return m_abortOnWrongPrinterName;
  }

  public void setAbortOnWrongPrinterName(boolean abortOnWrongPrinterName) {
    m_abortOnWrongPrinterName = abortOnWrongPrinterName;
  }

  /**
   * Kept as fields so the worker Runnable in printImagesFX and the tray lookup can reach the job
   * after it was set up.
   */
  PrinterJob m_printerJob;
  javafx.print.PrinterJob m_printerJobFX;

  /**
   * Draws one list entry per call, using the page index passed by the print system as the index
   * into m_images.
   */
  public class ImagePrintable implements Printable {
    @Override
    public int print(Graphics g, PageFormat pageFormat, int pageCount) throws PrinterException {
      try {
        double x = pageFormat.getImageableX();
        double y = pageFormat.getImageableY();
        double width = pageFormat.getImageableWidth();
        double height = pageFormat.getImageableHeight();

        int orientation = pageFormat.getOrientation();

        int pWidth = 0;
        int pHeight = 0;

        // An unreadable file yields null, the size calls below then throw, and the catch turns
        // that into NO_SUCH_PAGE.
        java.awt.Image image = readImage(pageCount);

        // The image is first fitted to the printable width using integer math, e.g. width 580
        // gives pWidth 581, and a 1000x1500 image gives pHeight 581*1500/1000 = 871; with a
        // printable height of 760 the branch below gives pHeight 760 and pWidth 506.
        pWidth = ((int) width + 1);
        pHeight = (pWidth * image.getHeight(null)) / image.getWidth(null);
        // An image taller than the printable area is fitted to the height instead.
        if (pHeight > height) {
          pHeight = (int) height;
          pWidth = (pHeight * image.getWidth(null)) / image.getHeight(null);
        }
        // Drawn at the top-left corner of the printable area, without centering.
        g.drawImage(image, (int) x, (int) y, pWidth, pHeight, null);
        return PAGE_EXISTS;
      } catch (Throwable t) {
        CLog.L.log(CLog.LL_ERR, "Problem during printing", t);
        return NO_SUCH_PAGE;
      }
    }
  }

  /**
   * Serves one shared PageFormat for every page; it must be created after all images are added,
   * because its orientation is taken from the first image at construction.
   */
  public class ImagePageable implements Pageable {

    private PageFormat i_pageFormat;

    public ImagePageable() {
      java.awt.print.Paper paper = new java.awt.print.Paper();
      // Inches to points, e.g. the default 8.267 inch width gives about 595 points and the 0.1
      // inch margin gives 7.2 points.
      paper.setSize(ImagePrinter.this.m_paperWidth * 72, ImagePrinter.this.m_paperHeight * 72);
      double leftMargin = ImagePrinter.this.m_paperMargin;
      double rightMargin = ImagePrinter.this.m_paperMargin;
      double topMargin = ImagePrinter.this.m_paperMargin;
      double bottomMargin = ImagePrinter.this.m_paperMargin;
      paper.setImageableArea(leftMargin * 72, topMargin * 72,
          (ImagePrinter.this.m_paperWidth - leftMargin - rightMargin) * 72,
          (ImagePrinter.this.m_paperHeight - topMargin - bottomMargin) * 72);

      i_pageFormat = new PageFormat();
      i_pageFormat.setPaper(paper);

      // Only the first image decides the orientation of the whole job: landscape when it is wider
      // than tall, portrait otherwise, including square images.
      if (ImagePrinter.this.m_images.size() > 0) {
        java.awt.Image image = readImage(0);
        if (image.getWidth(null) > image.getHeight(null)) {
          i_pageFormat.setOrientation(PageFormat.LANDSCAPE);
        } else {
          i_pageFormat.setOrientation(PageFormat.PORTRAIT);
        }
      }
    }

    @Override
    public int getNumberOfPages() {
      return ImagePrinter.this.m_images.size();
    }

    @Override
    public PageFormat getPageFormat(int pageIndex) throws IndexOutOfBoundsException {
      return i_pageFormat;
    }

    @Override
    public Printable getPrintable(int pageIndex) throws IndexOutOfBoundsException {
      return new ImagePrintable();
    }
  }

  /**
   * Runs the Java2D path entirely on the calling thread, including any dialog, and calls the
   * callback before returning.
   */
  public void printImages(ICallBack callBack) {
    try {

      CLog.L.log(CLog.LL_INF, "Creating printer job");

      m_printerJob = PrinterJob.getPrinterJob();
      m_printerJob.setJobName("CaptainCasa PDF/Image Printing");

      PrintService ps = null;
      if (m_printerName != null) {
        ps = lookupPrinter(m_printerName);
        if (ps != null) {
          CLog.L.log(CLog.LL_INF, "Found client printer: " + m_printerName);
          m_printerJob.setPrintService(ps);
        } else {
          // Without a dialog and with the abort flag set, a missing printer throws, and the outer
          // catch reports it as ERROR; in every other case the dialog below lets the user pick.
          if (!m_withUserDialog && m_abortOnWrongPrinterName) {
            CLog.L.log(CLog.LL_ERR, "Error when printing to " + m_printerName + ": the printer does not exist");
            throw new Error("The printer " + m_printerName + " does not exist on client side.");
          }
        }
      }
      // Copies and pageable must be set before printDialog so the dialog shows them.
      m_printerJob.setCopies(m_numberOfCopies);
      m_printerJob.setPageable(new ImagePageable());

      boolean result = true;

      // open the print dialog when requested OR when the given printer
      // name was not found on the local machine
      //
      if (m_withUserDialog || (m_printerName != null && ps == null)) {
        CLog.L.log(CLog.LL_INF, "Opening print dialog...");
        result = m_printerJob.printDialog();
        CLog.L.log(CLog.LL_INF, "Opening print dialog - dialog result: " + result);
      }

      if (result) {
        PrintRequestAttributeSet pras = null;
        // The tray is searched on the service the job ends up with, which may be the one picked in
        // the dialog; a failed tray lookup is only logged and the job prints without attributes.
        if (m_printerTrayName != null) {
          try {
            Attribute trayAttribute = findTrayAttribute(m_printerJob.getPrintService(), m_printerTrayName);
            if (trayAttribute != null) {
              pras = new HashPrintRequestAttributeSet();
              pras.add(trayAttribute);
            }
          } catch (Throwable t) {
            CLog.L.log(CLog.LL_ERR, "Problem during printer tray assignment", t);
          }
        }
        CLog.L.log(CLog.LL_INF, "Actually printing printer job");
        if (pras != null)
          m_printerJob.print(pras);
        else
          m_printerJob.print();
        // The printer name is used only as the OK detail, so a failure to read it is ignored and
        // leaves null.
        String printerName = null;
        try {
          printerName = m_printerJob.getPrintService().getName();
        } catch (Throwable e) {
        }
        finishPrinting(callBack, RESULTCODE.OK, printerName);
      } else {
        finishPrinting(callBack, RESULTCODE.CANCELLED, null);
      }
    } catch (Throwable t) {
      finishPrinting(callBack, RESULTCODE.ERROR, ValueManager.getStackstraceString(t));
    }
  }

  /**
   * The dialog is shown on the calling thread with the info dialog's window as owner, while the
   * pages are printed on a new thread, so the callback is called either here or on that thread.
   */
  public void printImagesFX(Window w, ICallBack callBack) {
    try {
      Printer printer = Printer.getDefaultPrinter();
      PageLayout pageLayout = printer.createPageLayout(Paper.A4, PageOrientation.PORTRAIT,
          Printer.MarginType.HARDWARE_MINIMUM);
      CLog.L.log(CLog.LL_INF, "Print layout width: " + pageLayout.getPrintableWidth());
      CLog.L.log(CLog.LL_INF, "Print layout width: " + pageLayout.getPrintableHeight());

      m_printerJobFX = javafx.print.PrinterJob.createPrinterJob();

      if (printer != null)
        m_printerJobFX.setPrinter(printer);

      // A final copy so the anonymous Runnable below can use the layout.
      final javafx.print.PageLayout finalPageLayout = pageLayout;

      boolean result = true;

      if (m_withUserDialog) {
        CLog.L.log(CLog.LL_INF, "Opening print dialog");
        CC_InfoDialog.appendMessage(m_infoDialogReference,
            ClientLiterals.getLit("print_printdialogisopened"));
        // Preselects all pages, from 1 to the number of images, in the dialog.
        m_printerJobFX.getJobSettings().setPageRanges(new PageRange[] { new PageRange(1, m_images.size()) });
        Window win = CC_InfoDialog.getInstanceForReference(m_infoDialogReference).getScene().getWindow();
        result = m_printerJobFX.showPrintDialog(win);
      } else {
        CC_InfoDialog.appendMessage(m_infoDialogReference,
            ClientLiterals.getLit("print_printnodialogrequired"));
      }

      if (result) {
        Runnable r = new Runnable() {
          public void run() {
            printImagesFXExecute(m_printerJobFX, finalPageLayout, callBack);
          }
        };
        // Printing runs off the calling thread; this method returns before any page is printed.
        new Thread(r).start();
      } else {
        finishPrinting(callBack, RESULTCODE.CANCELLED, null);
      }

    } catch (Throwable t) {
      finishPrinting(callBack, RESULTCODE.ERROR, ValueManager.getStackstraceString(t));
    }
  }

  /**
   * The info dialog close is scheduled one second ahead through ClientMessageGenerator so the
   * "finished" message stays visible briefly, while the callback is invoked at once on the current
   * thread.
   */
  private void finishPrinting(ICallBack callBack, RESULTCODE resultCode, String text) {
    CLog.L.log(CLog.LL_INF, "Printing finished");
    CC_InfoDialog.appendMessage(m_infoDialogReference, ClientLiterals.getLit("print_finished"));
    Runnable r = new Runnable() {
      public void run() {
        CC_InfoDialog.close(m_infoDialogReference);
      }
    };
    ClientMessageGenerator.getInstance().invokeRunnableAt(r, new Date(System.currentTimeMillis() + 1000));
    CLog.L.log(CLog.LL_INF, "Invoking call back");
    callBack.callBack(new PrintResult(resultCode, text));
  }

  /**
   * Prints every entry as its own page, so one failing page does not stop the others.
   */
  private void printImagesFXExecute(javafx.print.PrinterJob printerJob, PageLayout pageLayout, ICallBack callBack) {
    try {
      CLog.L.log(CLog.LL_INF, "Printing...");
      String pageError = null;
      for (int i = 0; i < m_images.size(); i++) {
        CLog.L.log(CLog.LL_INF, "Printing page " + i);
        CC_InfoDialog.appendMessage(m_infoDialogReference,
            ClientLiterals.getLit("print_printingpage").replace("$1$", "" + (i + 1)));
        // The first page failure is remembered and reported as ERROR at the end, and the loop then
        // goes on with the next page.
        try {
          printPageFX(printerJob, pageLayout, i);
        } catch (Throwable tt) {
          CLog.L.log(CLog.LL_INF, "Problem when printing page " + i, tt);
          if (pageError == null)
            pageError = ValueManager.getStackstraceString(tt);
        }
      }
      // The job is ended even when some pages failed, so the pages that did print are still sent.
      printerJob.endJob();
      CLog.L.log(CLog.LL_INF, "Printing... finished!");
      finishPrinting(callBack, pageError == null ? RESULTCODE.OK : RESULTCODE.ERROR, pageError);
    } catch (Throwable t) {
      finishPrinting(callBack, RESULTCODE.ERROR, ValueManager.getStackstraceString(t));
    }
  }

  /**
   * Scales the image by the smaller of the width and height ratios so it fits the printable area
   * without distortion, e.g. a 523x770 area and a 1000x1500 image give 0.523 and 0.513, so 0.513
   * is used.
   */
  private void printPageFX(javafx.print.PrinterJob printerJob, PageLayout pageLayout, int pageIndex) throws Exception {
    javafx.scene.image.Image image = readImageFX(pageIndex);
    ImageView imageView = new ImageView(image);
    double scaleWidth = pageLayout.getPrintableWidth() / image.getWidth();
    double scaleHeight = pageLayout.getPrintableHeight() / image.getHeight();
    double scale = scaleWidth;
    if (scaleHeight < scale)
      scale = scaleHeight;
    imageView.getTransforms().add(new Scale(scale, scale));
    // The label, with padding and border removed and a transparent background, wraps the image as
    // the node that is printed.
    Label label = new Label();
    label.setStyle("-fx-border:0;-fx-background-color: transparent;-fx-label-padding:0;-fx-padding:0");
    label.setGraphic(imageView);

    printerJob.printPage(pageLayout, label);

  }

  /**
   * Matches names ignoring case and takes the first match; returns null when the name is null or
   * no service matches.
   */
  private static PrintService lookupPrinter(String printerName) {
    PrintService selService = null;
    if (printerName != null) {
      PrintService[] services = PrintServiceLookup.lookupPrintServices(null, null);
      for (PrintService service : services) {
        if (service.getName().equalsIgnoreCase(printerName)) {
          selService = service;
          break;
        }
      }
    }
    return selService;
  }

  /**
   * Returns the names of all print services known to the platform, or an empty list if the lookup
   * throws.
   */
  public static List<String> findLocalPrinterNames() {
    List<String> result = new ArrayList<String>();
    try {
      PrintService[] services = PrintServiceLookup.lookupPrintServices(null, null);
      for (PrintService service : services) {
        result.add(service.getName());
      }
    } catch (Throwable t) {
    }
    return result;
  }

  /**
   * Only BufferedImage entries are converted directly, any other non-string entry reaches the
   * Error branch, and a file that cannot be opened is logged and returned as null.
   */
  private javafx.scene.image.Image readImageFX(int index) {
    javafx.scene.image.Image image = null;
    Object o = m_images.get(index);
    if (o instanceof BufferedImage) {
      image = SwingFXUtils.toFXImage((BufferedImage) o, null);
    } else if (o instanceof String) {
      try {
        File f = new File(o.toString());
        image = new javafx.scene.image.Image(f.toURI().toURL().toString());
      } catch (Throwable t) {
        CLog.L.log(CLog.LL_ERR, "", t);
      }
    } else {
      throw new Error("Should never happen: " + o);
    }
    return image;
  }

  /**
   * Returns in-memory images as they are and loads file entries with ImageIO, which also yields
   * null when no reader fits the file.
   */
  private java.awt.Image readImage(int index) {
    java.awt.Image image = null;
    Object o = m_images.get(index);
    if (o instanceof Image) {
      image = (Image) o;
    } else if (o instanceof String) {
      try {
        image = ImageIO.read(new File(o.toString()));
      } catch (Throwable t) {
        CLog.L.log(CLog.LL_ERR, "", t);
      }
    } else {
      throw new Error("Should never happen: " + o);
    }
    return image;
  }

  /**
   * Compares the tray name exactly, case included, with the string form of each Media value the
   * service supports, and returns that Media value itself as the attribute, or null when nothing
   * matches.
   */
  public static Attribute findTrayAttribute(PrintService service, String tray) {
    if (tray == null) {
      return null;
    }

    CLog.L.log(CLog.LL_INF, "Searching for tray attribute: " + tray);

    final Media[] supportedMedia = (Media[]) service.getSupportedAttributeValues(
        Media.class, null, null);

    if (supportedMedia != null) {
      for (Media m : supportedMedia) {
        if (tray.equals(m.toString())) {
          CLog.L.log(CLog.LL_INF, "Did find tray attribute: " + m.toString() + "//" + m.getClass().getName());
          return m;
        }
      }
    }
    CLog.L.log(CLog.LL_INF, "Did not find tray attribute");
    return null;
  }
}
