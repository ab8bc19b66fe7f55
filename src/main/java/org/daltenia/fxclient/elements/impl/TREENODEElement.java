/*
 * Adapts a single tree node control to the page element model. Setters store string values and
 * raise change flags, and applyComponentData later pushes only the flagged values into the
 * CC_SingleTreeNode built by createComponent. The status image is either an explicit statusimage
 * or is picked from the numeric status among opened, closed and end node images. Those images come
 * from shared class-level defaults or from per-element overrides. Column children are embedded in
 * the node as its between component, and toggles from the control are forwarded to the server.
 */
package org.daltenia.fxclient.elements.impl;

import javafx.scene.image.Image;

import org.daltenia.client.util.valuemgmt.ValueManager;
import org.daltenia.clientfx.util.file.FXClassLoaderReader;
import org.daltenia.fxclient.cccontrols.CC_Control;
import org.daltenia.fxclient.cccontrols.impl.CC_SingleTreeNode;
import org.daltenia.fxclient.controls.ComponentOrientator;
import org.daltenia.fxclient.elements.PageElement;
import org.daltenia.fxclient.elements.PageElementColumn;

public class TREENODEElement extends PageElementColumn {

    /**
     * Forwards toggle commands from the tree node to the server only while a status is set; a node
     * whose status is null ignores them.
     */
    class MyListener implements CC_SingleTreeNode.IListener {

        @Override
        public void reactOnAction(String command) {
            if (m_status == null) {
                return;
            }
            triggerServerToggle(command);
        }

    }

    private static String IMAGE_TREEOPENED = "org/daltenia/client/resources/tree_opened.png&mirrorrtl";

    private static String IMAGE_TREECLOSED = "org/daltenia/client/resources/tree_closed.png&mirrorrtl";

    private static String IMAGE_TREEENDNODE = "org/daltenia/client/resources/tree_endnode.png";

    /**
     * Setting a path reloads the shared image at once, but elements that already copied the old
     * image into their own fields keep it until applyComponentData runs with a fix status image
     * change flagged.
     */
    public static void setIMAGE_TREEENDNODE(String p) {
        IMAGE_TREEENDNODE = p;
        s_treeEndnode = new FXClassLoaderReader().readFXImage(IMAGE_TREEENDNODE, true);
    }

    public static void setIMAGE_TREEOPENED(String p) {
        IMAGE_TREEOPENED = p;
        s_treeOpened = new FXClassLoaderReader().readFXImage(IMAGE_TREEOPENED, true);

    }

    public static void setIMAGE_TREECLOSED(String p) {
        IMAGE_TREECLOSED = p;
        s_treeClosed = new FXClassLoaderReader().readFXImage(IMAGE_TREECLOSED, true);
    }

    /**
     * Loaded when the class initializes; the path fields are declared above, so they already hold
     * their values here.
     */
    static Image s_treeOpened = new FXClassLoaderReader().readFXImage(IMAGE_TREEOPENED, true);

    static Image s_treeClosed = new FXClassLoaderReader().readFXImage(IMAGE_TREECLOSED, true);

    static Image s_treeEndnode = new FXClassLoaderReader().readFXImage(IMAGE_TREEENDNODE, true);

    CC_SingleTreeNode m_treeNode;

    String m_text;

    String m_image;

    String m_level;

    String m_status;

    int m_levelwidth = 0;

    boolean m_usesmartlabel = false;

    String m_statusimage;

    boolean m_suppressiconfocus = true;

    String m_fixstatusimageopened = null;

    String m_fixstatusimageclosed = null;

    String m_fixstatusimageendnode = null;

    boolean m_onlyshowsubcomponent = false;

    boolean m_changeText = false;

    boolean m_changeImage = false;

    boolean m_changeLevel = false;

    boolean m_changeStatus = false;

    boolean m_changeLevelwidth = false;

    boolean m_changeStatusimage = false;

    boolean m_changeSuppressiconfocus = true;

    boolean m_changeFixstatusimage = false;

    boolean m_changeOnlyShowsubcomponent = false;

    /**
     * Per-element status images start from the shared defaults and are replaced in
     * applyComponentData by any fix status image overrides.
     */
    Image m_treeOpened = s_treeOpened;

