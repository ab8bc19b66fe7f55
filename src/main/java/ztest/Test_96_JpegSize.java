/*
 * Reads a JPEG file into memory and walks its marker segments, starting after the two-byte
 * start-of-image marker. For each segment it prints the segment length and a hex dump. At the
 * first baseline start-of-frame (0xC0) segment it prints the width and height and stops. Any
 * error, including reading past the array, is caught and printed.
 */
package ztest;

import org.daltenia.client.util.file.FileManager;
import org.daltenia.client.util.valuemgmt.ValueManager;

public class Test_96_JpegSize {
    public static void main(String[] args) {
        try {
            byte[] bytes = FileManager.readFile("stubs/server/webapps/demos/images/pictures/darkred.jpg", true);
            
            // skip the start-of-image marker and walk through the following segments
            int currentMarkerIndex = 2;
            do {
                // The length is a big-endian 16-bit value in the two bytes after the marker; bytes
                // 00 10 give 0*256 + 16 = 16.
                int contentSize = utb(bytes[currentMarkerIndex+2])*256+utb(bytes[currentMarkerIndex+3]);
                System.out.println("SIZE = " + contentSize);
                byte[] contentBytes = new byte[contentSize];
                for(int i=0; i<contentSize; i++){
                    // The copy starts at the marker byte itself, so the hex dump begins with the
                    // two marker bytes.
                    contentBytes[i] = bytes[currentMarkerIndex+i];
                }
                String s = ValueManager.encodeHexString(contentBytes);
                System.out.println(s);
                
                // start-of-frame segment carries the image dimensions
                if (utb(bytes[currentMarkerIndex+1]) == 0xC0)
                {
                   // In a start-of-frame segment, the marker and length take offsets 0 to 3 and
                   // precision is at 4. Height is at 5 and 6 and width at 7 and 8, both
                   // big-endian.
                   int width = utb(bytes[currentMarkerIndex+7])*256+utb(bytes[currentMarkerIndex+8]);
                    int height = utb(bytes[currentMarkerIndex+5])*256+utb(bytes[currentMarkerIndex+6]);
                    System.out.println("width = " + width);
                    System.out.println("height = " + height);
                    return;
                }
                
                // The next marker follows two marker bytes plus the length; at offset 2 with
                // length 16, the next segment starts at 20.
                currentMarkerIndex = currentMarkerIndex+2+contentSize;
            } while (currentMarkerIndex <= bytes.length);
            
           
        } catch(Throwable t){
            t.printStackTrace();
        }
    }
    
    /**
     * Masks a byte to 0 to 255 so signed bytes compare correctly; 0xC0 (-64 as a byte) becomes
     * 192.
     */
    public static int utb(byte b){
        return (((int) b )) & 0xFF;
    }

}
