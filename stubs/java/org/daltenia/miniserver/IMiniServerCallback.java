// Stand-in for the callback interface of the maker's separate mini server program (see MiniServer).
package org.daltenia.miniserver;

public interface IMiniServerCallback {

    void reactOnStartupFinished();

    void reactOnStartupMessage(String message);

    String readApplicationVersion();

    byte[] readApplicationWar();
}
