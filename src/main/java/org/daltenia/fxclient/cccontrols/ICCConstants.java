package org.daltenia.fxclient.cccontrols;

import javafx.scene.input.DataFormat;

public interface ICCConstants 
{
    /**
     * Each ALREADYPROCESSED code is a distinct number, not a bit flag (0x03 equals 0x01|0x02).
     * Codes must be compared for equality and never combined. Together they use every value from
     * 0x01 to 0x10 once.
     */
    int ALREADYPROCESSED_POPUPMENU      = 0x0f;
    int ALREADYPROCESSED_HOTKEY         = 0x01;
    int ALREADYPROCESSED_ROLLOVER       = 0x02;
    int ALREADYPROCESSED_DRAGDROP       = 0x03;
    int ALREADYPROCESSED_FOCUSAFTERCLICK    = 0x04;
    int ALREADYPROCESSED_FOCUSBGPAINTAPPLIED = 0x05;
    int ALREADYPROCESSED_WINDOWMOVER    = 0x06;
    int ALREADYPROCESSED_INVOKE         = 0x07;
    int ALREADYPROCESSED_ONLINEHELP     = 0x08;
    int ALREADYPROCESSED_TOOLTIP        = 0x09;
    int ALREADYPROCESSED_SCROLL         = 0x0a;    
    int ALREADYPROCESSED_KEYNAVIGATION  = 0x0b;    
    int ALREADYPROCESSED_WHEELSCROLL    = 0x0c;    
    int ALREADYPROCESSED_KEYSENSITIVE   = 0x0d;
    int ALREADYPROCESSED_FOCUSSENSITIVE = 0x0e;
    int ALREADYPROCESSED_FOCUSLOST      = 0x10;
    
    /**
     * The values are 0, 1 and 3. Compare against these constants rather than relying on a
     * contiguous range.
     */
    int ROWALIGNMENTY_CENTER            = 0;
    int ROWALIGNMENTY_TOP               = 1;
    int ROWALIGNMENTY_BOTTOM            = 3;
    
    /**
     * The EVENT codes use every value from 0x01 to 0x22 exactly once, although they are not listed
     * in numeric order. A new code must take 0x23 or higher to stay unique.
     */
    int EVENT_mousePressed              = 0x01; 
    int EVENT_mouseRightPressed         = 0x06;
    int EVENT_mouseClicked              = 0x0f; 
    int EVENT_mouseRightClicked         = 0x1a; 
    int EVENT_mouseRightReleased        = 0x14; 
    int EVENT_mouseReleased             = 0x02;
    int EVENT_mouseReleasedAlways       = 0x22;
    int EVENT_mouseDoubleClicked        = 0x1b; 
    int EVENT_focusGained               = 0x03; 
    int EVENT_focusLost                 = 0x04; 
    int EVENT_contentChanged            = 0x05; 
    int EVENT_keyPressed                = 0x07; 
    int EVENT_keyReleased               = 0x08; 
    int EVENT_actionPerformed           = 0x09; 
    int EVENT_mouseEntered              = 0x0a; 
    int EVENT_mouseExited               = 0x0b; 
    int EVENT_f1request                 = 0x0c;
    int EVENT_mouseMoved                = 0x0d;
    int EVENT_mouseReleasedAndNotMoved  = 0x0e;
    int EVENT_mouseDragged              = 0x10;
    int EVENT_valueUpdate               = 0x11;
    int EVENT_serverCalled              = 0x1d;
    int EVENT_comboClosed               = 0x12;
    int EVENT_comboOpened               = 0x13;
    int EVENT_dragDetected              = 0x15;
    int EVENT_dragOver                  = 0x16;
    int EVENT_dragEntered               = 0x17;
    int EVENT_dragExited                = 0x18;
    int EVENT_dropped                   = 0x19;
    int EVENT_dragDone                  = 0x1c; // 28
    int EVENT_scrollUp                  = 0x1e; // 30 - scroll up
    int EVENT_scrollDown                = 0x1f; // 31 - scroll down
    int EVENT_wheelUp                   = 0x20; // 32 - wheel scrolled up
    int EVENT_wheelDown                 = 0x21; // 33 - wheel scrolled down
    
    /**
     * Multi selection mode: selection is extended via ctrl-click
     */
    int MULTISELECTMODE_CTRLCLICK       = 0x00;
    
    /**
     * Multi selection mode: selection is extended via repeated clicks
     */
    int MULTISELECTMODE_MULTICLICKS     = 0x01;
    
    
    /**
     * Options for row selection: immediate or with next roundtrip
     */
    int ROWSELECT_IMMEDIATE             = 0x0a;
    int ROWSELECT_NEXTROUNDTRIP         = 0x0b;
    
    /**
     * Row-change and always modes are separate codes, so check against the constant rather than
     * testing for non-zero.
     */
    int AVOIDROUNDTRIPS_OFF             = 0x00;
    int AVOIDROUNDTRIPS_ROWCHANGE       = 0x01;
    int AVOIDROUNDTRIPS_ALWAYS          = 0x02;
    
    /**
     * Drop zones are identified by these lowercase strings, so a zone name must match one of them
     * exactly.
     */
    String DROPZONE_horizontalsplit     = "horizontalsplit";
    String DROPZONE_verticalsplit       = "verticalsplit";
    String DROPZONE_edges               = "edges";
    String DROPZONE_sides               = "sides";
    String DROPZONE_sidesandcenter      = "sidesandcenter";
    String DROPZONE_grid                = "grid";
        
    
    
