package org.daltenia.client.util.valuemgmt;


public class ImageShrinker {

    public static boolean checkIfShrinkingIsSupported(String p0) { return false; }
    public static byte[] shrinkImage(byte[] p0, int p1, int p2, float p3, String p4) { return null; }
}
