/*
 * Places a directory tree and a file list side by side in a split pane: picking a directory in the
 * tree makes the list show all of that directory's files, unfiltered. The maximum file count
 * decides whether the list allows multiple selection.
 */
package org.daltenia.fxclient.cccontrols.impl.filechooser;

import java.io.File;

import org.daltenia.client.util.valuemgmt.CCDimension;
import org.daltenia.fxclient.cccontrols.impl.CC_Pane;
import org.daltenia.fxclient.cccontrols.impl.CC_SplitPane;
import org.daltenia.fxclient.controls.IImageLoader;

public class CC_FileExplorer extends CC_Pane
{
    CC_SplitPane m_splitPane;

    CC_FileTree m_fileTree;

    CC_FileList m_fileList;

    int m_maxNumberOfFiles = 1;

    public CC_FileExplorer(
        IImageLoader imageLoader) {
        super(imageLoader);
        //
        // build tree and list
        //
        m_fileTree = new CC_FileTree(imageLoader, new CC_FileTree.IListener() {
            @Override
            public void reactOnDirectorySelection(File dir)
            {
                // A null extension set makes the list show every file.
                m_fileList.showDirectory(dir, null);
            }
        });
        m_fileList = new CC_FileList(imageLoader);
        //
        // build split pane
        //
        m_splitPane = new CC_SplitPane(imageLoader);
        m_splitPane.addSplit(m_fileTree);
        m_splitPane.addSplit(m_fileList);
        m_splitPane.setDividerSize(5);
        addCCControl(m_splitPane);
    }

    public int getMaxNumberOfFiles()
    {
        return m_maxNumberOfFiles;
    }

    public void setMaxNumberOfFiles(
        int maxNumberOfFiles)
    {
        this.m_maxNumberOfFiles = maxNumberOfFiles;
        // A count above 1 allows multiple selection; 1 or less allows only a single selection.
        m_fileList.setMultiSelect(maxNumberOfFiles > 1);
    }

    @Override
    protected CCDimension calculateMinimumSize()
    {
        return new CCDimension(20, 20);
    }

    @Override
    protected void layoutCCChildren(
        int width,
        int height)
    {
        super.layoutCCChildren(width, height);
        // The split pane always fills the whole area given to the explorer.
        m_splitPane.setBounds(0, 0, width, height);
    }

}
