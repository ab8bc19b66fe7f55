/*
 * File helpers for the file chooser: sorting files into kinds by extension, filtering lists by an
 * extension set, and listing roots and subdirectories. The static initializer fills the
 * image-extension set from IMAGE_EXTENSIONS and loads the two file icons from the classpath once,
 * when the class loads. Every extension check takes the text after the last dot, normalised with
 * ValueManager.toLowerCaseId, and only when that dot is not the first character.
 */
package org.daltenia.fxclient.cccontrols.impl.filechooser;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javafx.scene.image.Image;

import org.daltenia.client.util.log.CLog;
import org.daltenia.client.util.valuemgmt.ValueManager;
import org.daltenia.clientfx.util.file.FXClassLoaderReader;

public class CCFileChooserUtil
    implements ICCFileChooserConstants
{
    /**
     * Filled once in the static block and only read after that, by checkIfGraphicsFile.
     */
    final static Set<String> s_imageExtensions = new HashSet<String>();

    static Image s_imageFile;

    static Image s_imageFilePDF;

    static
    {
        for (String s : IMAGE_EXTENSIONS)
        {
            s_imageExtensions.add(s);
        }

        s_imageFile = new FXClassLoaderReader().readFXImage("org/daltenia/fxclient/cccontrols/impl/filechooser/file.png", true);
        s_imageFilePDF = new FXClassLoaderReader().readFXImage("org/daltenia/fxclient/cccontrols/impl/filechooser/file_pdf.png", true);
    }

    public static boolean checkIfGraphicsFile(
        File file)
    {
        String fileName = file.getName();
        int indexDot = fileName.lastIndexOf('.');
        // Requiring indexDot > 0 skips names without a dot and names like ".profile"; for
        // "a.tar.gz" the extension is "gz".
        if (indexDot > 0)
        {
            String extension = fileName.substring(indexDot + 1);
            extension = ValueManager.toLowerCaseId(extension);
            if (s_imageExtensions.contains(extension))
            {
                return true;
            }
        }
        return false;
    }

    public static boolean checkIfPDFFile(
        File file)
    {
        String fileName = file.getName();
        int indexDot = fileName.lastIndexOf('.');
        if (indexDot > 0)
        {
            String extension = fileName.substring(indexDot + 1);
            extension = ValueManager.toLowerCaseId(extension);
            if (extension.equals("pdf"))
            {
                return true;
            }
        }
        return false;
    }

    public static void filterListByExtension(
        List<File> files,
        Set<String> extensions)
    {
        // A null set means no filtering, which is what showDirectory does when it is given no
        // extensions.
        if (files == null)
            return;
        if (extensions == null)
            return;
        // Removing while walking backwards keeps the indices of entries not yet visited valid; the
        // list must be mutable. Files without an extension give "", so they stay only if the set
        // contains "".
        for (int i = files.size() - 1; i >= 0; i--)
        {
            File file = files.get(i);
            String extension = getExtension(file);
            if (!extensions.contains(extension))
                files.remove(i);
        }

    }

    public static String getExtension(
        File file)
    {
        String fileName = file.getName();
        int indexDot = fileName.lastIndexOf('.');
        if (indexDot > 0)
        {
            String extension = fileName.substring(indexDot + 1);
            extension = ValueManager.toLowerCaseId(extension);
            return extension;
        }
        return "";
    }

    public static File[] getRoots()
    {
        CLog.L.log(CLog.LL_INF, "LIST ROOTS CALLED");
        File[] result = File.listRoots();
        CLog.L.log(CLog.LL_INF, "LIST ROOTS CALLED finished");
        return result;
    }

    public static File[] getSubFiles(
        File dir)
    {
        File[] all = dir.listFiles();
        // listFiles returns null when dir is not a directory or cannot be read; callers then get
        // an empty array.
        if (all == null)
            return new File[0];
        List<File> result = new ArrayList<File>();
        for (File f : all)
        {
            // Only directories are kept; plain files are dropped.
            if (f.isDirectory())
            {
                result.add(f);
            }
        }
        File[] resultArray = new File[result.size()];
        result.toArray(resultArray);
        return resultArray;
    }
}
