/*
 * Draws a control's background and foreground decoration from command strings into two unmanaged,
 * mouse transparent panes inside the owner. The main paint and the keyed pre commands feed the
 * back layer, and the keyed post commands feed the front layer. Every change marks the state dirty
 * and calls repaint, which rebuilds both layers from scratch at the owner's size. paint skips the
 * rebuild while nothing has changed and the size is the one last painted, so repeated calls at the
 * same size cost nothing. When painting behind the content starts or stops, the owner's style is
 * applied again.
 */
package org.daltenia.fxclient.cccontrols;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javafx.geometry.VPos;
import javafx.scene.Node;
import javafx.scene.layout.Pane;
import javafx.scene.paint.Color;
import javafx.scene.paint.CycleMethod;
import javafx.scene.paint.LinearGradient;
import javafx.scene.paint.Stop;
import javafx.scene.shape.Line;
import javafx.scene.shape.Rectangle;
import javafx.scene.shape.StrokeType;
import javafx.scene.text.Font;
import javafx.scene.text.Text;

import org.daltenia.client.util.log.CLog;
import org.daltenia.clientfx.util.valuemgmt.FXValueManager;
import org.daltenia.fxclient.controls.CCStyleExtensionManager;

/**
 * Background paint of a CC_Control, given as commands separated by ";", e.g.
 * "roundedrectangle(2,2,100%-4,100%-4,30,30,#ffffe0);roundedborder(2,2,100%-4,100%-4,30,30,#808080,1)".
 * Coordinates are pixels or percentages of the control's size with an optional pixel addon
 * ("100%-4"). The main paint and the pre commands are drawn behind the control's content, the post
 * commands in front of it. Commands: background(color), rectangle(x,y,w,h,color),
 * roundedrectangle(x,y,w,h,arcw,arch,color), roundedborder(x,y,w,h,arcw,arch,color,linewidth),
 * line(x1,y1,x2,y2,linewidth,color), error() (the style's error paint), select(color1,color2) (the
 * selection of a grid row, from color1 at the top to color2 at the bottom; select() takes the
 * style's grid selection colors) and
 * write_empty(x,y,text,size,color,align), which writes the text while the control has no content.
 */
public class CC_ControlBgpaint implements ICCConstants {

  /**
   * Used by the error() command when the style gives no SV_bgpaint_error value; it is parsed like
   * any other paint string.
   */
  static final String BGPAINT_ERROR_DEFAULT = "rectangle(0,0,100%,100%,#ff000030)";

  /**
   * Fallback colors for select() without exactly two arguments, taken when the style has no
   * SV_gridselectioncolor1 or SV_gridselectioncolor2.
   */
  static final String SELECTIONCOLOR1_DEFAULT = "#0080ff40";

  static final String SELECTIONCOLOR2_DEFAULT = "#0080ff20";

  CC_Control m_owner;

  /**
   * Main paint; null means none. It is drawn after all pre commands, so it lies on top of them in
   * the back layer.
   */
  String m_bgpaint;

  /**
   * Keyed so that callers can replace or remove their own command. The LinkedHashMap draws
   * commands in insertion order, and putting a new command under an existing key keeps its place.
   */
  Map<String, String> m_preCommands = new LinkedHashMap<String, String>();

  /**
   * Same rules as the pre commands, but drawn into the front layer above the content.
   */
  Map<String, String> m_postCommands = new LinkedHashMap<String, String>();

  /** Layers in the owner's children, created on first use; both are mouse transparent. */
  Pane m_backLayer;

  /**
   * Stays null while no post command was ever set; once created it is only cleared, never removed.
   */
  Pane m_frontLayer;

  /**
   * Set by every change and cleared by paint; while it is false, paint redraws only for a new
   * size.
   */
  boolean m_dirty = true;

  /**
   * Whether paintsBehind() was true at the last repaint. It starts false, so the first repaint
   * with a main paint or a pre command reapplies the owner's style.
   */
  boolean m_paintedBehind = false;

  /**
   * -1 matches no real size, so the first paint always counts as a size change.
   */
  double m_paintedWidth = -1;

  double m_paintedHeight = -1;

