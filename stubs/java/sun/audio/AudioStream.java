// Stands in for sun.audio.AudioStream (removed in JDK 9); wraps a javax.sound.sampled stream.
package sun.audio;

import java.io.IOException;
import java.io.InputStream;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.UnsupportedAudioFileException;

/**
 * Unlike the JDK class, a FilterInputStream, this is no InputStream.
 */
public class AudioStream
{
    final AudioInputStream m_stream;

    public AudioStream(InputStream p_in) throws IOException, UnsupportedAudioFileException
    {
        m_stream = AudioSystem.getAudioInputStream(p_in);
    }
}
