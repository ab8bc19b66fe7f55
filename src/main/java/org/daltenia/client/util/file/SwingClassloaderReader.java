package org.daltenia.client.util.file;

import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;

import org.daltenia.client.context.impl.CCStaticContext;
import org.daltenia.client.util.valuemgmt.Scale;
import org.daltenia.client.util.valuemgmt.SwingImageUtil;
import org.daltenia.client.util.valuemgmt.ValueManager;

public class SwingClassloaderReader
{
    public SwingClassloaderReader()
    {
        m_classLoaderReader = new ClassloaderReader();
    }

    public SwingClassloaderReader(ClassLoader cl)
    {
        m_classLoaderReader = new ClassloaderReader(cl);
    }

    /**
     * Shared by all instances, whatever class loader they read from; entries stay until
     * clearBuffer().
     */
    static Map<String, ImageIcon> s_images = new HashMap<String, ImageIcon>();

    ClassloaderReader m_classLoaderReader;

    /**
     * Never returns null: a missing resource yields an empty ImageIcon, which is buffered like a
     * real image.
     */
    public ImageIcon readImage(String p_imageName, boolean p_doLog)
    {
        // adjust the resource name to the right size
        p_imageName = m_classLoaderReader.rightSizeResourceName(p_imageName);

        // interprete image name to get scaling
        ValueManager.ImageData imageData = ValueManager.decodeImageName(p_imageName, CCStaticContext.getInstance().isLeftToRight());

        // check static buffer
        ImageIcon result = s_images.get(p_imageName);
        if (result == null)
        {
            // no image found in buffer => read binary
            byte[] imageBytes = m_classLoaderReader.readFile(imageData.imageName, p_doLog);
            if (imageBytes != null)
            {
                // create image icon
                result = new ImageIcon(imageBytes);

                // Scaling is applied only when the decoded name asks for it, and the scaled icon
                // is what gets buffered.
                if (imageData.followScaling)
                {
                    // and also scale the image if necessary
                    result = SwingImageUtil.calculateScaledImageIcon(result, Scale
                            .checkIfFileNameIsScaledViaImageScaling(p_imageName));
                }

            }
            else
            {
                // missing file => use an empty icon instead of null
                result = new ImageIcon();
            }
            s_images.put(p_imageName, result);
        }
        return result;
    }

    public static void clearBuffer()
    {
        s_images.clear();
    }
}
