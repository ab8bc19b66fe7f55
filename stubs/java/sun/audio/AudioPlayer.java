// Stands in for sun.audio.AudioPlayer (removed in JDK 9); plays on a javax.sound.sampled Clip.
package sun.audio;

import java.io.IOException;

import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineUnavailableException;

/**
 * Unlike the JDK class, not a Thread: each start opens its own Clip.
 */
public class AudioPlayer
{
    public static final AudioPlayer player = new AudioPlayer();

    /** Starts playing and returns at once; the clip closes itself when done. */
    public void start(AudioStream p_stream) throws LineUnavailableException, IOException
    {
        Clip clip = AudioSystem.getClip();
        clip.addLineListener(e -> { if (e.getType() == LineEvent.Type.STOP) clip.close(); });
        clip.open(p_stream.m_stream);
        clip.start();
    }
}
