/*
 * Static helpers over java.io.File for listing, reading, writing, appending, copying and deleting
 * files and directories. Backslashes in paths are turned into '/' first, except in appendToFile
 * and appendUTF8ToFile. Most methods take a withError flag: when it is set a failure raises an
 * Error, otherwise it yields an empty result or is logged or ignored. copyDirectory and
 * deleteDirectoryContent walk directory trees by combining the listing helpers with readFile,
 * writeFile, mkdir and deleteFile.
 */
package org.daltenia.client.util.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.daltenia.client.util.log.CLog;

public class FileManager {

    /**
     * Keeps only direct children that are not directories. A missing path or a plain file makes
     * listFiles return null, which ends in an empty list.
     */
    public static List<File> getFilesOfDirectory(String directoryName) {
        directoryName = directoryName.replace('\\', '/');
        try {
            File directory = new File(directoryName);
            File[] subFiles = directory.listFiles();
            List<File> result = new ArrayList();
            for (int i = 0; i < subFiles.length; i++) {
                if (!subFiles[i].isDirectory())
                    result.add(subFiles[i]);
            }
            return result;
        } catch (Exception exc) {
            return new ArrayList();
        }
    }

    /**
     * Same as getFilesOfDirectory, but keeps only the subdirectories.
     */
    public static List<File> getDirectoriesOfDirectory(String directoryName) {
        directoryName = directoryName.replace('\\', '/');
        try {
            File directory = new File(directoryName);
            File[] subFiles = directory.listFiles();
            List<File> result = new ArrayList();
            for (int i = 0; i < subFiles.length; i++) {
                if (subFiles[i].isDirectory())
                    result.add(subFiles[i]);
            }
            return result;
        } catch (Exception exc) {
            return new ArrayList();
        }
    }

    /**
     * Creates each missing parent of the file one level at a time: for "a/b/c.txt" it checks "a",
     * then "a/b". The part after the last '/' is never created.
     */
    public static void ensureDirectoryForFileExists(String fileName) {
        try {
            fileName = fileName.replace('\\', '/');
            int currentIndex = -1;
            while (true) {
                currentIndex = fileName.indexOf('/', currentIndex + 1);
                if (currentIndex < 0)
                    break;
                String dirName = fileName.substring(0, currentIndex);
                if (!checkIfFileExists(dirName)) {
                    createDirectory(dirName);
                }
            }
        } catch (Throwable t) {
            CLog.L.log(CLog.LL_ERR, "Could not create directory for file: " + fileName);
        }

    }

    public static boolean checkIfFileExists(String fileName) {
        fileName = fileName.replace('\\', '/');
        try {
            File file = new File(fileName);
            return file.exists();
        } catch (Exception exc) {
            return false;
        }
    }

    public static boolean checkIfDirectory(String fileName) {
        fileName = fileName.replace('\\', '/');
        try {
            File file = new File(fileName);
            return file.isDirectory();
        } catch (Exception exc) {
            return false;
        }
    }

    /**
     * Ignores any failure, including File.delete returning false for a missing file or a non-empty
     * directory.
     */
    public static void deleteFile(String fileName) {
        deleteFile(fileName, false);
    }

    public static void deleteFile(String fileName, boolean withError) {
        fileName = fileName.replace('\\', '/');
        try {
            File file = new File(fileName);
            boolean success = file.delete();
            if (!success)
                throw new Exception("File was not removed...");
        } catch (Exception exc) {
            if (withError)
                throw new Error("Error when removing: " + fileName, exc);
        }
    }

    public static String readUTF8File(String fileName, boolean withError) {
        return readTextFile(fileName, "UTF-8", withError);
    }

    /**
     * A null encoding uses the platform default charset. With withError unset, a missing file
     * reads as an empty string, since readFile returns an empty array.
     */
    public static String readTextFile(String fileName, String encoding, boolean withError) {
        try {
            byte[] content = readFile(fileName, withError);
            if (encoding != null)
                return new String(content, encoding);
            else
                return new String(content);
        } catch (Throwable t) {
            if (withError)
                throw new Error("Could not read " + fileName);
            else
                return new String();
        }
    }


    public static byte[] readFile(String fileName, boolean withError) {
        fileName = fileName.replace('\\', '/');
        try {
            File file = new File(fileName);
            // The buffer is sized from File.length, which is 0 for a missing file; the
            // FileInputStream constructor then throws and the catch handles it.
            int n = (int) file.length();
            InputStream is = new FileInputStream(fileName);
            byte[] bytes = new byte[n];
            is.read(bytes, 0, n);
            is.close();
            return bytes;
        } catch (Throwable t) {
            if (withError)
                throw new Error("Could not read " + fileName);
            else
                return new byte[0];
        }
    }


    public static void writeUTF8File(String fileName, String content, boolean withError) {
        writeTextFile(fileName, content, "UTF-8", withError);
    }


    /**
     * Encodes the text, then hands the bytes to writeFile; an unknown encoding name becomes an
     * Error only when withError is set.
     */
    public static void writeTextFile(String fileName, String content, String encoding, boolean withError) {
        try {
            byte[] bytes;
            if (encoding != null)
                bytes = content.getBytes(encoding);
            else
                bytes = content.getBytes();
            writeFile(fileName, bytes, withError);
        } catch (Throwable t) {
            if (withError)
                throw new Error("Could not write " + fileName);
            else
                return;
        }
    }


    /**
     * A null array writes nothing. An existing file is overwritten, and the parent directory must
     * already exist, which ensureDirectoryForFileExists can provide.
     */
    public static void writeFile(String fileName, byte[] bytes, boolean withError) {
        if (bytes == null)
            return;
        fileName = fileName.replace('\\', '/');
        try {
            FileOutputStream fos = new FileOutputStream(fileName);
            fos.write(bytes);
            fos.close();
        } catch (Throwable t) {
            if (withError)
                throw new Error("Could not write byte array into file " + fileName);
        }
    }

