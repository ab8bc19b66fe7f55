/*
 * Stores one set of tooltip timings and copies it onto the tooltip installed on a given node.
 * updateCustomTooltipBehavior must run first; until then applyCustomTooltipBehavior changes
 * nothing. Values are copied at apply time, so a later update reaches only tooltips that are
 * applied again.
 */
package org.daltenia.fxclient.cccontrols.impl;

import javafx.scene.Node;
import javafx.scene.control.Tooltip;
import javafx.util.Duration;

/**
 * Tooltip timing of the client. JavaFX keeps the timing per tooltip, so the values set once at
 * start are applied to every tooltip a CC control installs.
 */
public class BRUTEFORCE_UpdateTooltip {

    /**
     * Null until updateCustomTooltipBehavior runs; the three values are always set together, so
     * checking this one is enough.
     */
    static Duration s_openDelay;

    static Duration s_visibleDuration;

    static Duration s_closeDelay;

    /**
     * All values in milliseconds.
     */
    public static void updateCustomTooltipBehavior(int openDelay, int visibleDuration, int closeDelay) {
        s_openDelay = Duration.millis(openDelay);
        s_visibleDuration = Duration.millis(visibleDuration);
        s_closeDelay = Duration.millis(closeDelay);
    }

    /**
     * Applies the timing to the tooltip installed on the node, if any.
     */
    public static void applyCustomTooltipBehavior(Node node) {
        // The node property under which an installed tooltip is kept; a missing entry or any other
        // object is ignored.
        Object tooltip = node.getProperties().get("javafx.scene.control.Tooltip");
        if (s_openDelay == null || !(tooltip instanceof Tooltip))
            return;
        ((Tooltip) tooltip).setShowDelay(s_openDelay);
        ((Tooltip) tooltip).setShowDuration(s_visibleDuration);
        ((Tooltip) tooltip).setHideDelay(s_closeDelay);
    }
}
