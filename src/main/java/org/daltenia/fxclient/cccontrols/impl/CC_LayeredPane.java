/*
 * Pane that stacks sub-controls on top of each other, each given the pane's full bounds. Its
 * minimum size is the largest width and the largest height found among them. The sub-control list
 * mirrors the child list, so changes must go through these methods.
 */
package org.daltenia.fxclient.cccontrols.impl;

import java.util.ArrayList;
import java.util.List;

import org.daltenia.client.util.valuemgmt.CCDimension;
import org.daltenia.fxclient.cccontrols.CC_Control;
import org.daltenia.fxclient.controls.IImageLoader;

public class CC_LayeredPane
    extends CC_Pane
{

    /**
     * Sub-controls kept in the same order as the pane's child controls; layout and minimum size
     * iterate this list.
     */
    List<CC_Control> m_subControls = new ArrayList<CC_Control>();

    public CC_LayeredPane(IImageLoader imageLoader)
    {
        super(imageLoader);
    }

    public void addSubControl(CC_Control subControl)
    {
        m_subControls.add(subControl);
        addCCControl(subControl);
    }

    public void addSubControl(int index, CC_Control subControl)
    {
        m_subControls.add(index, subControl);
        addCCControl(index, subControl);
    }

    public void removeSubControl(CC_Control subControl)
    {
        m_subControls.remove(subControl);
        removeCCControl(subControl);
    }

    public void moveSubControl(CC_Control subControl, int index)
    {
        // Removes the control before inserting it, so the index refers to the list without the
        // moved control.
        m_subControls.remove(subControl);
        m_subControls.add(index, subControl);
        moveCCControl(index, subControl);
    }

    @Override
	protected CCDimension calculateMinimumSize() 
    {
    	// Widths and heights are taken separately: sizes (100,20) and (50,80) give (100,80). An
    	// empty pane gives (0,0).
    	CCDimension result = new CCDimension(0,0);
    	for ( CC_Control subControl: m_subControls )
    	{
    		CCDimension subControlResult = subControl.getMinimumSize();
    		if (subControlResult.width > result.width)
    		{
    			result.width = subControlResult.width;
    		}
    		if (subControlResult.height > result.height)
    		{
    			result.height = subControlResult.height;
    		}
    	}
    	return result;
	}

	protected void layoutCCChildren(int width, int height)
    {
        super.layoutCCChildren(width, height);
        for (CC_Control subControl : m_subControls)
        {
            // Every sub-control is placed at 0,0 with the full pane size, so they overlap rather
            // than tile.
            subControl.setBounds(0, 0, width, height);
        }
    }
}