    /**
     * Custom data format used for internal drag and drop
     */
    public static final DataFormat DATAFORMAT_CC = new DataFormat("org.daltenia.dragsenddropreceive");
    
    /**
     * Style value keys are plain strings that are looked up by exact text.
     */
    String SV_styleSequence             = "styleSequence";

    String SV_gridselectioncolor1       = "gridselectioncolor1";

    String SV_gridselectioncolor2       = "gridselectioncolor2";

    String SV_gridrollovercolor1        = "SV_gridrollovercolor1";
    
    String SV_gridrollovercolor2        = "SV_gridrollovercolor2";
    
    /**
     * Style value for focus frame of CC controls
     */
    String SV_focusbgpaint              = "focusbgpaint";
    
    /**
     * Style value for paint when put into rollover-mode (cursor over control) for CC controls
     */
    String SV_rolloverbgpaint           = "rolloverbgpaint";
    
    /**
     * Style value for paint when a button has been pressed via mouse click
     */
    String SV_mousepressedbgpaint       = "mousepressedbgpaint";
    
    /**
     * Style value for paint when a button has been pressed via key
     */
    String SV_keypressedbgpaint         = "keypressedbgpaint";

    /**
     * Style value for paint of highlighted data
     */
    String SV_highlightbgpaint          = "highlightbgpaint";
    
    /**
     * Style value for bg paint being used in error state
     */
    String SV_bgpaint_error             = "bgpaint_error";
    
    /**
     * Style value for bg paint being used in mandatory state
     */
    String SV_bgpaint_mandatory         = "bgpaint_mandatory";
    
    /**
     * Style value for bg paint of combo boxes in error state
     */
    String SV_bgpaint_errorcombo        = "bgpaint_errorcombo";
    
    String SV_bgpaint_mandatorycombo    = "bgpaint_mandatorycombo";
    
    String SV_tooltipfont               = "tooltipfont";
    
    /**
     * Style value to finetune scroll steps of mouse wheel in grids
     */
    String SV_fixgrid_mousewheelsteps   = "gridMouseWheelSteps";
    
    /**
     * Style value for the mouse wheel delta of scroll panes
     */
    String SV_scrollpane_mousewheeldelta = "scrollPaneMouseWheelDelta";
            
    /**
     * Duration of animations in paint areas
     */
    String SV_paintarea_animationduration = "paintarea_animationduration";
    
    /**
     * Scale of images in PDF printing
     */
    String SV_pdfprintimagescale        = "pdfprintimagescale";
    
    
    /**
     * The fill and the border use identical geometry, so the border traces the fill's outline. The
     * border is listed second so it is drawn over the fill.
     */
    String BGPAINT_DEFAULTSYSTEMDIALOG  = "roundedrectangle(2,2,100%-4,100%-4,30,30,#ffffe0);roundedborder(2,2,100%-4,100%-4,30,30,#808080,1)";

    /**
     * The vertical and horizontal scroll modes share the same string values, so one spelling works
     * for either axis.
     */
    String VSCROLLMODE_AUTO             = "auto";

    String VSCROLLMODE_AUTOWITHRESIZE   = "autowithresize";

    String VSCROLLMODE_ALWAYS           = "always";
    
    String VSCROLLMODE_HIDDEN           = "hidden";
    
    String HSCROLLMODE_AUTO             = "auto";
    
    String HSCROLLMODE_ALWAYS           = "always";
    
    String HSCROLLMODE_HIDDEN           = "hidden";
    
    String HSCROLLMODE_AUTOWITHRESIZE   = "autowithresize";
    
    /**
     * Scrollbar width property for CC_Grid instances
     */
    String XSTYLE_GRIDSCROLLBARWIDTH    = "gridScrollBarWidth";

    /**
     * Each tab placement code equals the ALIGN code for the same side (top 1, left 2, bottom 3,
     * right 4).
     */
    int TABPLACEMENT_TOP                = 0x01;
    int TABPLACEMENT_BOTTOM             = 0x03;
    int TABPLACEMENT_LEFT               = 0x02;
    int TABPLACEMENT_RIGHT              = 0x04;
        
    double PAPERWIDTH_DEFAULT           = 8.267;
    double PAPERHEIGHT_DEFAULT          = 11.692;
    double PAPER_PRINTMARGIN_DEFAULT    = 0.1;
    
    enum USERHINTDIRECTION {BOTTOM, TOP};
    
    enum HIDDENMODE {HIDE, SIZE};
    
    int ALIGN_CENTER                    = 0x00;
    int ALIGN_TOP                       = 0x01;
    int ALIGN_LEFT                      = 0x02;
    int ALIGN_BOTTOM                    = 0x03;
    int ALIGN_RIGHT                     = 0x04;


    /**
     * These codes do not match the ALIGN codes. For example, bottom is 0 here but ALIGN_BOTTOM is
     * 3, so the two sets cannot be swapped.
     */
    int REL_POPUP_POSITION_BOTTOM       = 0x00;
    int REL_POPUP_POSITION_TOP          = 0x01;
    int REL_POPUP_POSITION_LEFT         = 0x02;
    int REL_POPUP_POSITION_RIGHT        = 0x03;
    int REL_POPUP_POSITION_UNDEFINED    = 0x04;

    enum ALIGN {LEFT, CENTER, RIGHT}

    enum VALIGN {TOP, MIDDLE, BOTTOM}
    
    /**
     * Property name used to store client name
     */
    String PROP_CLIENTNAME = "CCClientName";
}
