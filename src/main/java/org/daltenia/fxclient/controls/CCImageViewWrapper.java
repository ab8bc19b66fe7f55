/*
 * Pane that holds a single ImageView and places it inside its insets in one of three ways:
 * stretched to the free area, scaled to fit while keeping the image's aspect ratio, or drawn at
 * explicit pixel sizes. In each case it is aligned by the horizontal and vertical alignment
 * settings. The constructors and setImage pass the image to the ImageView, the setters store their
 * values, and layoutChildren reads them on each layout pass. Min and preferred sizes come from the
 * explicit sizes first, then from the image size plus insets, then from the ImageView itself.
 * Because withClipping returns false, none of the clip branches run.
 */
package org.daltenia.fxclient.controls;

import javafx.geometry.Insets;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.Pane;
import javafx.scene.shape.Rectangle;

import org.daltenia.fxclient.cccontrols.ICCConstants;

/**
 * Wrapper that permits to do a clipping of the image view.
 *
 */
public class CCImageViewWrapper
        extends Pane
{
    Image m_image;

    ImageView m_imageView;

    public CCImageViewWrapper()
    {
        m_imageView = new ImageView();
        getChildren().add(m_imageView);
        if (withClipping())
            setClip(new Rectangle(0, 0, 0, 0));
    }

    public CCImageViewWrapper(
            boolean withClipping)
    {
        m_imageView = new ImageView();
        mm_withClipping = withClipping;
        getChildren().add(m_imageView);
        if (withClipping())
            setClip(new Rectangle(0, 0, 0, 0));
    }

    public CCImageViewWrapper(
            Image image)
    {
        m_imageView = new ImageView();
        getChildren().add(m_imageView);
        if (withClipping())
            setClip(new Rectangle(0, 0, 0, 0));
        setImage(image);
    }

    public CCImageViewWrapper(
            Image image,
            boolean withClipping)
    {
        m_imageView = new ImageView();
        mm_withClipping = withClipping;
        getChildren().add(m_imageView);
        if (withClipping())
            setClip(new Rectangle(0, 0, 0, 0));
        setImage(image);
    }
    
    /**
     * Read by withClipping's callers only through withClipping, which ignores it, so this flag and
     * initWithClipping do not change any clipping.
     */
    boolean mm_withClipping = true;

    public void initWithClipping(
            boolean value)
    {
        mm_withClipping = value;
        if (withClipping())
            setClip(new Rectangle(0, 0, 0, 0));
    }

    public ImageView getImageView()
    {
        return m_imageView;
    }

    public void setImage(
            Image image)
    {
        if (withClipping())
            setClip(new Rectangle(0, 0, 0, 0));

        m_image = image;
        m_imageView.setImage(image);
    }

    public Image getImage()
    {
        return m_image;
    }

    /**
     * -1 means unset. The size and layout code treats only values above 0 as set, while
     * resetClipping accepts 0 as well.
     */
    int m_explicitWidth = -1;

    int m_explicitHeight = -1;

    /**
     * Stored without requesting a layout, so the new size takes effect at the next layout pass.
     */
    public void setExplicitWidth(
            int value)
    {
        m_explicitWidth = value;
    }

    public void setExplicitHeight(
            int value)
    {
        m_explicitHeight = value;
    }

    boolean m_keepRatio = true;

    public void setKeepRatio(
            boolean value)
    {
        m_keepRatio = value;
        requestLayout();
    }

    ICCConstants.VALIGN m_valign = ICCConstants.VALIGN.MIDDLE;

    public void setValign(
            ICCConstants.VALIGN value)
    {
        m_valign  = value;
        requestLayout();
    }

    ICCConstants.ALIGN m_align = ICCConstants.ALIGN.CENTER;

    public void setAlign(
            ICCConstants.ALIGN halign)
    {
        m_align = halign;
        requestLayout();
    }

    /**
     * Clip size is the image size, replaced by explicit sizes when they are given, and grown to
     * the pane size when the pane is larger.
     */
    private void resetClipping()
    {
        if (withClipping() == false)
            return;

        if (m_image == null)
            return;

        double width = m_image.getWidth();
        double height = m_image.getHeight();

        if (m_explicitWidth >= 0)
            width = m_explicitWidth;
        if (m_explicitHeight >= 0)
            height = m_explicitHeight;

        if (getWidth() > width)
            width = getWidth();
        if (getHeight() > height)
            height = getHeight();

        setClip(new Rectangle(0, 0, width, height));
    }

    protected boolean withClipping()
    {
        // clipping is currently deactivated
        return false;
    }

    @Override
    protected double computeMinHeight(
            double width)
    {
        Insets borderInsets = getInsets();
        // An explicit height is returned as it is, without insets, while an image height gets the
        // top and bottom insets added. computeMinWidth and the two pref methods follow the same
        // order.
        if (m_explicitHeight > 0)
            return m_explicitHeight;
        if (m_image != null)
            return m_image.getHeight() + borderInsets.getTop() + borderInsets.getBottom();
        return m_imageView.minHeight(width);
    }

    @Override
    protected double computeMinWidth(
            double height)
    {
        Insets borderInsets = getInsets();
        if (m_explicitWidth > 0)
            return m_explicitWidth;
        if (m_image != null)
            return m_image.getWidth() + borderInsets.getLeft() + borderInsets.getRight();
        return m_imageView.minWidth(height);
    }

    @Override
    protected double computePrefHeight(
            double width)
    {
        Insets borderInsets = getInsets();
        if (m_explicitHeight > 0)
            return m_explicitHeight;
        if (m_image != null)
            return m_image.getHeight() + borderInsets.getTop() + borderInsets.getBottom();
        return m_imageView.prefHeight(width);
    }

    @Override
    protected double computePrefWidth(
            double height)
    {
        Insets borderInsets = getInsets();
        if (m_explicitWidth > 0)
            return m_explicitWidth;
        if (m_image != null)
            return m_image.getWidth() + borderInsets.getLeft() + borderInsets.getRight();
        return m_imageView.prefWidth(height);
    }

    @Override
    protected void layoutChildren()
    {
        resetClipping();

        Insets borderInsets = getInsets();
        double x = borderInsets.getLeft();
        double y = borderInsets.getTop();
        double width = getWidth() - borderInsets.getLeft() - borderInsets.getRight();
        double height = getHeight() - borderInsets.getTop() - borderInsets.getBottom();
        // Explicit sizes only change placement when both are positive. With just one positive,
        // this initial stretch is skipped, and the ratio or stretch branch below still uses the
        // full inner area.
        if ((m_explicitHeight > 0) || (m_explicitWidth > 0))
        // do nothing
        {
        }
        else
        {
            m_imageView.resizeRelocate(x, y, width, height);
            m_imageView.setFitHeight(height);
            m_imageView.setFitWidth(width);
        }

        // case 1: image set, width and height set, but smaller than available -> then set explicit width without scaling
        if ((m_image != null) && (m_explicitHeight > 0) && (m_explicitWidth > 0)
                && (getWidth() >= m_explicitWidth) && (getHeight() >= m_explicitHeight)
                && (m_explicitWidth == m_image.getWidth()) && (m_explicitHeight == m_image.getHeight()))
        {
            // The condition requires the explicit size to equal the image's own size. Example: a
            // 32x32 image in a 100x50 pane with no insets and centre alignment lands at x=34, y=9.
            double xPos = calculateLeftPosition(x, width, m_explicitWidth);
            double yPos = calculateTopPosition(y, height, m_explicitHeight);
            m_imageView.resizeRelocate(xPos, yPos, m_explicitWidth, m_explicitHeight);
            m_imageView.setFitHeight(m_explicitHeight);
            m_imageView.setFitWidth(m_explicitWidth);
            return;
        }

        // case 2: image set, width and height set, keep ratio not set -> image size set with specified explicit sizes
        if ((m_image != null) && (m_explicitHeight > 0) && (m_explicitWidth > 0) && (m_keepRatio == false))
        {
            double xPos = calculateLeftPosition(x, width, m_explicitWidth);
            double yPos = calculateTopPosition(y, height, m_explicitHeight);
            m_imageView.resizeRelocate(xPos, yPos, m_explicitWidth, m_explicitHeight);
            m_imageView.setFitHeight(m_explicitHeight);
            m_imageView.setFitWidth(m_explicitWidth);
            return;
        }

        // Fits the image into the inner area while keeping its ratio. Example: a 400x100 image in
        // 200x100 gives width 200 and height 100*200/400=50, which fits, so with MIDDLE alignment
        // it sits 25 below the top. A 100x400 image gives height 800 at full width, which exceeds
        // 100.5, so height becomes 100 and width 100*100/400=25.
        if (m_keepRatio)
        {
            double maxToWidth = width;
            double maxToHeight = height;

            double imageHeight = 0;
            double imageWidth = 0;
            if (m_image != null)
            {
                imageHeight = m_image.getHeight();
                imageWidth = m_image.getWidth();

            }
            double newWidth = 1;
            double newHeight = 1;

            // image keeps image settings if it is exactly the same size
            if ((imageWidth == maxToWidth) && (imageHeight == maxToHeight))
            {
                m_imageView.resizeRelocate(x, y, width, height);
                m_imageView.setFitHeight(height);
                m_imageView.setFitWidth(width);
                return;
            }

            // first set the width, then check if height is there -> else set based on height
            newWidth = maxToWidth;
            // The 0.5 tolerance below keeps a height that is only slightly too large because of
            // rounding from switching to the height-based fit.
            newHeight = imageHeight * maxToWidth / imageWidth;
            // tolerance for rounding errors
            if (newHeight > maxToHeight + 0.5)
            {
                newHeight = maxToHeight;
                newWidth = imageWidth * maxToHeight / imageHeight;
            }

            // now reset all x,y settings so that a correct update is done

            m_imageView.setX(x);
            m_imageView.setY(y);
            // now set final values
            m_imageView.setFitHeight(newHeight);
            m_imageView.setFitWidth(newWidth);
            // and finally relocate the widget
            double newX = calculateLeftPosition(x, width, newWidth);
            double newY = calculateTopPosition(y, height, newHeight);
            m_imageView.resizeRelocate(newX, newY, newWidth, newHeight);
        }
        else
        {
            // Without keep-ratio the image is stretched to the whole inner area, so its aspect
            // ratio can change.
            m_imageView.setX(x);
            m_imageView.setY(y);
            m_imageView.setFitHeight(height);
            m_imageView.setFitWidth(width);
            m_imageView.resizeRelocate(x, y, width, height);
        }

    }

    /**
     * Unknown values fall through to MIDDLE. Example: y=2, area 100 and image 40 give 32 for
     * MIDDLE and 62 for BOTTOM. BOTTOM and MIDDLE go above y when the image is taller than the
     * area.
     */
    protected double calculateTopPosition(
            double y,
            double availableHeight,
            double imageHeight)
    {
        switch (m_valign)
        {
            case TOP:
                return y;
            case BOTTOM:
                return y + (availableHeight - imageHeight);
            default:
            case MIDDLE:
                return y + (availableHeight - imageHeight) / 2;
        }
    }

    /**
     * Same rule horizontally, with CENTER as the default. An image wider than the area gets an x
     * left of the inset for RIGHT and CENTER.
     */
    protected double calculateLeftPosition(
            double x,
            double availableWidth,
            double imageWidth)
    {
        switch (m_align)
        {
            case LEFT:
                return x;
            case RIGHT:
                return x + (availableWidth - imageWidth);
            default:
            case CENTER:
                return x + (availableWidth - imageWidth) / 2;
        }
    }

}
