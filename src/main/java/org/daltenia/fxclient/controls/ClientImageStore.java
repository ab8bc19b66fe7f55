/*
 * Keeps images by string id in one shared instance, tells the listeners of an id whenever its
 * image is replaced, and limits the store to ten entries by dropping the least recently read ones.
 * An id must first be added with addImage, which creates its entry, stores the image, notifies
 * listeners and then trims the store. getImage is the only call that refreshes an entry's access
 * time, and that time decides which entries tidyUp evicts.
 */
package org.daltenia.fxclient.controls;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javafx.scene.image.Image;

/**
 * Central repository for images that are often used in application
 * 
 *
 */
public class ClientImageStore
{
  
  /**
   * Callback that addImage invokes with the new image each time an image is stored under an id the
   * listener is registered for.
   */
  public static interface IImageListener
  {
    public void reactOnChanged(Image image);
  }

  /**
   * Created eagerly when the class loads, so getInstance never returns null.
   */
  static ClientImageStore s_instance = new ClientImageStore(); 
    
  public static ClientImageStore getInstance()
  {
    return s_instance;
  }
  
  /**
   * Per-id record of the image, its listeners and its last read time; evicting the record drops
   * its listeners too.
   */
  class ImageInfo implements Comparable<ImageInfo>
  {
    Image i_image;
    Set<IImageListener> i_listeners = new HashSet<IImageListener>();
    /**
     * Starts at creation time, so an image that is added but never read is ranked by when its
     * entry was created.
     */
    long i_lastAccess = System.currentTimeMillis();

    @Override
    public int compareTo(ImageInfo o)
    {
      // Negative when this entry was read earlier, so sorting puts the oldest first; for example
      // 1000 against 1500 gives -500.
      return (int) (i_lastAccess-o.i_lastAccess);
    }

  }

  Map<String,ImageInfo>  m_images = new HashMap<String,ImageInfo>();
  

  public void addImage (String id, Image image) 
  {
    // Passes true, so storing under a new id creates its entry, with an empty listener set.
    ImageInfo ii = getImageInfo(id, true);
    
    ii.i_image = image;
    
    // Each listener's failure is swallowed, so one failing listener does not stop the rest from
    // being told.
    for (IImageListener listener : ii.i_listeners)
    {
      try
      {
        listener.reactOnChanged(image);
      }
      catch (Throwable e)
      {
        // problems in listeners are not topic
      }
    }
    
    // Runs after every add; a new entry has the newest access time, so older entries are evicted
    // first.
    tidyUp();
  }
  
  public void registerListener (String id, IImageListener listener)
  {
    // Does not create an entry, so registering on an id that has not been added yet, or was
    // evicted, silently has no effect.
    ImageInfo ii = getImageInfo(id, false);
    if (ii == null)
      return;
    
    ii.i_listeners.add(listener);
  }
  
  public void unregisterListener (String id, IImageListener listener)
  {
    ImageInfo ii = getImageInfo(id, false);
    if (ii == null)
      return;
    
    ii.i_listeners.remove(listener);
  }
  
  
  public Image getImage (String id)
  {
    ImageInfo ii = getImageInfo(id, false);
    if (ii == null)
      return null;
    
    // Refreshes the access time here only, which keeps images that are read often out of eviction.
    ii.i_lastAccess = System.currentTimeMillis();

    return ii.i_image;
  }
  
  public void clear ()
  {
    // Also discards every registered listener, because listeners live inside the entries.
    m_images.clear();
  }
  
  /***
   * 
   * Internal methods.
   * 
   */
  private ImageInfo getImageInfo (String id, boolean createIfNotExists)
  {
    ImageInfo ii = m_images.get(id);
    if (ii == null && createIfNotExists)
    {
      ii = new ImageInfo();
      m_images.put(id, ii);
    }
    return ii;
  }
  
  private void tidyUp ()
  {
    int maxImages = 10;
    
    if (m_images.size() > maxImages)
    {
      // find the ones with the earliest access time
      List<ImageInfo> iis = new ArrayList<ImageInfo>(m_images.values());
      
      // sort - oldest first
      Collections.sort(iis);
      
      // Example: with 12 entries and a limit of 10, the two oldest entries are removed.
      int iMax = m_images.size()-maxImages;
      for (int i=0; i<iMax; i++)
      {
        ImageInfo ii = iis.get(i);
        removeImageInfo (ii);
      }
    }
  }
  
  private void removeImageInfo (ImageInfo ii)
  {
    // Finds the key by identity, because the sorted list holds only the records and not their ids.
    for (String id : m_images.keySet())
    {
      ImageInfo tii = m_images.get(id);
      if (tii == ii)
      {
        m_images.remove(id);
        // Returns right after removing, so the key set is never iterated again after the map has
        // changed.
        return;
      }
    }
  }
  

}
