package org.daltenia.client.comm.http;

import java.io.OutputStreamWriter;
import java.util.List;

public class DataTransfer {

    public DataTransfer(Object p0, String p1, String p2) {
    }
    public static void clearXMLBuffer() {}
    public Throwable getDataTransferException() { return null; }
    public String getResponse() { return null; }
    public byte[] getResponseBytes() { return null; }
    public static void initializeNumberOfReconnects(int p0) {}
    public static void initializeReconnectMessage(String p0) {}
    public static void initializeReconnectPopup(boolean p0) {}
    public void openOutputStreamWriterToURL(String p0, boolean p1, DataTransfer.ExtOutputStreamCallback p2) {}
    public static void postEmbeddedURL(String p0, List p1, List p2) {}
    public void readBytesFromURL(String p0) {}
    public void readBytesFromURL(String p0, Object p1, Thread p2) {}
    public void readXMLFromURL(String p0) {}
    public void readXMLFromURL(String p0, java.util.Map<String, String> p1) {}
    public String getJSessionId() { return null; }
    public void setContentType(String p0) {}
    public static String s_replayFileRoot;

    public static abstract class ExtOutputStreamCallback {
        public void triggerWritingContent(OutputStreamWriter p0) throws Exception {}
    }

    public interface IResponseListener {
        void reactOnDataReceived(byte[] p0, int p1);
    }
}