    Image m_treeClosed = s_treeClosed;

    Image m_treeEndnode = s_treeEndnode;

    /**
     * Guards the single call to construct, which happens during the first applyComponentData.
     */
    boolean m_constructCalled = false;

    /**
     * Uses the literal default paths, not the path fields, so images set through the setters are
     * replaced while the path fields keep their last set value.
     */
    public static void init() {
        // reloads the built-in default images
        s_treeOpened = new FXClassLoaderReader().readFXImage("org/daltenia/client/resources/tree_opened.png&mirrorrtl", true);
        s_treeClosed = new FXClassLoaderReader().readFXImage("org/daltenia/client/resources/tree_closed.png&mirrorrtl", true);
        s_treeEndnode = new FXClassLoaderReader().readFXImage("org/daltenia/client/resources/tree_endnode.png", true);
    }

    public void setOnlyshowsubcomponent(String p) {
        m_onlyshowsubcomponent = ValueManager.decodeBoolean(p, false);
        m_changeOnlyShowsubcomponent = true;
    }

    public String getOnlyshowsubcomponent() {
        return m_onlyshowsubcomponent + "";
    }

    public void setFixstatusimageopened(String p) {
        m_fixstatusimageopened = p;
        m_changeFixstatusimage = true;
    }

    public String getFixstatusimageopened() {
        return m_fixstatusimageopened;
    }

    public void setFixstatusimageclosed(String p) {
        m_fixstatusimageclosed = p;
        m_changeFixstatusimage = true;
    }

    public String getFixstatusimageclosed() {
        return m_fixstatusimageclosed;
    }

    public void setFixstatusimageendnode(String p) {
        m_fixstatusimageendnode = p;
        m_changeFixstatusimage = true;
    }

    public String getFixstatusimageendnode() {
        return m_fixstatusimageendnode;
    }

    public void setSuppressiconfocus(String p) {
        m_suppressiconfocus = ValueManager.decodeBoolean(p, false);
    }

    public String getSuppressiconfocus() {
        return m_suppressiconfocus + "";
    }

    public void setText(String p) {
        m_text = p;
        m_changeText = true;
    }

    public String getText() {
        return m_text;
    }

    public void setImage(String p) {
        m_image = p;
        m_changeImage = true;
    }

    public String getImage() {
        return m_image;
    }

    public void setLevel(String p) {
        m_level = p;
        m_changeLevel = true;
    }

    public String getLevel() {
        return m_level;
    }

    /**
     * Besides choosing the status image, a non-null status is what lets MyListener send toggles to
     * the server.
     */
    public void setStatus(String p) {
        m_status = p;
        m_changeStatus = true;
    }

    public String getStatus() {
        return m_status;
    }

    /**
     * Decoded with 20 as the default; applyComponentData passes it to the node only when it is
     * greater than zero.
     */
    public void setLevelwidth(String p) {
        m_levelwidth = ValueManager.decodeSize(p, 20);
        m_changeLevelwidth = true;
    }

    public String getLevelwidth() {
        return m_levelwidth + "";
    }

    /**
     * Read only when construct runs, so a value set after the first applyComponentData no longer
     * reaches the node.
     */
    public void setUsesmartlabel(String p) {
        m_usesmartlabel = ValueManager.decodeBoolean(p, false);
    }

    public String getUsesmartlabel() {
        return m_usesmartlabel + "";
    }

    public void setStatusimage(String p) {
        m_statusimage = p;
        m_changeStatusimage = true;
    }

    public String getStatusimage() {
        return m_statusimage;
    }

    @Override
    public CC_Control getComponent() {
        return m_treeNode;
    }

    @Override
    public void createComponent() {
        // The node must exist before applyComponentData, registerChild or removeChild run, since
        // they all call m_treeNode directly.
        m_treeNode = new CC_SingleTreeNode(getPage());
        ComponentOrientator.orientate(m_treeNode);
        m_treeNode.addToggleActionListener(new MyListener());
    }

    @Override
    public void destroyElement() {
        super.destroyElement();
        m_treeNode = null;
    }

