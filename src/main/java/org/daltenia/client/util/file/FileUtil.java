/*
 * Remembers the latest download and upload paths, each as a full name and a directory with a
 * trailing slash. It also expands "${local}/" and "${temp}/" prefixes in file names. Such names
 * resolve against LocalClientConfiguration's local directory or a per-user temp directory, which
 * getClientTempDirectory computes once and caches in a static field for all later calls.
 */
package org.daltenia.client.util.file;

import java.io.File;

import org.daltenia.client.context.LocalClientConfiguration;
import org.daltenia.client.util.log.CLog;
import org.daltenia.client.util.valuemgmt.ValueManager;

public class FileUtil
{

    static public void passLastTouchedFileNameDownload(String p_fileName)
    {
        // Backslashes become slashes so the last '/' marks the directory: "C:\a\b.txt" gives
        // directory "C:/a/". A name without any slash gives lastIndexOf -1 and an empty directory.
        p_fileName = p_fileName.replace('\\', '/');
        s_lastFileNameDownload = p_fileName;
        int lastSlashIndex = p_fileName.lastIndexOf('/');
        s_lastDirectoryWSDownload = p_fileName.substring(0, lastSlashIndex + 1);
    }

    static public void passLastTouchedFileNameUpload(String p_fileName)
    {
        p_fileName = p_fileName.replace('\\', '/');
        s_lastFileNameUpload = p_fileName;
        int lastSlashIndex = p_fileName.lastIndexOf('/');
        s_lastDirectoryWSUpload = p_fileName.substring(0, lastSlashIndex + 1);
    }

    public static String s_lastDirectoryWSUpload = "";

    public static String s_lastDirectoryWSDownload = "";

    public static String s_lastFileNameUpload = "";

    public static String s_lastFileNameDownload = "";

    /**
     * Null until the first successful getClientTempDirectory call; after that it ends with '/'.
     */
    static String s_clientTempDirectory = null;

    static public String updateTempLocalFileName(String p_fileName)
    {
        // Holds the caller's original name, so a prefix that cannot be resolved returns the input
        // unchanged rather than the "$"-prefixed form.
        String result = p_fileName;

        if (p_fileName == null)
        {
            return result;
        }

        // "{local}" and "{temp}" prefixes are treated like "${local}" and "${temp}"
        if (p_fileName.startsWith("{local}"))
        {
            p_fileName = "$" + p_fileName;
        }
        if (p_fileName.startsWith("{temp}"))
        {
            p_fileName = "$" + p_fileName;
        }

        if (p_fileName.startsWith("${local}/"))
        {
            try
            {
                String localDirName = LocalClientConfiguration.getLocalDirectory();
                // A null local directory falls through to the temp check, which cannot match, so
                // the name comes back unchanged.
                if (localDirName != null)
                {
                    result = localDirName + "/" + p_fileName.substring("${local}/".length());
                    return result;
                }
            }
            catch (Throwable t)
            {
                CLog.L.log(CLog.LL_ERR, "Error when creating temporary directory string", t);
            }
        }
        if (p_fileName.startsWith("${temp}/"))
        {
            try
            {
                String dirName = getClientTempDirectory();
                // The temp directory already ends with '/', so "${temp}/x.log" becomes e.g.
                // "/tmp/x.log", or "/tmp/bob/x.log" outside Windows.
                result = dirName + p_fileName.substring("${temp}/".length());
                return result;
            }
            catch (Throwable t)
            {
                CLog.L.log(CLog.LL_ERR, "Error when creating temporary directory string", t);
            }
        }
        return result;
    }

    static public String getClientTempDirectory()
    {
        String osName = null;
        try
        {
            osName = System.getProperty("os.name");
        }
        catch (Throwable t)
        {
        }
        // A missing os.name is treated as Windows, so no user-name subdirectory is added.
        if (osName == null)
        {
            osName = "Windows";
        }
        try
        {
            // use a temp file to receive the directory path for temp files
            if (s_clientTempDirectory != null)
            {
                return s_clientTempDirectory;
            }
            // Creates a real empty file in the JVM default temp directory only to learn that
            // directory from its path.
            File tempFile = File.createTempFile("test", null);
            String dirName = tempFile.getAbsolutePath();
            dirName = ValueManager.encodeIntoValidFileName(dirName, false);
            int lastSlash = dirName.lastIndexOf('/');
            s_clientTempDirectory = dirName.substring(0, lastSlash + 1);
            // let's check if we have any other OS than Windows => then the user name must be considered
            if (!osName.contains("Windows"))
            {
                // try to get the user name
                String userName = null;
                try
                {
                    userName = System.getProperty("user.name");
                }
                catch (Throwable t)
                {
                }
                if (userName == null)
                {
                    userName = "nouserdefined";
                }
                // Outside Windows a per-user subdirectory is appended, e.g. "/tmp/" plus "bob"
                // gives "/tmp/bob/".
                s_clientTempDirectory = s_clientTempDirectory + userName + "/";
            }
            return s_clientTempDirectory;
        }
        catch (Throwable t)
        {
            CLog.L.log(CLog.LL_ERR, "Error when finding temporary directory string", t);
            // The fallback is relative and is not cached, so the next call tries again.
            return "ClientTempDirectoryNotFound/";
        }
    }
}
