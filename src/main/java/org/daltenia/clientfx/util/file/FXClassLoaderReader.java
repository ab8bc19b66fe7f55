/*
 * Loads a JavaFX Image from a classpath resource, first passing the name through
 * ValueManager.decodeImageName and then reading the returned imageName as raw bytes.
 */
package org.daltenia.clientfx.util.file;

import java.io.ByteArrayInputStream;

import javafx.scene.image.Image;

import org.daltenia.client.util.file.ClassloaderReader;
import org.daltenia.client.util.valuemgmt.ValueManager;

public class FXClassLoaderReader extends ClassloaderReader {

    public Image readFXImage(String fileName, boolean withError) {
        ValueManager.ImageData imgData = ValueManager.decodeImageName(fileName, true);
        byte[] data = readFile(imgData.imageName, withError);
        return new Image(new ByteArrayInputStream(data));
    }

}