    @Override
    public void applyComponentData() {
        if (m_changeOnlyShowsubcomponent) {
            m_changeOnlyShowsubcomponent = false;
            m_treeNode.setOnlyShowSubComponent(m_onlyshowsubcomponent);
        }
        // Resetting to the shared defaults first means an override set to null falls back to the
        // default image; each non-null override is loaded through the page.
        if (m_changeFixstatusimage) {
            m_treeOpened = s_treeOpened;
            m_treeClosed = s_treeClosed;
            m_treeEndnode = s_treeEndnode;
            if (m_fixstatusimageopened != null) {
                m_treeOpened = getPage().loadImageIcon(m_fixstatusimageopened);
            }
            if (m_fixstatusimageclosed != null) {
                m_treeClosed = getPage().loadImageIcon(m_fixstatusimageclosed);
            }
            if (m_fixstatusimageendnode != null) {
                m_treeEndnode = getPage().loadImageIcon(m_fixstatusimageendnode);
            }
        }
        // construct runs before any other node setter, with the smart label choice known at that
        // moment.
        if (!m_constructCalled) {
            m_constructCalled = true;
            m_treeNode.construct(m_usesmartlabel);
        }
        if (m_changeLevelwidth) {
            if (m_levelwidth > 0) {
                m_treeNode.setLevelWidth(m_levelwidth);
            }
        }
        // If any one of these properties changed, all of them are reapplied in one pass, and every
        // flag is cleared before the values are pushed.
        if (m_changeImage || m_changeText || m_changeLevel || m_changeStatus || m_changeLevelwidth || m_changeStatusimage) {
            m_changeImage = false;
            m_changeText = false;
            m_changeLevel = false;
            m_changeStatus = false;
            m_changeLevelwidth = false;
            m_changeStatusimage = false;
            if (m_image != null) {
                Image icon = getPage().loadImageIcon(m_image);
                m_treeNode.setImage(icon);
            } else {
                m_treeNode.setImage(null);
            }
            if (m_status != null) {
                // An explicit, non-empty status image takes precedence over the numeric status.
                if (m_statusimage != null && m_statusimage.length() != 0) {
                    Image icon = getPage().loadImageIcon(m_statusimage);
                    m_treeNode.setStatusImage(icon);
                } else {
                    // Status 0 shows the opened image and 1 the closed image; any other value,
                    // such as 2 or -1, shows the end node image.
                    int status = ValueManager.decodeInt(m_status, 0);
                    if (status == 0) {
                        m_treeNode.setStatusImage(m_treeOpened);
                    } else if (status == 1) {
                        m_treeNode.setStatusImage(m_treeClosed);
                    } else {
                        m_treeNode.setStatusImage(m_treeEndnode);
                    }
                }
            } else {
                m_treeNode.setStatusImage(null);
            }
            m_treeNode.setText(m_text);
            m_treeNode.setLevel(ValueManager.decodeInt(m_level, 0));
            m_treeNode.requestLayout();
            // An html-wrapped tooltip is generated from the text only when no tooltip is already
            // set and the text is not empty.
            if (getTooltip() == null && getText() != null && getText().length() > 0) {
                m_treeNode.setTooltip("<html>" + m_text + "</html>");
            }
        }
        super.applyComponentData();
    }

    @Override
    public void registerChild(PageElement pe) {
        // Each column child that has a component becomes the node's between component, and every
        // child is then registered with the base class.
        if (pe instanceof PageElementColumn) {
            CC_Control c = pe.getComponent();
            if (c != null) {
                m_treeNode.setBetweenComponent(c);
            }
        }
        super.registerChild(pe);
    }

    @Override
    public void removeChild(PageElement pe) {
        // Clears the between component whatever kind of child is removed.
        m_treeNode.removeBetweenComponent();
        super.removeChild(pe);
    }

    private void triggerServerToggle(String command) {
        // For id n1 and command x, this calls the server with n1.action and toggle(x).
        getPage().callServerWhenPossible(this, getId() + ".action", "toggle(" + command + ")", null);
    }

    @Override
    public String toString() {
        return super.toString() + " // " + m_text;
    }

}