  public CC_ControlBgpaint(CC_Control owner) {
    m_owner = owner;
  }

  /**
   * Setting the same paint or command again paints nothing new.
   */
  public void updateBgpaint(String bgpaint) {
    // Objects.equals also covers null, so clearing an already empty paint does nothing.
    if (Objects.equals(m_bgpaint, bgpaint))
      return;
    m_bgpaint = bgpaint;
    repaint();
  }

  public void addPreBgpaintCommand(String key, String command) {
    // put returns the command previously stored under the key, or null when the key is new; only a
    // different command triggers a repaint.
    if (!Objects.equals(m_preCommands.put(key, command), command))
      repaint();
  }

  public void removePreBgpaintCommand(String key) {
    // A key that was not present returns null and causes no repaint.
    if (m_preCommands.remove(key) != null)
      repaint();
  }

  public void addPostBgpaintCommand(String key, String command) {
    if (!Objects.equals(m_postCommands.put(key, command), command))
      repaint();
  }

  public void removePostBgpaintCommand(String key) {
    if (m_postCommands.remove(key) != null)
      repaint();
  }

  /**
   * Paints again at the owner's current size, e.g. after its content changed.
   */
  public void repaint() {
    // Forces paint past its same-size check.
    m_dirty = true;
    paint(m_owner.getWidth(), m_owner.getHeight());
    // The flag is flipped before reapplyCurrentStyle, so it already matches paintsBehind() while
    // the style is reapplied.
    if (m_paintedBehind != paintsBehind()) {
      m_paintedBehind = !m_paintedBehind;
      m_owner.getStyleMgmt().reapplyCurrentStyle();
    }
  }

  /**
   * Whether the main paint or a pre command paints behind the content: an inner node then lets
   * it show through (CC_ControlStyle).
   */
  boolean paintsBehind() {
    return m_bgpaint != null || !m_preCommands.isEmpty();
  }

  void paint(double width, double height) {
    if (!m_dirty && width == m_paintedWidth && height == m_paintedHeight)
      return;
    m_dirty = false;
    m_paintedWidth = width;
    m_paintedHeight = height;
    // Order within the back layer: pre commands in insertion order, then the main paint, so the
    // main paint covers them.
    List<String> back = new ArrayList<String>(m_preCommands.values());
    if (m_bgpaint != null)
      back.add(m_bgpaint);
    // paintLayer returns null for a missing layer that has nothing to draw, so an unused layer is
    // never created.
    m_backLayer = paintLayer(m_backLayer, back, width, height);
    m_frontLayer = paintLayer(m_frontLayer, new ArrayList<String>(m_postCommands.values()), width, height);
    // paintLayer appends a new layer as the owner's last child, which would put a new back layer
    // in front of the content until it is moved.
    keepLayersInOrder();
  }

  /**
   * The back layer stays the owner's first child, the front layer its last.
   */
  void keepLayersInOrder() {
    List<Node> children = m_owner.getChildren();
    // A layer moves only when it belongs to the owner and is out of place. The getParent check
    // also guarantees that children is non-empty before get(0).
    if (m_backLayer != null && m_backLayer.getParent() == m_owner && children.get(0) != m_backLayer)
      m_backLayer.toBack();
    if (m_frontLayer != null && m_frontLayer.getParent() == m_owner && children.get(children.size() - 1) != m_frontLayer)
      m_frontLayer.toFront();
  }

  private Pane paintLayer(Pane layer, List<String> paints, double width, double height) {
    if (layer == null) {
      if (paints.isEmpty())
        return null;
      layer = new Pane();
      // Mouse transparent so that clicks reach the content beneath; unmanaged so that the owner's
      // layout neither sizes nor positions it.
      layer.setMouseTransparent(true);
      layer.setManaged(false);
      m_owner.getChildren().add(layer);
    }
    // Every paint rebuilds the layer's nodes completely; an empty list leaves an empty layer in
    // place.
    layer.getChildren().clear();
    for (String paint : paints)
      paintCommands(layer, paint, width, height);
    return layer;
  }

