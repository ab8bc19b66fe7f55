/*
 * Captures a signature as a list of coarse grid points: each press or drag position is divided by
 * m_factor, and each release adds a (-100,-100) point, which with the default factor 5 becomes
 * (-20,-20), still negative, and so ends the stroke. PixelDrawer rebuilds the drawing as JavaFX
 * Line children after every new point, every import and every layout pass. importCSV and exportCSV
 * move the points as semicolon-separated x;y pairs, and a gap of more than 3 seconds since the
 * last point starts a new signature.
 */
package org.daltenia.fxclient.cccontrols.impl;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import javafx.scene.shape.Line;

import org.daltenia.client.util.valuemgmt.ValueManager;
import org.daltenia.fxclient.cccontrols.CC_Control;
import org.daltenia.fxclient.cccontrols.CC_Event;
import org.daltenia.fxclient.controls.IImageLoader;

public class CC_TouchSignature extends CC_Pane
{

    class Pixel
    {
        int i_x;

        int i_y;

        public Pixel(int x, int y)
        {
            i_x = x;
            i_y = y;
        }

    }

    class PixelDrawer
    {
        Pixel i_lastPixel = null;

        /**
         * Removes only the lines it added before, leaving other children of the pane in place,
         * then draws one segment per point scaled back to pane pixels. A stroke's first point is
         * joined from one cell up-left, so a single tap still shows a short line: with factor 5,
         * point (10,20) gives a line from (45,95) to (50,100).
         */
        public void draw()
        {
            for (Line line : m_ownLines)
            {
                getChildren().remove(line);
            }
            m_ownLines.clear();
            for (Pixel pixel : m_pixels)
            {
                // negative coordinates mark the end of a stroke
                if (pixel.i_x < 0 || pixel.i_y < 0)
                {
                    i_lastPixel = null;
                    continue;
                }
                if (i_lastPixel == null)
                {
                    i_lastPixel = new Pixel(pixel.i_x - 1, pixel.i_y - 1);
                }
                Line l = new Line(i_lastPixel.i_x * m_factor, i_lastPixel.i_y * m_factor, pixel.i_x
                        * m_factor, pixel.i_y * m_factor);
                l.setStyle("-fx-fill: #000000; -fx-stroke-width: " + m_factor);
                getChildren().add(l);
                m_ownLines.add(l);
                i_lastPixel = pixel;
            }
            // Reset so the next draw does not join its first point to the last point of this one.
            i_lastPixel = null;
        }
    }

    List<Line>                  m_ownLines         = new ArrayList<Line>();

    List<Pixel>                 m_pixels           = new ArrayList<Pixel>();

    IListener                   m_listener         = null;

    /**
     * Grid cell size in pane pixels; changing it does not rescale stored points, which are drawn
     * at the new scale on the next draw.
     */
    int                         m_factor           = 5;


    PixelDrawer                 m_pixelDrawer      = new PixelDrawer();

    /**
     * Time in milliseconds of the last registered point, used to clear the signature after a
     * pause.
     */
    long                        m_lastEvent        = 0;

    /**
     * Grid cell of the last registered point, used to skip a point in the same cell as the one
     * before.
     */
    int m_lastPixelX;

    int m_lastPixelY;

    public CC_TouchSignature(IImageLoader imageLoader)
    {
        super(imageLoader);
    }

    @Override
    protected void layoutCCChildren(int width, int height)
    {
        super.layoutCCChildren(width, height);
        m_pixelDrawer.draw();
    }

    public IListener getListener()
    {
        return m_listener;
    }

    public void setListener(IListener listener)
    {
        m_listener = listener;
    }

    public int getFactor()
    {
        return m_factor;
    }

    public void setFactor(int factor)
    {
        m_factor = factor;
    }

    /**
     * Values are taken as grid units, two per point, without dividing by m_factor; a trailing
     * unpaired value adds no point. A null text only clears the points.
     */
    public void importCSV(String csv)
    {
        m_pixels.clear();
        if (csv != null)
        {
            int[] values = ValueManager.decodeStraighIntCSV(csv);
            for (int i = 0; i < values.length; i += 2)
            {
                try
                {
                    Pixel p = new Pixel(values[i], values[i + 1]);
                    m_pixels.add(p);
                }
                catch (Throwable e)
                {
                }
            }
        }
        m_pixelDrawer.draw();
    }

    /**
     * Writes each point as x;y; and always ends with -100;-100, e.g. points (4,6) and (-20,-20)
     * give 4;6;-20;-20;-100;-100.
     */
    public String exportCSV()
    {
        StringBuffer sb = new StringBuffer();
        for (Pixel pixel : m_pixels)
        {
            sb.append(pixel.i_x + ";" + pixel.i_y + ";");
        }
        sb.append("-100;-100");
        return sb.toString();
    }

    @Override
    protected void reactOnEvent(CC_Event ccEvent, Stack<CC_Control> controlStack)
    {
        super.reactOnEvent(ccEvent, controlStack);
        switch (ccEvent.getId())
        {
        case EVENT_mousePressed:
        {
            registerPixel((int) ccEvent.getMouseEvent().getX(), (int) ccEvent.getMouseEvent().getY());

        }
        break;
        case EVENT_mouseReleased:
        {
            registerPixel(-100, -100);
        }
        break;
        case EVENT_mouseDragged:
        {
            registerPixel((int) ccEvent.getMouseEvent().getX(), (int) ccEvent.getMouseEvent().getY());
        }
        break;
        default:
        {
            break;
        }

        }

    }

    private void registerPixel(int x, int y)
    {
        System.out.println("x: " + x + ", y: " + y);
        if (!getCCEnabled())
            return;
        // A gap over 3000 ms clears all earlier points, so a fresh touch after a pause starts over
        // instead of adding to the old signature.
        long diffFromLastEvent = System.currentTimeMillis() - m_lastEvent;
        if (diffFromLastEvent > 3000)
        {
             m_pixels.clear();
        }
        m_lastEvent = System.currentTimeMillis();
        // Integer division maps pixels to grid cells, e.g. x = 23 with factor 5 gives cell 4.
        x = x / m_factor;
        y = y / m_factor;
        
        // A move inside the same cell adds nothing and does not notify, which also drops a second
        // release marker in a row.
        if (x == m_lastPixelX && y == m_lastPixelY)
            return;
        m_lastPixelX = x;
        m_lastPixelY = y;
        
        Pixel p = new Pixel(x, y);
        m_pixels.add(p);
        m_pixelDrawer.draw();

        if (m_listener != null)
            m_listener.reactOnSignatureChange();
    }

    public static interface IListener
    {
        public void reactOnSignatureChange();
    }
}
