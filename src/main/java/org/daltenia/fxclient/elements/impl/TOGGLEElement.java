/*
 * Shows a CC_Toggle as a page column element that holds a true, false or optional third null
 * selection, with its own image for each state. Setters only store values and raise change flags.
 * applyComponentData then pushes each flagged group to the control and clears its flag, so
 * createComponent must run before it. User clicks come back through the control's listener, and
 * hotkey presses change the control directly. processChangeByUser turns the control's selection
 * into text in m_selected, the same field a server value arrives in, and registers it as dirty
 * under the element id.
 */
package org.daltenia.fxclient.elements.impl;

import org.daltenia.client.util.log.CLog;
import org.daltenia.client.util.valuemgmt.ValueManager;
import org.daltenia.fxclient.cccontrols.CC_Control;
import org.daltenia.fxclient.cccontrols.impl.CC_Toggle;
import org.daltenia.fxclient.elements.IPageElementAlignable;
import org.daltenia.fxclient.elements.PageElementColumn;

public class TOGGLEElement
    extends PageElementColumn
    implements IPageElementAlignable
{
    /**
     * Created in createComponent and set to null in destroyElement; applyComponentData and both
     * callbacks use it without a null check.
     */
    CC_Toggle        m_icon;
    String           m_imagetrue           = null;
    boolean          m_changeImage         = false;
    String           m_imagefalse          = null;
    String           m_imagenull           = null;
    /**
     * Raw selection text, set by the server through setSelected or by the user through
     * processChangeByUser; it is decoded only in applyComponentData.
     */
    String           m_selected;
    /**
     * Starts true, so the first applyComponentData pushes sizes, default images and the selection
     * even when no setter was called.
     */
    boolean          m_changeSelected      = true;
    String           m_animationtype       = "shrinktocenter";
    boolean          m_changeAnimationtype = false;
    //---
    String           m_foregrounddisabled  = null;
    boolean          m_changeForedgrounddisabled;
    String           m_imageborder         = null;
    boolean          m_changeImageborder   = false;
    //---
    String           m_text;
    boolean          m_changeText;

    /**
     * With the default true, a selection that was never set is shown as the third (null) state.
     */
    boolean          m_triplestate        = true;

    /**
     * -1 until a size setter runs, and passed to the control as it is.
     */
    int              m_imagewidth          = -1;
    int              m_imageheight         = -1;
    //---
    int              m_valign;
    boolean          m_changeValign        = false;
    //---
    boolean          m_keepratio           = true;
    boolean          m_changeKeepratio     = false;
    String           m_type                = "icon";

    public void setImagewidth(String value)
    {
        // Decoded with 0 as the fallback; it raises the image flag, so a size change also reloads
        // all three images.
        m_imagewidth = ValueManager.decodeSize(value, 0);
        m_changeImage = true;
    }

    public String getImagewidth()
    {
        // Concatenation gives the decimal text, for example -1 becomes "-1".
        return this.m_imagewidth + "";
    }

    public void setImageheight(String value)
    {
        m_imageheight = ValueManager.decodeSize(value, 0);
        m_changeImage = true;
    }

    public String getImageheight()
    {
        return this.m_imageheight + "";
    }

    public void setImageborder(String value)
    {
        this.m_imageborder = value;
        this.m_changeImageborder = true;
    }

    public String getImageborder()
    {
        return this.m_imageborder;
    }

    public void setTriplestate(String value)
    {
        this.m_triplestate = ValueManager.decodeBoolean(value, true);
        // Triple state changes how a null selection is shown, so it raises the selection flag and
        // the selection is pushed again.
        this.m_changeSelected = true;
    }

    public String getTriplestate()
    {
        return this.m_triplestate + "";
    }

    public void setImagetrue(String value)
    {
        this.m_imagetrue = value;
        this.m_changeImage = true;
    }

    public String getImagetrue()
    {
        return this.m_imagetrue;
    }

    public void setImagefalse(String value)
    {
        this.m_imagefalse = value;
        this.m_changeImage = true;
    }

    public String getImagefalse()
    {
        return this.m_imagefalse;
    }

    public void setImagenull(String value)
    {
        this.m_imagenull = value;
        this.m_changeImage = true;
    }

    public String getImagenull()
    {
        return this.m_imagenull;
    }

    public void setKeepratio(String value)
    {
        // An undecodable value falls back to keeping the ratio.
        this.m_keepratio = ValueManager.decodeBoolean(value, true);
        this.m_changeKeepratio = true;
    }

    public String getKeepratio()
    {
        return this.m_keepratio + "";
    }

    @Override
    public void setValign(String value)
    {
        // applyComponentData only clears this flag, so the stored value is reported by getValign
        // and not pushed to the control.
        this.m_valign = ValueManager.decodeValign(value);
        this.m_changeValign = true;
    }

    @Override
    public String getValign()
    {
        // Returns the number from decodeValign as text, not the string that was set.
        return this.m_valign + "";
    }

    public void setSelected(String value)
    {
        this.m_selected = value;
        this.m_changeSelected = true;
    }

    public String getSelected()
    {
        return this.m_selected;
    }

    public void setAnimationtype(String value)
    {
        this.m_animationtype = value;
        this.m_changeAnimationtype = true;
    }

    public String getAnimationtype()
    {
        return this.m_animationtype;
    }

    public void setForegrounddisabled(String value)
    {
        this.m_foregrounddisabled = value;
        this.m_changeForedgrounddisabled = true;
    }

    public String getForegrounddisabled()
    {
        return this.m_foregrounddisabled;
    }

    public void setText(String value)
    {
        m_text = value;
        m_changeText = true;
    }

    public String getText()
    {
        return m_text;
    }

    @Override
    public void createComponent()
    {
        m_icon = new CC_Toggle(this.getPage());
        // Any selection change the control reports is stored and registered as dirty through
        // processChangeByUser.
        m_icon.setListener(new CC_Toggle.IListener()
        {

            @Override
            public void reactOnSelectionChanged(CC_Toggle source,
                    boolean nowSelected)
            {
                processChangeByUser();
            }

        });
    }

    @Override
    public void destroyElement()
    {
        // Superclass cleanup runs first, while m_icon is still set.
        super.destroyElement();
        m_icon = null;
    }

    @Override
    public CC_Control getComponent()
    {
        return m_icon;
    }

    @Override
    public void applyComponentData()
    {
        // Superclass data is applied first, then each flag of this class is checked in turn.
        super.applyComponentData();

        if (this.m_changeAnimationtype)
        {
            this.m_changeAnimationtype = false;
            this.m_icon.setAnimationType(this.m_animationtype);
        }

        if (this.m_changeKeepratio)
        {
            this.m_changeKeepratio = false;
            this.m_icon.setKeepRatio(this.m_keepratio);
        }

        if (m_changeValign)
        {
            m_changeValign = false;
        }

        // Either flag redoes the whole group: sizes, all three images and the selection. An image
        // with no name uses the matching static default of CC_Toggle, so a cleared name brings
        // back the default image.
        if (m_changeImage || m_changeSelected)
        {
            m_changeImage = false;
            m_changeSelected = false;
            m_icon.setImagewidth(this.m_imagewidth);
            m_icon.setImageheight(this.m_imageheight);
            if (m_imagetrue != null)
                m_icon.setImageTrue(this.getPage().loadImageIcon(m_imagetrue));
            else
                m_icon.setImageTrue(CC_Toggle.s_imageTrue);

            if (m_imagefalse != null)
                m_icon.setImageFalse(this.getPage().loadImageIcon(m_imagefalse));
            else
                m_icon.setImageFalse(CC_Toggle.s_imageFalse);

            if (m_imagenull != null)
                m_icon.setImageNull(this.getPage().loadImageIcon(m_imagenull));
            else
                m_icon.setImageNull(CC_Toggle.s_imageNull);

            // Null maps to the third (null) state, or to false without triple state. Any other
            // string is decoded to a boolean, with false as the fallback.
            if (m_selected == null && m_triplestate)
                m_icon.setSelected(null);
            else
                m_icon.setSelected(ValueManager.decodeBoolean(m_selected, false));
        }

        if (this.m_changeForedgrounddisabled)
        {
        }

        // The text goes out only when setText was called, and it may be null.
        if (m_changeText)
        {
            m_changeText = false;
            m_icon.setText(m_text);
        }

        // The border string goes to the control unparsed.
        if (m_changeImageborder)
        {
            m_changeImageborder = false;
            m_icon.setCCImageBorder(m_imageborder);
        }

    }

    @Override
    public void applyAllign(int align)
    {

    }

    /**
     * If toggle button is used by a hotkey, we simply change its selection status
     */
    @Override
    protected Runnable createHotkeyCallBack()
    {
        // Cycles null to true, true to false and false to true, so the hotkey never brings the
        // toggle back to the null state.
        return new Runnable()
        {

            @Override
            public void run()
            {
                // Any error in the toggle is logged at error level and not passed on to the hotkey
                // caller.
                try
                {
                    Boolean b = m_icon.getSelected();
                    if (b == null)
                        b = true;
                    else
                        b = !b;
                    m_icon.setSelected(b, true);
                }
                catch (Throwable t)
                {
                    CLog.L.log(CLog.LL_ERR, "Error when processing hotkey callback", t);
                }
            }
        };
    }

    private void processChangeByUser()
    {
        // A Boolean concatenated with "" gives "true", "false" or "null" for the third state.
        m_selected = m_icon.getSelected() + "";
        // Reports the new text under the element id so it is sent with the next server call.
        registerDirtyInformation(getId(), m_selected);
    }
}
