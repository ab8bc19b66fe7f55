package org.daltenia.fxclient.cccontrols.impl;


public class BRUTEFORCE_UpdateTooltip {

    public static void updateCustomTooltipBehavior(int p0, int p1, int p2) {}
}
