package org.daltenia.client.util.log;

import java.util.Date;
import java.util.Map;
import java.util.logging.ConsoleHandler;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.daltenia.client.util.file.FileManager;
import org.daltenia.client.util.file.FileUtil;
import org.daltenia.client.util.valuemgmt.ValueManager;

/**
 * Class that provides a logger for logging errors/warnings/information and debug information for the CC
 * framework.
 */
public class CLog implements CLogConstants
{

    // -------------------------------------------------------------------------
    //
    // Publics (especially the logger!)
    //
    // -------------------------------------------------------------------------
    /**
     * logger for client controls util
     */
    public static Logger L;

    /**
     * standard output console handler
     */
    public static class StdOutConsoleHandler extends ConsoleHandler
    {
    };

    // -------------------------------------------------------------------------
    //
    // Privates
    //
    // -------------------------------------------------------------------------
    /**
     * time stamp of the last call of stamp()
     */
    private static long s_stamp = -1;

    /**
     * counter for events logged
     */
    private static int s_logCounter = 0;

    /**
     * console handler for logging data
     */
    private static Handler s_consoleHandler;

    // -------------------------------------------------------------------------
    //
    // Static startup: initialization
    //
    // -------------------------------------------------------------------------
    static
    {
        // Runs once at class load so L is set before callers log; a failure during setup is only
        // printed to System.err.
        initialize();
    }

    // -------------------------------------------------------------------------
    //
    // Class creation
    //
    // -------------------------------------------------------------------------
    /**
     * initialize logging: get logger and add handler
     */
    public static void initialize()
    {
        // Calling again is a no-op while L is set; after destroy() it builds a fresh console
        // handler.
        if (L != null)
        {
            // L already initialized? => do not re-initialize
            return;
        }
        try
        {
            L = Logger.getLogger("org.daltenia.clientlog");
            L.setLevel(LL_INF);
            // Without this, records would also reach the root logger's handlers and could be
            // printed twice.
            L.setUseParentHandlers(false); // take only the local handlers
            s_consoleHandler = new StdOutConsoleHandler();
            s_consoleHandler.setFormatter(new CLogFormatter());
            L.addHandler(s_consoleHandler);
        }
        catch (Exception exc)
        {
            System.err.println("Problem when creating the log handler: " + exc.toString());
        }
    }

    /**
     * Only the console handler is detached, and errors such as calling it twice are swallowed. L
     * stays null until initialize() runs again.
     */
    public static void destroy()
    {
        try
        {
            L.removeHandler(s_consoleHandler);
            s_consoleHandler = null;
            L = null;
        }
        catch (Throwable t)
        {
        }
    }

    // -------------------------------------------------------------------------
    //
    // Parameterize logging
    //
    // -------------------------------------------------------------------------
    /**
     * Definition of the level of the logging
     * 
     * @param p_level
     */
    public static void setLevel(Level p_level)
    {
        // Both levels must change because the handler filters on its own level after the logger
        // does. Fails if L is not initialized.
        L.setLevel(p_level);
        s_consoleHandler.setLevel(p_level);
    }

    // -------------------------------------------------------------------------
    //
    // Helper
    //
    // -------------------------------------------------------------------------
    /**
     * Definition of a 5-digit timestamp, showing number of milliseconds between the logging-atoms
     * 
     * @return
     */
    public static String stamp()
    {
        // Milliseconds since the previous call, 0 on the first call, cut to the last five
        // characters. A gap of 42 gives "[...42] - " and a gap of 123456 gives "[23456] - ".
        long timeGap;
        if (s_stamp == -1)
        {
            // set the first time stamp to zero
            s_stamp = new Date().getTime();
            timeGap = 0;
        }
        else
        {
            long nowStamp = new Date().getTime();
            timeGap = nowStamp - s_stamp; // calculate gap
            s_stamp = nowStamp; // store actual stamp
        }
        String result = "....." + (timeGap);
        result = result.substring(result.length() - 5);
        result = "[" + result + "] - ";
        return result;
    }

