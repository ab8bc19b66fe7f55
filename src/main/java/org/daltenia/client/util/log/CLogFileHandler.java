/*
 * A FileHandler subclass that adds no behaviour; each constructor passes its arguments straight to
 * the matching FileHandler constructor. Handlers of this type can therefore be found with
 * instanceof and removed as a group.
 */
package org.daltenia.client.util.log;

import java.io.IOException;
import java.util.logging.FileHandler;

public class CLogFileHandler extends FileHandler
{

    public CLogFileHandler()
            throws IOException,
                SecurityException
    {
        super();
    }

    public CLogFileHandler(String pattern)
            throws IOException,
                SecurityException
    {
        super(pattern);
    }

    public CLogFileHandler(String pattern, boolean append)
            throws IOException,
                SecurityException
    {
        super(pattern, append);
    }

    public CLogFileHandler(String pattern, int limit, int count)
            throws IOException,
                SecurityException
    {
        super(pattern, limit, count);
    }

    /**
     * As in FileHandler, limit is bytes per file, count is the number of rotating files, and
     * append false starts fresh files.
     */
    public CLogFileHandler(String pattern, int limit, int count, boolean append)
            throws IOException,
                SecurityException
    {
        super(pattern, limit, count, append);
    }

}
