/*
 * Answers callbacks from the mini server. Startup notifications are ignored, and the application
 * version text and WAR bytes are read from classpath resources under war/. A failed read yields No
 * version found. or an empty byte array instead of an exception.
 */
package org.daltenia.client.comm.http;

import org.daltenia.miniserver.IMiniServerCallback;
import org.daltenia.client.util.file.ClassloaderReader;

public class MiniServerCallBack implements IMiniServerCallback {

    public void reactOnStartupFinished() {
    }

    public void reactOnStartupMessage(String message) {
    }

    public String readApplicationVersion() {

        try {
            return new ClassloaderReader().readUTF8File("war/applicationversion.txt", true);
        } catch (Throwable t) {
            return "No version found.";
        }

    }

    public byte[] readApplicationWar() {
        try {
            return new ClassloaderReader().readFile("war/application.war", true);
        } catch (Throwable t) {
            return new byte[0];
        }
    }

}