    // --------------------------------------------------------------------------
    //
    // Add log file handler based on log configuration
    //
    // --------------------------------------------------------------------------
    /**
     * adds a cclog file handler for handling the client controls log data into a log file. The parameters
     * used are:
     * 
     * - loglevel -> defining log level - clientlogfile -> defining file name - clientlogcount -> number of
     * generations of log files that shall be kept - clientloglimit -> limit of the single files in bytes
     * 
     * @param p_parameters
     *            client parameters; the "clientlogfile" entry is removed
     */
    public static void addCLientLogFileHandler(Map<String, String> p_parameters)
    {
        // No "clientlogfile" entry means no file logging and the map is left untouched. Otherwise
        // the entry is removed once the handler has been added.
        String clientLogLevelString = p_parameters.get("loglevel");
        String clientLogFile = p_parameters.get("clientlogfile");
        if (clientLogFile == null)
        {
            // that's fine, then there shall be no file log
            return;
        }
        // create a valid file name
        clientLogFile = ValueManager.encodeIntoValidFileName(clientLogFile, false);
        // Turns a "${temp}/" or "${local}/" prefix into a real directory after encoding.
        clientLogFile = FileUtil.updateTempLocalFileName(clientLogFile);
        // get default data
        int clientLogCount = 1;
        // Defaults are a single file of at most 1,000,000,000 bytes; the same values are passed to
        // decodeInt as fallbacks.
        int clientLogLimit = 1000000000;
        if (p_parameters.get("clientlogcount") != null)
        {
            clientLogCount = ValueManager.decodeInt(p_parameters.get("clientlogcount"), 1);
        }
        if (p_parameters.get("clientloglimit") != null)
        {
            clientLogLimit = ValueManager.decodeInt(p_parameters.get("clientloglimit"), 1000000000);
        }
        // add the handler
        addClientLogFileHandler(clientLogFile, clientLogLevelString, clientLogCount, clientLogLimit);
        // remove the file entry from the map
        p_parameters.remove("clientlogfile");
        // log the name of the log file
        L.log(LL_INF, "Client log file: " + clientLogFile);
    }

    /**
     * adds a cclog file handler for handling the client controls log data into a log file.
     * 
     * @param p_fileName
     *            log file name; ".cc.log" is appended if missing
     * @param p_levelString
     *            FINEST, INFO etc.
     * @param p_totalFileCount
     *            file count
     * @param p_fileLimit
     *            limit of the single files in bytes
     */
    private static void addClientLogFileHandler(String p_fileName, String p_levelString, int p_totalFileCount, int p_fileLimit)
    {
        // Only handlers of type CLogFileHandler are removed, so at most one client log file is
        // active and the console handler stays.
        try
        {
            // remove all existing CLogFileHandler from the log instance
            Handler[] handlers = CLog.L.getHandlers();
            for (Handler handler : handlers)
            {
                if (handler instanceof CLogFileHandler)
                {
                    CLog.L.removeHandler(handler);
                }
            }
        }
        catch (Throwable t)
        {
            L.log(LL_WAR, "Problem when removing file handler from log", t);
        }
        try
        {
            // The directory is created before ".cc.log" is appended; the suffix does not change
            // the directory.
            FileManager.ensureDirectoryForFileExists(p_fileName);
            if (!p_fileName.endsWith(".cc.log"))
            {
                p_fileName = p_fileName + ".cc.log";
            }
            // Because append is false, an existing file is overwritten on each call. With a count
            // above 1 and no "%g" in the name, FileHandler adds a generation number to the file
            // name.
            FileHandler fh = new CLogFileHandler(p_fileName, p_fileLimit, p_totalFileCount, false);
            fh.setFormatter(new CLogFormatter());
            if (p_levelString != null)
            {
                // Level.parse takes names such as FINEST or numeric values; an unknown string
                // throws, and then no file handler is added. The logger itself stays at INFO
                // unless setLevel() lowers it, so finer records never reach this handler.
                fh.setLevel(Level.parse(p_levelString));
            }
            else
            {
                fh.setLevel(Level.INFO);
            }
            L.addHandler(fh);
        }
        catch (Throwable t)
        {
            L.log(LL_WAR, "Problem adding file handler for logging", t);
        }
    }

}
