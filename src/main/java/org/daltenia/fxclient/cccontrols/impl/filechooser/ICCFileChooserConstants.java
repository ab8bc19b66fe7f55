/*
 * Shared settings for the file chooser: recognized image extensions, sizes of file icons in the
 * default and condensed display modes, image sizes, colors for selected and unselected files, and
 * the two display mode codes.
 */
package org.daltenia.fxclient.cccontrols.impl.filechooser;

import javafx.scene.paint.Color;

import org.daltenia.clientfx.util.valuemgmt.FXValueManager;

public interface ICCFileChooserConstants
{
    /**
     * Lowercase and without a leading dot.
     */
    public static final String[]    IMAGE_EXTENSIONS = new String[]{ "jpg", "jpeg", "png", "gif", "giff", "bmp" };
    
    public static final int         FILEICON_WIDTH = 150;
    public static final int         FILEICON_HEIGHT = 150;

    public static final int         FILEICON_CONDENSED_WIDTH = 450;
    public static final int         FILEICON_CONDENSED_HEIGHT = 18;
    
    public static final int         FILEIMAGE_WIDTH = 140; 
    public static final int         FILEIMAGE_HEIGHT = 105; 

    public static final Color       FILECOLOR_SELECTED = FXValueManager.decodeColor("#FFFFC0");
    public static final Color       FILECOLOR_UNSELECTED = FXValueManager.decodeColor("#F0F0F0");
    
    /**
     * Display mode codes: 0 is the default mode and 1 the condensed mode.
     */
    public static final int         FILEDISPLAYMODE_DEFAULT = 0; 
    public static final int         FILEDISPLAYMODE_CONDENSED = 1; 
}