    /**
     * Creates missing parents recursively: for "a/b/c" it first makes sure "a" and "a/b" exist,
     * then creates "a/b/c". It returns true unless an exception occurs, because the result of
     * createDirectory is not checked, so an existing directory also gives true.
     */
    public static boolean mkdir(String directory) {
        directory = directory.replace('\\', '/');
        try {
            int lastSlash = directory.lastIndexOf('/');
            if (lastSlash > 0) {
                String parentDirectory = directory.substring(0, lastSlash);
                File f = new File(parentDirectory);
                if (!f.exists())
                    mkdir(parentDirectory);
            }
            createDirectory(directory);
            return true;
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * Returns the result of File.mkdir, which is false when the directory exists or its parent is
     * missing; an exception becomes an Error.
     */
    public static boolean createDirectory(String directory) {
        directory = directory.replace('\\', '/');
        try {
            File f = new File(directory);
            return f.mkdir();
        } catch (Exception exc) {
            throw new Error("Could not create directory " + directory + ".");
        }
    }

    /**
     * Copies files first, then recreates each subdirectory and recurses into it. Any entry whose
     * name contains one of ignoreNames is skipped at every level, e.g. "svn" skips both ".svn" and
     * "svnlog".
     */
    public static void copyDirectory(String fromDirectory, String toDirectory, String[] ignoreNames, boolean withError) {
        if (ignoreNames == null)
            ignoreNames = new String[0];
        CLog.L.log(CLog.LL_DBG, "Copying directory: " + fromDirectory + " to directory: " + toDirectory);
        fromDirectory = fromDirectory.replace('\\', '/');
        toDirectory = toDirectory.replace('\\', '/');
        List<File> files = getFilesOfDirectory(fromDirectory);
        for (int i = 0; i < files.size(); i++) {
            File fromFile = files.get(i);
            boolean canBeIgnored = false;
            for (String ignoreName : ignoreNames)
                if (ignoreName != null) {
                    if (fromFile.getName().contains(ignoreName)) {
                        canBeIgnored = true;
                        break;
                    }
                }
            if (!canBeIgnored) {
                String toFileName = toDirectory + "/" + files.get(i).getName();
                try {
                    File toFile = new File(toFileName);
                    // A target with the same length and last-modified time counts as already
                    // copied and is left alone.
                    if (toFile.length() == fromFile.length() && toFile.lastModified() == fromFile.lastModified()) {
                        continue;
                    }
                } catch (Throwable t) {

                }
                try {
                    byte[] content = readFile(files.get(i).getAbsolutePath(), true);
                    writeFile(toDirectory + "/" + files.get(i).getName(), content, true);
                } catch (Throwable t) {
                    // With withError set, the first failing file aborts the rest of the copy;
                    // otherwise the failure is logged and the loop goes on.
                    if (withError)
                        throw new Error(t);
                    else
                        CLog.L.log(CLog.LL_WAR, "Problems occurred when copying file: " + toFileName, t);
                }
            }
        }
        List<File> dirs = getDirectoriesOfDirectory(fromDirectory);
        for (int i = 0; i < dirs.size(); i++) {
            File dir = dirs.get(i);
            boolean canBeIgnored = false;
            for (String ignoreName : ignoreNames)
                if (ignoreName != null) {
                    if (dir.getName().contains(ignoreName)) {
                        canBeIgnored = true;
                        break;
                    }
                }
            if (canBeIgnored)
                continue;
            FileManager.mkdir(toDirectory + "/" + dir.getName());
            copyDirectory(dir.getAbsolutePath(), toDirectory + "/" + dir.getName(), ignoreNames, withError);
        }
    }

    /**
     * Null or empty text does nothing. With withError set a failure throws an Error, otherwise it
     * is logged.
     */
    public static void appendUTF8ToFile(String fileName, String text, boolean withError) {
        if (text == null || text.length() == 0)
            return;
        try {
            byte[] data = text.getBytes("UTF-8");
            appendToFile(fileName, data, withError);
        } catch (Throwable t) {
            if (withError)
                throw new Error(t);
            CLog.L.log(CLog.LL_ERR, "Error when appending string to file");
        }
    }

    public static void appendToFile(String fileName, byte[] data, boolean withError) {
        if (data == null || data.length == 0)
            return;
        try {
            // Opens the file in append mode, creating it if it does not exist; the path is used
            // without backslash conversion.
            FileOutputStream fos = new FileOutputStream(fileName, true);
            fos.write(data);
            fos.close();
        } catch (Exception e) {
            if (withError)
                throw new Error(e);
            CLog.L.log(CLog.LL_ERR, "Error when appending data to file");
        }
    }

    /**
     * Deletes the files, then empties and removes each subdirectory depth first, while dirName
     * itself is kept. Failed deletes are ignored.
     */
    public static void deleteDirectoryContent(String dirName) {
        try {
            dirName = dirName.replace('\\', '/');
            List<File> files = getFilesOfDirectory(dirName);
            for (File file : files) {
                deleteFile(file.getAbsolutePath());
            }
            List<File> dirs = getDirectoriesOfDirectory(dirName);
            for (File dir : dirs) {
                try {
                    deleteDirectoryContent(dir.getAbsolutePath());
                    deleteFile(dir.getAbsolutePath());
                } catch (Throwable t) {

                }
            }
        } catch (Throwable exc) {
            CLog.L.log(CLog.LL_ERR, "Problems removing directory: " + dirName);
        }
    }

}
