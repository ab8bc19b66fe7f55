/*
 * Shows the file system's directories as a lazily loaded JavaFX tree and reports the directory of
 * the selected item to an optional listener. A hidden top item with no directory lists the file
 * system roots. The root files and their display names are cached in static fields that every tree
 * shares. Every other item lists its sub files only on its first expansion or direct read, and
 * becomes a leaf if it finds none. After construction, the first root is selected through a
 * deferred runnable so that the listener learns an initial directory.
 */
package org.daltenia.fxclient.cccontrols.impl.filechooser;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeView;

import javax.swing.filechooser.FileSystemView;

import org.daltenia.fxclient.cccontrols.CC_ControlHoldingInnerControl;
import org.daltenia.fxclient.controls.CCFxUtil;
import org.daltenia.fxclient.controls.IImageLoader;

public class CC_FileTree extends CC_ControlHoldingInnerControl<TreeView<String>>
{
    
    /**
     * Root files and their display names are filled together by the first root read of any tree
     * and reused after that, so the two arrays stay index-aligned.
     */
    static File[] s_bufferedRootFiles; 
    static String[] s_bufferedRootFileNames;
    
    public interface IListener
    {
        public void reactOnDirectorySelection(File directory);
    }

    /**
     * May be null; selection then still works, but nothing is reported.
     */
    IListener m_listener; 
    
    public CC_FileTree(IImageLoader imageLoader, IListener listener)
    {
        super(new TreeView(), imageLoader);
        
        m_listener = listener; 
        
        init();
    }
    
    private TreeView m_treeView() { return getNode();  }
    
    FileTreeItem m_top; 
    
    private void init()
    {
        // The top item has no directory, so readSubNodes lists the roots for it instead of sub
        // files.
        m_top = new FileTreeItem("Top", null);

        m_treeView().getStyleClass().add("cc_filetree_treeview");
        m_treeView().setRoot(m_top);
        m_treeView().setShowRoot(false);
       
        // Reads the current selection and passes on its directory; a cleared selection or an item
        // that is not a FileTreeItem is ignored.
        m_treeView().getSelectionModel().selectedItemProperty().addListener(new ChangeListener() {
            @Override
            public void changed(ObservableValue observable, Object oldValue, Object newValue)
            {
                if ( m_listener != null )
                {
                    Object o = m_treeView().getSelectionModel().getSelectedItem();
                    if ( o instanceof FileTreeItem )
                    {
                        m_listener.reactOnDirectorySelection(((FileTreeItem)o).i_dir);
                    }
                }
            }
          });
        
        // The top's children are loaded here rather than on expansion, so they exist when the
        // first one is picked below.
        m_top.readSubNodes();
        
        if ( m_top.getChildren().size() > 0 )
        {
            FileTreeItem item = (FileTreeItem) m_top.getChildren().get(0);
            // Selecting and reporting the first root is handed to CCFxUtil.invokeLater instead of
            // running inside the constructor; the runnable captures item.
            CCFxUtil.invokeLater(new Runnable() {
                @Override
                public void run()
                {
                    m_treeView().getSelectionModel().select(item);
                    if ( m_listener != null )
                    {
                        m_listener.reactOnDirectorySelection(item.i_dir);
                    }                
                }
            });
        }
        
        // Expanding the top fires its expanded listener, but readSubNodes has already run, so its
        // flag makes that call load nothing.
        m_top.setExpanded(true);
    }
    
    /**
     * Tree item bound to one directory, or to none for the top; readSubNodes creates its children
     * on demand.
     */
    public class FileTreeItem extends TreeItem<String>
    {
        File                i_dir;
        boolean             i_subNodesRead = false; 
        boolean             i_isEndNode = false; 
        
        public FileTreeItem(String value, File dir)
        {
            super(value); 
            i_dir = dir; 
            
            // Fires on collapse as well as on expand; readSubNodes loads only on its first call,
            // so later toggles add no duplicate children.
            expandedProperty().addListener(new ChangeListener<Boolean>() 
            {
                @Override
                public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue)
                {
                    readSubNodes(); 
                }    
            });
        }
        
        /**
         * Stays false until the children are read, so every unread directory shows an expand
         * control; it becomes true only after reading finds an empty directory.
         */
        public boolean isLeaf()
        {
            return i_isEndNode; 
        }
        
        public void readSubNodes()
        {
            if ( i_subNodesRead == false )
            {
                // The flag is set before loading, so each item loads once even if the load returns
                // nothing.
                i_subNodesRead = true;
                
                if ( i_dir == null )
                {
                    File[] roots = null; 
                    String[] rootNames = null; 
                    if ( s_bufferedRootFiles != null )
                    {
                        roots = s_bufferedRootFiles; 
                        rootNames = s_bufferedRootFileNames;
                    }
                    else
                    {
                        roots = CCFileChooserUtil.getRoots();
                        rootNames = new String[roots.length];
                        {
                            int counter = -1;
                            for (File root : roots) 
                            {
                                counter++; 
                                // The label is the display name from Swing's FileSystemView, not
                                // the root's path.
                                String text = FileSystemView.getFileSystemView().getSystemDisplayName(root);
                                rootNames[counter] = text; 
                            }
                        }
                        s_bufferedRootFiles = roots;
                        s_bufferedRootFileNames = rootNames; 
                    }
                    // Roots keep the order CCFileChooserUtil.getRoots returned; they are not
                    // sorted.
                    for ( int i=0; i<roots.length; i++)
                    {
                        FileTreeItem sub = new FileTreeItem(rootNames[i], roots[i]);
                        getChildren().add(sub); 
                    }
                }
                else
                {
                    List<File> dirs = new ArrayList<File>();
                    File[] dirsArray = CCFileChooserUtil.getSubFiles(i_dir);
                    // A null result is treated the same as a directory without sub files.
                    if ( dirsArray != null )
                    {
                        for ( File f : dirsArray )
                        {
                            dirs.add(f);
                        }
                    }
                    // Sorted by File's natural ordering, which compares path names, so siblings
                    // appear in path order.
                    Collections.sort(dirs);
                    // A directory without sub files becomes a leaf and gets no children.
                    if ( dirs.size() == 0 )
                    {
                        i_isEndNode = true; 
                    }
                    else
                    {
                        for ( File dir : dirs)
                        {
                            // Each child's label is only the last element of its path.
                            FileTreeItem sub = new FileTreeItem(dir.getName(), dir);
                            getChildren().add(sub); 
                        }
                    }
                }
            }
        }
    }
    
}