  private void paintCommands(Pane layer, String paint, double width, double height) {
    // Each command is drawn on its own. One failing command, such as a missing parameter or a
    // number that does not parse, is logged at info level, and the others are still drawn.
    for (String command : splitCommands(paint)) {
      try {
        paintCommand(layer, command, width, height);
      }
      catch (RuntimeException e) {
        CLog.L.log(CLog.LL_INF, "Problem painting: " + command, e);
      }
    }
  }

  private void paintCommand(Pane layer, String command, double width, double height) {
    // lastIndexOf lets the parameters contain brackets. Without a bracket pair, for example an
    // empty command after a trailing ';', nothing is drawn.
    int open = command.indexOf('(');
    int close = command.lastIndexOf(')');
    if (open < 0 || close < open)
      return;
    String name = command.substring(0, open).trim();
    // Limit -1 keeps trailing empty parameters, so the parameter count always matches the commas;
    // a missing index throws and is logged by paintCommands.
    String[] p = command.substring(open + 1, close).split(",", -1);
    for (int i = 0; i < p.length; i++)
      p[i] = p[i].trim();
    Node node = null;
    // An unknown command name leaves node null and draws nothing, without logging.
    if ("background".equals(name)) {
      node = new Rectangle(0, 0, width, height);
      ((Rectangle) node).setFill(FXValueManager.decodeColor(p[0]));
    }
    else if ("rectangle".equals(name)) {
      // rectangle(x,y,w,h,color) has 5 parameters, so createRectangle sets no arcs.
      node = createRectangle(p, width, height, FXValueManager.decodeColor(p[4]));
    }
    else if ("roundedrectangle".equals(name)) {
      // roundedrectangle has 7 parameters, which is enough for createRectangle to read the arcs
      // from p[4] and p[5].
      node = createRectangle(p, width, height, FXValueManager.decodeColor(p[6]));
    }
    else if ("roundedborder".equals(name)) {
      // A null fill leaves the inside transparent. INSIDE keeps the stroke within x,y,w,h instead
      // of centring it on the edge.
      Rectangle border = createRectangle(p, width, height, null);
      border.setStroke(FXValueManager.decodeColor(p[6]));
      border.setStrokeWidth(Double.parseDouble(p[7]));
      border.setStrokeType(StrokeType.INSIDE);
      node = border;
    }
    else if ("line".equals(name)) {
      Line line = new Line(decodeCoordinate(p[0], width), decodeCoordinate(p[1], height), decodeCoordinate(p[2], width),
          decodeCoordinate(p[3], height));
      line.setStrokeWidth(Double.parseDouble(p[4]));
      line.setStroke(FXValueManager.decodeColor(p[5]));
      node = line;
    }
    else if ("error".equals(name)) {
      // Draws the style's error paint directly into this layer; its commands are split and guarded
      // like the outer ones.
      paintCommands(layer, CCStyleExtensionManager.getOneInstance().getStyleValue(SV_bgpaint_error, BGPAINT_ERROR_DEFAULT), width,
          height);
    }
    else if ("select".equals(name)) {
      CCStyleExtensionManager style = CCStyleExtensionManager.getOneInstance();
      // Only exactly two parameters count as colors. select() arrives as one empty parameter and
      // therefore takes the style values.
      String color1 = p.length == 2 ? p[0] : style.getStyleValue(SV_gridselectioncolor1, SELECTIONCOLOR1_DEFAULT);
      String color2 = p.length == 2 ? p[1] : style.getStyleValue(SV_gridselectioncolor2, SELECTIONCOLOR2_DEFAULT);
      // Proportional gradient from (0,0) to (0,1): color1 at the top edge, color2 at the bottom,
      // the same across the whole width.
      node = new Rectangle(0, 0, width, height);
      ((Rectangle) node).setFill(new LinearGradient(0, 0, 0, 1, true, CycleMethod.NO_CYCLE,
          new Stop(0, FXValueManager.decodeColor(color1)), new Stop(1, FXValueManager.decodeColor(color2))));
    }
    else if ("write_empty".equals(name)) {
      node = createEmptyText(p, width, height);
    }
    // error(), and write_empty while the owner has content, leave node null here.
    if (node != null)
      layer.getChildren().add(node);
  }

