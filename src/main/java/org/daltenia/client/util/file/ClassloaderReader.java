/*
 * Reads resources through a class loader, its own by default, into byte arrays or UTF-8 strings.
 * Names are tried without a leading slash first and then with one. A boolean decides whether a
 * failure throws an Error or yields null.
 */
package org.daltenia.client.util.file;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class ClassloaderReader {

    ClassLoader m_classLoader = null;

    public ClassloaderReader() {
        m_classLoader = getClass().getClassLoader();
    }
    public ClassloaderReader(ClassLoader classLoader) {
        m_classLoader = classLoader;
    }

    /**
     * For "/a/b.txt" it tries "a/b.txt", then "/a/b.txt". An Error from the first try is
     * swallowed, so with error set only the second attempt can throw.
     */
    public byte[] readFile(String fileName, boolean error) {
        try {
            fileName = rightSizeResourceName(fileName);
            byte[] result = readFileExecute(fileName, error);
            if (result == null)
                throw new Error("next try");
            return result;
        } catch (Throwable t) {

        }

        return readFileExecute("/" + fileName, error);

    }

    public String readUTF8File(String fileName, boolean withError) {
        try {
            fileName = rightSizeResourceName(fileName);
            byte[] content = readFile(fileName, withError);
            return new String(content, "UTF-8");
        } catch (Throwable t) {
            if (withError)
                throw new Error("Could not read " + fileName);
            else
                return null;
        }
    }

    public String rightSizeResourceName(String fileName) {
        if (fileName.startsWith("/")) {
            fileName = fileName.substring(1);
        }
        return fileName;
    }

    private byte[] readFileExecute(String fileName, boolean error) {
        try {
            // A missing resource gives a null stream, whose read fails and ends in the catch.
            InputStream in = m_classLoader.getResourceAsStream(fileName);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            int count = 0;
            while (true) {
                // Copies in 1000-byte portions until read signals the end of the stream with -1.
                int maxn = 1000;
                byte[] portion = new byte[maxn];
                int n = in.read(portion);
                if (n == maxn)
                    bos.write(portion);
                else if (n < 0)
                    break;
                else
                    bos.write(portion, 0, n);
            }
            bos.close();
            in.close();
            return bos.toByteArray();
        } catch (Throwable t) {
            if (error)
                throw new Error(t);
            else
                return null;
        }
    }

}
