/*
 * Lays out CC_AdaptiveAreaItem children in rows of an outer flex table, choosing each item's width
 * and row breaks by a size category derived from the available width. Each layout maps the width
 * to a category and re-arranges only when the structure changed or the category moved.
 * arrangeByCategory then compares a text dump of the category and item settings with the previous
 * one, and skips the rebuild when nothing differs. Every contained control must be a
 * CC_AdaptiveAreaItem, because each one is cast to it.
 */
package org.daltenia.fxclient.cccontrols.layout;

import java.util.List;

import org.daltenia.client.util.log.CLog;
import org.daltenia.client.util.valuemgmt.SizeCategories;
import org.daltenia.client.util.valuemgmt.ValueManager;
import org.daltenia.fxclient.cccontrols.CC_Control;
import org.daltenia.fxclient.controls.IImageLoader;

public class CC_AdaptiveArea extends CC_FlexArrangementContainer
{

    static final String CATEGORY_DEFAULT = "default";

    /**
     * Replaced by the constructor's default list and by setSizeCategories; it maps a width to a
     * category name.
     */
    SizeCategories m_sizeCategories = new SizeCategories();

    String m_defaultCategory;

    /**
     * Category of the last arrangement; appendToLast reads it to decide the break and the width.
     */
    String m_currentCategory;

    /**
     * Null until the first arrangement, so that first arrangement always rebuilds.
     */
    String m_currentDump;

    public CC_AdaptiveArea(IImageLoader imageLoader)
    {
        super(imageLoader);
        setSizeCategories("wide:1000;normal:600;narrow:400");
    }

    @Override
    protected void layoutCCChildren(int width, int height)
    {
        if (CLog.L.isLoggable(CLog.LL_DBG))
            CLog.L.log(CLog.LL_INF, "########## " + width + "/" + height);
        // A structure change forces an arrangement; otherwise only a new category triggers one, so
        // resizing within a category leaves the rows untouched.
        if (m_structureChanged)
        {
            arrange(width, height);
        }
        else
        {
            String category = findCategoryForWidth(width);
            if (ValueManager.checkIfStringsAreEqual(m_currentCategory, category) == false)
            {
                arrange(width, height);
            }
        }

        // the outest table always takes the full area
        getOutestFlexTable().setBounds(0, 0, width, height);
    }

    public void setSizeCategories(String categories)
    {
        m_sizeCategories = new SizeCategories(categories);
    }

    @Override
    protected void initPreferredSizeOfOutestContainer(CC_FlexTable outestFlexTable)
    {
        setPreferredSizeWidth(-100); // we are viewable from 0 on ...
    }

    @Override
    protected void arrangeDefaultExecute(int width, int height)
    {
        String category = findCategoryForWidth(width);
        arrangeByCategory(category);
    }

    /**
     * Adds a control to the current last row, or to a new row when the item breaks for the current
     * category, and then applies its category width. The table must already hold a row, because
     * the last index is read directly.
     */
    protected void appendToLast(CC_Control control)
    {
        List<CC_FlexTableRow> rows = getOutestFlexTable().getRows();
        CC_FlexTableRow row = rows.get(rows.size() - 1);

        CC_AdaptiveAreaItem aai = (CC_AdaptiveAreaItem) control;

        if (aai.getBreakForCategory(m_currentCategory))
        {
            row = getOutestFlexTable().createRow("adaptivearea");
            row.setColdistance(getColdistance());
        }
        getOutestFlexTable().addComponentToRow(row, control);

        String catWidth = aai.getWidthForCategory(m_currentCategory);
        // The width string, "100" when none is set, is turned into the preferred width by
        // ValueManager.decodeSize.
        control.setPreferredSizeWidth(ValueManager.decodeSize(catWidth));
    }

    /**
     * Returns true only when the rows were rebuilt.
     */
    @Override
    protected boolean arrange(int width, int height)
    {
        String category = findCategoryForWidth(width);
        return arrangeByCategory(category);
    }

    @Override
    protected boolean checkIfActualSizeExceeedsAssignedSize(int actualWidth, int actualHeight, int assignedWidth,
            int assigendHeight)
    {
        // only the width is checked, the height is ignored
        if (actualWidth > assignedWidth)
            return true;
        return false;
    }

    private boolean arrangeByCategory(String category)
    {
        // Built after m_currentCategory is updated, so it holds the requested category and the
        // settings of all contained items.
        m_currentCategory = category;
        // The same category with unchanged item strings produces an equal dump, so the table is
        // left as it is and false is returned.
        String dump = createArrangementDump();
        if (ValueManager.checkIfStringsAreEqual(dump, m_currentDump))
        {
            return false;
        }
        m_currentDump = dump;

        // Every control leaves the outer table before the rows are rebuilt from the contained
        // controls in their order.
        getOutestFlexTable().removeAllCCControls();

        CC_FlexTableRow row = null;
        for (CC_Control ccc : getContainedControls())
        {
            CC_AdaptiveAreaItem aai = (CC_AdaptiveAreaItem) ccc;

            // Example: for items A, B and C where only B breaks in this category, A gets the first
            // row and B and C share a second one.
            if (row == null || aai.getBreakForCategory(category))
            {
                row = getOutestFlexTable().createRow("adaptivearea");
                row.setColdistance(getColdistance());
            }

            getOutestFlexTable().addComponentToRow(row, ccc);

            String catWidth = aai.getWidthForCategory(category);
            ccc.setPreferredSizeWidth(ValueManager.decodeSize(catWidth));
        }

        return true;
    }

    /**
     * Text fingerprint of the requested arrangement: the category, then each contained item's raw
     * width and break strings.
     */
    private String createArrangementDump()
    {
        StringBuffer sb = new StringBuffer();
        // "\\" is one backslash, so for category narrow and one item the dump is a backslash,
        // narrow, //COL/, the widths string, / and the breaks string; an unset string appears as
        // null.
        sb.append("\\" + m_currentCategory);
        for (CC_Control col : getContainedControls())
        {
            CC_AdaptiveAreaItem aai = (CC_AdaptiveAreaItem) col;
            sb.append("//COL/" + aai.getWidthsString() + "/" + aai.getBreaksString());
        }
        return sb.toString();
    }

    /**
     * Delegates to the SizeCategories built from the current category list.
     */
    private String findCategoryForWidth(int width)
    {
        return m_sizeCategories.getCategory(width);
    }
}
