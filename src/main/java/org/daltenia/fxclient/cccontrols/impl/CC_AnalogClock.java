/*
 * Draws a clock face from JavaFX shapes: a circle, twelve hour ticks and hour, minute and second
 * hands. All of them are recomputed in layoutCCChildren from the Calendar passed to setCalendar.
 * setCalendar lays out immediately at the current size. While no calendar is set, the hands are
 * hidden and nothing is repositioned.
 */
package org.daltenia.fxclient.cccontrols.impl;

import java.util.Calendar;

import javafx.scene.shape.Circle;
import javafx.scene.shape.Line;

import org.daltenia.client.util.valuemgmt.CCDimension;
import org.daltenia.fxclient.cccontrols.CC_Control;
import org.daltenia.fxclient.controls.IImageLoader;

/**
 * Analog clock with circle, hour marks and hour, minute and second arms
 *
 */
public class CC_AnalogClock extends CC_Control
{
    Circle  m_circle;
    Line    m_hour;
    Line    m_minute;
    Line    m_second;
    
    /**
     * Twelve hour ticks, one every 30 degrees.
     */
    Line [] m_fivers = new Line [12];
    
    Calendar m_cal = null;
    
    public CC_AnalogClock(IImageLoader imageLoader)
    {
        super(imageLoader);
        init();
    }
    
    private void init ()
    {
        m_circle = new Circle();
        m_hour = new Line();
        m_minute = new Line();
        m_second = new Line();
        
        m_circle.getStyleClass().add("cc_analogclock_circle");
        m_hour.getStyleClass().add("cc_analogclock_hour");
        m_minute.getStyleClass().add("cc_analogclock_minute");
        m_second.getStyleClass().add("cc_analogclock_second");
        
        for (int i = 0; i < 12; i++)
        {
            m_fivers[i] = new Line();
            m_fivers[i].getStyleClass().add("cc_analogclock_fiver");
        }
        
        // Insertion order sets the painting order: the circle is at the back, the ticks above it,
        // and the second hand is topmost.
        getChildren().add(m_circle);
        for (Line fiver : m_fivers)
            getChildren().add(fiver);
        getChildren().add(m_hour);
        getChildren().add(m_minute);
        getChildren().add(m_second);
    }
    
    @Override
	protected CCDimension calculateMinimumSize()
    {
        return new CCDimension (10,10);
    }
    
    /**
     * Layout runs at once with the current width and height truncated to int, so each new calendar
     * value redraws the hands immediately.
     */
    public void setCalendar (Calendar cal)
    {
        m_cal = cal;
        layoutCCChildren((int) getWidth(), (int) getHeight());
    }
    
    @Override
    protected void layoutCCChildren(int width, int height)
    {
        super.layoutCCChildren(width, height);
        if (m_cal == null)
        {
            m_hour.setVisible(false);
            m_minute.setVisible(false);
            m_second.setVisible(false);
            return;
        }
        m_hour.setVisible(true);
        m_minute.setVisible(true);
        m_second.setVisible(true);
        
        final double centerX = (double) width / 2.0;
        final double centerY = (double) height / 2.0;
        
        m_circle.setCenterX(centerX);
        m_circle.setCenterY(centerY);
        // The radius comes from the width only; in a non-square area the circle still spans the
        // width and is centered in both directions.
        m_circle.setRadius(((double) width) / 2.0);
        
        for (int i = 0; i < 12; i++)
        {
            Line fiver = m_fivers[i];
            // Tick i sits at i/12 of a turn and runs radially from 5 to 2 pixels inside the rim,
            // with width/2 in integer division (width 101 gives 45 to 48). Y uses +cos, unlike
            // positionLine; the twelve points come out the same because the set is symmetric.
            double fiverAngle = ((double) i) / 12.0 * 2 * Math.PI;
            double sin = Math.sin(fiverAngle);
            double cos = Math.cos(fiverAngle);
            fiver.setStartX(centerX + sin * (width / 2 - 5));
            fiver.setStartY(centerY + cos * (width / 2 - 5));
            fiver.setEndX(centerX + sin * (width / 2 - 2));
            fiver.setEndY(centerY + cos * (width / 2 - 2));
        }
        
        // HOUR ranges 0..11, so 12 and 0 share one angle. The hour hand also advances with the
        // minutes: 3:30 gives 3/12 + 30/720 = 0.2917 of a turn, about 105 degrees.
        int vHour = m_cal.get(Calendar.HOUR);
        int vMin = m_cal.get(Calendar.MINUTE);
        int vSec = m_cal.get(Calendar.SECOND);
       
        positionLine (m_hour, ((double) vHour / 12.0 + (double) vMin / 720.0) * 2 *  Math.PI, width / 2 - 25, centerX, centerY);
        positionLine (m_minute, ((double) vMin / 60.0)*2.0*Math.PI, width / 2 - 15, centerX, centerY);
        positionLine (m_second, ((double) vSec / 60.0)*2.0*Math.PI, width / 2 - 10, centerX, centerY);
    }
    
    /**
     * The angle is measured clockwise from twelve o'clock. x grows with sin and y shrinks with cos
     * because screen y points down, so angle 0 points straight up and pi/2 points right.
     * lengthFactor is the hand length in pixels.
     */
    private static void positionLine (Line line, double angle, double lengthFactor, double centerX, double centerY)
    {
        line.setStartX(centerX);
        line.setStartY(centerY);
        line.setEndX(centerX + Math.sin(angle) * lengthFactor);
        line.setEndY(centerY - Math.cos(angle) * lengthFactor);
    }
}