  /**
   * x,y,w,h then, for rounded shapes, the arc width and height.
   */
  private Rectangle createRectangle(String[] p, double width, double height, Color fill) {
    Rectangle result = new Rectangle(decodeCoordinate(p[0], width), decodeCoordinate(p[1], height), decodeCoordinate(p[2], width),
        decodeCoordinate(p[3], height));
    result.setFill(fill);
    // More than six parameters marks a rounded shape; p[4] and p[5] are then the arc sizes, not
    // colors.
    if (p.length > 6) {
      result.setArcWidth(Double.parseDouble(p[4]));
      result.setArcHeight(Double.parseDouble(p[5]));
    }
    return result;
  }

  /**
   * The text may contain commas: it is everything between the position and the last three
   * parameters. align is e.g. "lefttop" or "centermiddle" and tells which point of the text sits
   * at x,y.
   */
  private Text createEmptyText(String[] p, double width, double height) {
    // The text is written only while the owner has no content. After the content changes, the text
    // appears or disappears only with the next repaint.
    String content = m_owner.getControlContent();
    if (content != null && content.length() > 0)
      return null;
    int n = p.length;
    // Parameters were trimmed and split at every comma. For write_empty(10,10,Hello,
    // world,12,#808080,lefttop), n is 7, the loop appends p[3] once, and the text becomes
    // "Hello,world" without the space.
    StringBuilder text = new StringBuilder(p[2]);
    for (int i = 3; i < n - 3; i++)
      text.append(",").append(p[i]);
    Text result = new Text(text.toString());
    result.setFont(Font.font(Double.parseDouble(p[n - 3])));
    result.setFill(FXValueManager.decodeColor(p[n - 2]));
    // The TOP origin makes y the top of the text, so the shifts below use layout bounds measured
    // with the font already set.
    result.setTextOrigin(VPos.TOP);
    double x = decodeCoordinate(p[0], width);
    double y = decodeCoordinate(p[1], height);
    String align = p[n - 1];
    // Any other horizontal prefix, such as "left", keeps x. For example, centermiddle at x=50 with
    // text 40 wide starts the text at 30.
    if (align.startsWith("center"))
      x -= result.getLayoutBounds().getWidth() / 2;
    else if (align.startsWith("right"))
      x -= result.getLayoutBounds().getWidth();
    // Any other vertical suffix, such as "top", keeps y.
    if (align.endsWith("middle"))
      y -= result.getLayoutBounds().getHeight() / 2;
    else if (align.endsWith("bottom"))
      y -= result.getLayoutBounds().getHeight();
    result.relocate(x, y);
    return result;
  }

  /**
   * Splits at the ";" outside of brackets.
   */
  static List<String> splitCommands(String paint) {
    List<String> result = new ArrayList<String>();
    // depth counts open brackets, so a ';' inside a parameter, such as write_empty text, does not
    // split.
    int depth = 0;
    int start = 0;
    for (int i = 0; i < paint.length(); i++) {
      char c = paint.charAt(i);
      if (c == '(')
        depth++;
      else if (c == ')')
        depth--;
      else if (c == ';' && depth == 0) {
        result.add(paint.substring(start, i));
        start = i + 1;
      }
    }
    // The rest after the last ';' is always added. An empty paint therefore gives one empty
    // command, and a trailing ';' gives an empty last one; both draw nothing.
    result.add(paint.substring(start));
    return result;
  }

  /**
   * "20" is 20 pixels, "50%" half of size, "100%-4" size minus 4.
   */
  static double decodeCoordinate(String value, double size) {
    int percIndex = value.indexOf('%');
    // A value without '%' is plain pixels; an empty or non-numeric value throws
    // NumberFormatException.
    if (percIndex < 0)
      return Double.parseDouble(value);
    // The percentage is taken of size: "50%" of 120 is 60.
    double result = Double.parseDouble(value.substring(0, percIndex)) * size / 100;
    // Anything after the '%' is a signed pixel addon: "100%-4" of 200 is 200 + (-4) = 196.
    if (percIndex < value.length() - 1)
      result += Double.parseDouble(value.substring(percIndex + 1));
    return result;
  }
}
