/*
 * Decides whether a drag source and a drop target share a type, and builds the background paint
 * shown on the target while the drag is over it. findMatch decodes both strings, walks the
 * receiver's entries in their listed order and returns the first name the sender also has. It also
 * returns the receiver's value for that name as a cursor behaviour. findBgpaintForDrag uses that
 * behaviour and the pointer position inside the control to add a second, marked rounded rectangle
 * over the part under the pointer. Colours and rounding come from the style extension manager,
 * with the class constants as defaults.
 */
package org.daltenia.fxclient.cccontrols.impl;

import java.util.List;
import java.util.Map;

import javafx.geometry.Point2D;

import org.daltenia.client.util.log.CLog;
import org.daltenia.client.util.valuemgmt.ValueManager;
import org.daltenia.fxclient.cccontrols.CC_Control;
import org.daltenia.fxclient.cccontrols.CC_Event;
import org.daltenia.fxclient.cccontrols.ICCConstants;
import org.daltenia.fxclient.controls.CCFxUtil;
import org.daltenia.fxclient.controls.CCStyleExtensionManager;

public class DragDropUtil
    implements ICCConstants
{
    /**
     * Default drag-over fill, used when the style extension manager has no "colordragover" value.
     */
    static String COLOR_DRAGOVER = "#FFFF0030";

    static String COLOR_DRAGMARKED = "#FFFF0060";

    /**
     * Result of findMatch: the matched entry as "name:senderValue", plus the receiver's value for
     * that name, which findBgpaintForDrag reads as a cursor behaviour.
     */
    public static class MatchInfo
    {
        String i_match;

        String i_cursorBehaviour;

        public MatchInfo(String match, String cursorBehaviour)
        {
            i_match = match;
            i_cursorBehaviour = cursorBehaviour;
        }

        public String getMatch()
        {
            return i_match;
        }

        public String getCursorBehaviour()
        {
            return i_cursorBehaviour;
        }
    }

    /**
     * Finds first match of dragSend in dropReceive
     */
    public static MatchInfo findMatch(String dragSend, String dropReceive)
    {
        // A null on either side means no match; callers get null, not an exception.
        if (dragSend == null)
        {
            return null;
        }
        if (dropReceive == null)
        {
            return null;
        }
        Map<String, String> sendTypes = ValueManager.decodeComplexValue(dragSend);
        // Logging only for receive strings containing "CCWORKPAGE:"; it does not change the
        // result.
        if (dropReceive.contains("CCWORKPAGE:"))
            CLog.L.log(CLog.LL_DBG, "Processing dropReceive: " + dropReceive);
        // The receiver is decoded as an ordered list so its order decides priority, while the
        // sender only needs map lookup: if the receiver lists b before a and the sender has both,
        // b wins.
        List<ValueManager.NameValue> receiveTypes = ValueManager.decodeComplexValueIntoList(dropReceive);
        for (ValueManager.NameValue receiveType : receiveTypes)
        {
            CLog.L.log(CLog.LL_DBG, "Processing receiveType: " + receiveType.name);
            // Null here means the sender has no value for this name, so the next receiver entry is
            // tried.
            String value = sendTypes.get(receiveType.name);
            if (value != null)
            {
                CLog.L.log(CLog.LL_DBG, "Found match: " + dragSend);
                // The name and value come from different sides; the cursor behaviour may be null,
                // and findBgpaintForDrag then paints only the base layer.
                return new MatchInfo(receiveType.name + ":" + value, receiveType.value);
            }
        }
        return null;
    }

    private static String findDragOverColor(CC_Control control)
    {
        CCStyleExtensionManager sem = CCStyleExtensionManager.getInstance(control.getImageLoader());
        return sem.getStyleValue("colordragover", COLOR_DRAGOVER);
    }

    private static String findDragOverMarkedColor(CC_Control control)
    {
        CCStyleExtensionManager sem = CCStyleExtensionManager.getInstance(control.getImageLoader());
        return sem.getStyleValue("colordragovermarked", COLOR_DRAGMARKED);
    }

    public static String findBgpaintForDrag(
        MatchInfo matchInfo,
        CC_Control control,
        CC_Event ccEvent)
    {
        // find radius (the same as ccrounding?)
        int radius = ValueManager.decodeInt(control.getCcRounding(), 0);
        // A missing or zero control rounding falls back to the "roundingdragover" style value,
        // which itself defaults to 0.
        if (radius == 0)
        {
            String s = CCStyleExtensionManager.getInstance(control.getImageLoader()).getStyleValue("roundingdragover",
                "0");
            radius = ValueManager.decodeInt(s, 0);
        }
        // The same radius is used horizontally and vertically, with a trailing comma so the colour
        // can follow, e.g. radius 4 gives "4,4,".
        String rounding = radius + "," + radius + ",";
        // The base layer always covers the whole control; each marked layer is appended after ";"
        // and so is painted on top of it.
        String bgpaint = "roundedrectangle(0,0,100%,100%," + rounding + findDragOverColor(control) + ")";

        if (matchInfo.i_cursorBehaviour != null)
        {
            Point2D p = CCFxUtil.getScaledScenePosition(control);
            Point2D pde = CCFxUtil.getScaledSceneXY(
                ccEvent.getDragEvent().getSceneX(),
                ccEvent.getDragEvent().getSceneY());
            // Pointer offset from the control's top-left corner in scaled scene coordinates, then
            // turned into a percentage of the control's width and height: width 200 and offset 50
            // give deltaX 25.
            double deltaXAbs = pde.getX() - p.getX();
            double deltaYAbs = pde.getY() - p.getY();
            double deltaX = 100.0 * (deltaXAbs / control.getWidth());
            double deltaY = 100.0 * (deltaYAbs / control.getHeight());

            // verticalsplit marks the top half when the pointer is above the middle, otherwise the
            // bottom half.
            if (matchInfo.i_cursorBehaviour.equals("verticalsplit"))
            {
                if (deltaY < 50)
                    bgpaint += ";roundedrectangle(0,0,100%,50%," + rounding + findDragOverMarkedColor(control) + ")";
                else
                    bgpaint += ";roundedrectangle(0,50%,100%,50%," + rounding + findDragOverMarkedColor(control) + ")";
            }

            else if (matchInfo.i_cursorBehaviour.equals("horizontalsplit"))
            {
                if (deltaX < 50)
                    bgpaint += ";roundedrectangle(0,0,50%,100%," + rounding + findDragOverMarkedColor(control) + ")";
                else
                    bgpaint += ";roundedrectangle(50%,0,50%,100%," + rounding + findDragOverMarkedColor(control) + ")";
            }

            else if (matchInfo.i_cursorBehaviour.equals("edges"))
            {
                // edges marks the quadrant that holds the pointer; exactly 50 counts as right or
                // bottom.
                if (deltaX < 50)
                {
                    if (deltaY < 50)
                        bgpaint += ";roundedrectangle(0,0,50%,50%," + rounding + findDragOverMarkedColor(control) + ")";
                    else
                        bgpaint += ";roundedrectangle(0,50%,50%,50%," + rounding
                            + findDragOverMarkedColor(control)
                            + ")";
                }
                else
                {
                    if (deltaY < 50)
                        bgpaint += ";roundedrectangle(50%,0,50%,50%," + rounding
                            + findDragOverMarkedColor(control)
                            + ")";
                    else
                        bgpaint += ";roundedrectangle(50%,50%,50%,50%," + rounding
                            + findDragOverMarkedColor(control)
                            + ")";
                }
            }

            else if (matchInfo.i_cursorBehaviour.equals("sides"))
            {
                // The top and bottom bands are checked first, so deltaY 10 marks the upper half
                // even when deltaX is 90; only the middle band splits into left and right.
                if (deltaY < 25)
                    bgpaint += ";roundedrectangle(0,0,100%,50%," + rounding + findDragOverMarkedColor(control) + ")";
                else if (deltaY > 75)
                    bgpaint += ";roundedrectangle(0,50%,100%,50%," + rounding + findDragOverMarkedColor(control) + ")";
                else if (deltaX < 50)
                    bgpaint += ";roundedrectangle(0,0,50%,100%," + rounding + findDragOverMarkedColor(control) + ")";
                else
                    bgpaint += ";roundedrectangle(50%,0,50%,100%," + rounding + findDragOverMarkedColor(control) + ")";
            }

            else if (matchInfo.i_cursorBehaviour.equals("sidesandcenter"))
            {
                // Like sides, but the marked strips are 25% thick, and the corners go to the top
                // or bottom strip; a pointer in the 25 to 75 range on both axes marks the centre
                // square.
                if (deltaY < 25)
                    bgpaint += ";roundedrectangle(0,0,100%,25%," + rounding + findDragOverMarkedColor(control) + ")";
                else if (deltaY > 75)
                    bgpaint += ";roundedrectangle(0,75%,100%,25%," + rounding + findDragOverMarkedColor(control) + ")";
                else if (deltaX < 25)
                    bgpaint += ";roundedrectangle(0,0,25%,100%," + rounding + findDragOverMarkedColor(control) + ")";
                else if (deltaX > 75)
                    bgpaint += ";roundedrectangle(75%,0,25%,100%," + rounding + findDragOverMarkedColor(control) + ")";
                else
                    bgpaint += ";roundedrectangle(25%,25%,50%,50%," + rounding + findDragOverMarkedColor(control) + ")";
            }

            else if (matchInfo.i_cursorBehaviour.startsWith("grid("))
            {
                // grid(n) reads n between the first '(' and the first ')'; a missing or
                // non-positive n adds no marked layer.
                int index1 = matchInfo.i_cursorBehaviour.indexOf('(');
                int index2 = matchInfo.i_cursorBehaviour.indexOf(')');
                if (index1 >= 0 && index2 >= 0 && index2 >= index1)
                {
                    int raster = ValueManager.decodeInt(matchInfo.i_cursorBehaviour.substring(index1 + 1, index2), -1);
                    if (raster > 0)
                    {
                        // Unlike the other modes, this works in absolute units: the rounded offset
                        // is snapped down to a multiple of raster, e.g. raster 20 and offset 47.6
                        // give 48, then 48/20*20 = 40.
                        int blockX = ((int) Math.round(deltaXAbs)) / raster * raster;
                        int blockY = ((int) Math.round(deltaYAbs)) / raster * raster;
                        bgpaint += ";roundedrectangle(" + blockX
                            + ","
                            + blockY
                            + ","
                            + raster
                            + ","
                            + raster
                            + ","
                            + rounding
                            + findDragOverMarkedColor(control)
                            + ")";
                    }
                }
            }
        }

        return bgpaint;

    }

}
