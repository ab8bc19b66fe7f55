/*
 * A page element that shows a row of tab buttons above a content area, built on a
 * CC_TabbedLineContainer. Setters store property values as strings or decoded numbers and mostly
 * raise a matching change flag. applyComponentData then pushes each flagged value into the tabbed
 * line or the content container and clears most flags. Clicks on a tab come back through
 * MyTabbedLineListener. They are mapped from position to value through m_tabselectionids and sent
 * to the server as a select or close action. createComponent must run before applyComponentData,
 * setTabheight or destroyElement, because all of them use m_tabbedLineContainer.
 */
package org.daltenia.fxclient.elements.impl;

import javafx.scene.image.Image;

import org.daltenia.client.util.log.CLog;
import org.daltenia.client.util.valuemgmt.ValueManager;
import org.daltenia.fxclient.cccontrols.CC_Control;
import org.daltenia.fxclient.cccontrols.impl.CC_TabbedLine;
import org.daltenia.fxclient.cccontrols.impl.CC_TabbedLine.TabButton;
import org.daltenia.fxclient.cccontrols.impl.CC_TabbedLineContainer;
import org.daltenia.fxclient.cccontrols.layout.CC_FlexTable;
import org.daltenia.fxclient.controls.CCFxUtil;
import org.daltenia.fxclient.controls.CCImageViewWrapper;
import org.daltenia.fxclient.elements.PageElementContainer;

public class TABBEDLINECONTAINERElement extends PageElementContainer
{
   //
   // main properties
   //
   String m_value; // main value of selected and activated tab item
   /**
    * Starts true so that the first applyComponentData pass selects the tab matching m_value even
    * if setValue was never called.
    */
   boolean m_changeValue = true;
   boolean m_reselectable = false; // false is the default behavior

   /**
    * Background paint of the inner content area, applied through its bgpaint object rather than to
    * the whole container.
    */
   String m_innerbgpaint;
   boolean m_changeInnerbgpaint = false;

   //
   // animation
   //
   String m_animationtype = "hidetotop";
   /**
    * The initial 6 matches the fallback that setAnimatestepcount passes to decodeInt.
    */
   int m_animatestepcount = 6;

   //
   // management of tabs
   //
   
   // widths and positioning of line
   int m_distanceleftwidth = -50;
   /**
    * Both distances start at -50, the same fallback the two setters pass to decodeSize.
    */
   int m_distancerightwidth = -50;
   /**
    * Null means no explicit width; setTabbedlinewidth(null) restores that state and the getter
    * then returns the text "null".
    */
   Integer m_tabbedlinewidth = null;
   // values
   String m_tabselectionids;
   boolean m_changeTabselectionids = false;

   //
   // MENUICON visibility
   //
   boolean m_menuiconvisible = true;
   
   /**
    * Style sequence for the inner content container, kept apart from the tab style in
    * m_fxstyleseqtabs.
    */
   String m_fxstyleseqinner;
   boolean m_changeFxstyleseqinner = false;
   
   String m_font;
   boolean m_changeFont = false;

   String m_fontselected;
   boolean m_changeFontselected = false;

   /**
    * None of the twelve paint fields in these four groups has a change flag; applyComponentData
    * pushes each one on every pass while it is non-null.
    */
   String m_bgpaintdefault;
   String m_bgpaintselected;
   String m_bgpaintrollover;

   String m_bgpaintdefaultfirst;
   String m_bgpaintselectedfirst;
   String m_bgpaintrolloverfirst;

   String m_bgpaintdefaultlast;
   String m_bgpaintselectedlast;
   String m_bgpaintrolloverlast;

   String m_bgpaintdefaultonly;
   String m_bgpaintselectedonly;
   String m_bgpaintrolloveronly;

   String m_foregrounddefault;
   boolean m_changeForegrounddefault = false;

   String m_foregroundselected;
   boolean m_changeForegroundselected = false;

   String m_foregroundrollover;
   boolean m_changeForegroundrollover = false;

   /**
    * Until setIndentwidth runs, the field is 0 and the flag is false, so no indent is pushed; the
    * setter falls back to -10.
    */
   boolean m_changeIndentwidth;
   int m_indentwidth;

   boolean m_cutwidth = false;
   boolean m_changeCutwidth = false;

   /**
    * Holds -1 when the setter's value cannot be decoded; unlike most properties it is pushed to
    * the tabbed line at once, not in applyComponentData.
    */
   int m_tabheight;

   //
   // management of tabs
   //
   // actual tabs (display data)
   String m_fxstyleseqtabs;
   boolean m_changeFxstyleseqtabs = false;
   String m_tabtexts;
   boolean m_changeTabtexts = false;
   String m_tabwidths;
   boolean m_changeTabwidths = false;
   String m_tabimages;
   boolean m_changeTabimages = false;
   String m_tabbgpaintaddons;
   boolean m_changeTabbgpaintaddons = false;
   String m_tabwithcloseicons;
   boolean m_changeTabwithcloseicons = false;
   String m_tabfxstyleseqoverrides;
   boolean m_changeTabfxstyleseqoverrides = false;
   int m_taboverlap = 0;
   boolean m_changeTaboverlap = false;
   // tooltips per tab
   String m_tabtooltips;
   boolean m_changeTabtooltips = false;
   
   boolean m_changeDistanceleftwidth = false;
   boolean m_changeDistancerightwidth = false;
   boolean m_changeTabbedlinewidth = false;

   /**
    * Lets applyComponentData skip the content animation on the very first pass; it is set false at
    * the end of that pass.
    */
   boolean m_firstApplyComponentData = true;
   
   boolean m_changeMenuiconvisible = false;


   /**
    * Setters of this shape only record the value and raise a flag; nothing reaches the control
    * until the next applyComponentData.
    */
   public void setFxstyleseqtabs(String value)
   {
      m_fxstyleseqtabs = value;
      m_changeFxstyleseqtabs = true;
   }
   public String getFxstyleseqtabs()
   {
       return m_fxstyleseqtabs;
   }

   public void setFxstyleseqinner(String value)
   {
      m_fxstyleseqinner = value;
      m_changeFxstyleseqinner = true;
   }
   public String getFxstyleseqinner()
   {
       return m_fxstyleseqinner;
   }

   /**
    * No change flag: the type is only stored.
    */
   public void setAnimationtype(String value)
   {
      m_animationtype = value;
   }
   public String getAnimationtype()
   {
      return m_animationtype;
   }
   
   public void setInnerbgpaint(String value)
   {
      m_innerbgpaint = value;
      m_changeInnerbgpaint = true;
   }
   public String getInnerbgpaint()
   {
      return m_innerbgpaint;
   }

   public void setDistanceleftwidth(String value)
   {
      // The second argument -50 is the same value the field starts with.
      m_distanceleftwidth = ValueManager.decodeSize(value, -50);
      m_changeDistanceleftwidth = true;
   }
   public String getDistanceleftwidth()
   {
      return m_distanceleftwidth + "";
   }
   
   public void setDistancerightwidth(String value)
   {
      m_distancerightwidth = ValueManager.decodeSize(value, -50);
      m_changeDistancerightwidth = true;
   }
   public String getDistancerightwidth()
   {
      return m_distancerightwidth + "";
   }
   
   public void setTabselectionids(String value)
   {
      m_tabselectionids = value;
      m_changeTabselectionids = true;
   }
   public String getTabselectionids()
   {
      return m_tabselectionids;
   }
   
   public void setTabtooltips(String value)
   {
      m_tabtooltips = value;
      m_changeTabtooltips = true;
   }
   public String getTabtooltips()
   {
      return m_tabtooltips;
   }
   
   
   public void setTabbedlinewidth(String value)
   {
      // A null value skips decoding and clears the width; any other value is decoded with no
      // fallback.
      if (value == null)
         m_tabbedlinewidth = null;
      else
         m_tabbedlinewidth = ValueManager.decodeSize(value);
      m_changeTabbedlinewidth = true;
   }
   public String getTabbedlinewidth()
   {
      // String concatenation turns a null width into the text "null".
      return m_tabbedlinewidth + "";
   }

   
   public void setTabtexts(String value)
   {
      m_tabtexts = value;
      m_changeTabtexts = true;
      // Also raising m_changeValue makes applyComponentData reselect by value after the buttons
      // have been rebuilt from the new texts.
      m_changeValue = true;
   }
   public String getTabtexts()
   {
      return m_tabtexts;
   }

   public void setTabwidths(String value)
   {
      m_tabwidths = value;
      m_changeTabwidths = true;
   }
   public String getTabwidths()
   {
      return m_tabwidths;
   }

   public void setTabimages(String value)
   {
      m_tabimages = value;
      m_changeTabimages = true;
   }
   public String getTabimages()
   {
      return m_tabimages;
   }

   public void setTabbgpaintaddons(String value)
   {
      m_tabbgpaintaddons = value;
      m_changeTabbgpaintaddons = true;
   }
   public String getTabbgpaintaddons()
   {
      return m_tabbgpaintaddons;
   }

   public void setTabwithcloseicons(String value)
   {
      m_tabwithcloseicons = value;
      m_changeTabwithcloseicons = true;
   }
   public String getTabwithcloseicons()
   {
      return m_tabwithcloseicons;
   }

   public void setTabfxstyleseqoverrides(String value)
   {
      m_tabfxstyleseqoverrides = value;
      m_changeTabfxstyleseqoverrides = true;
   }
   public String getTabfxstyleseqoverrides()
   {
      return m_tabfxstyleseqoverrides;
   }

   /**
    * No change flag: the count is only stored and read back by the getter.
    */
   public void setAnimatestepcount(String value)
   {
      m_animatestepcount = ValueManager.decodeInt(value, 6);
   }
   public String getAnimatestepcount()
   {
      return m_animatestepcount+"";
   }
   
   @Override
   public void setFont(String value)
   {
      m_font = value;
      m_changeFont = true;
   }
   @Override
   public String getFont()
   {
      return m_font;
   }

   public void setFontselected(String value)
   {
      m_fontselected = value;
      m_changeFontselected = true;
   }
   public String getFontselected()
   {
      return m_fontselected;
   }

   public void setMenuiconvisible(String value)
   {
      // Defaults to true when the value cannot be decoded, which matches the field's initial
      // value.
      m_menuiconvisible = ValueManager.decodeBoolean(value, true);
      m_changeMenuiconvisible = true;
   }
   public String getMenuiconvisible()
   {
      return m_menuiconvisible + "";
   }

   public void setTaboverlap(String value)
   {
      m_taboverlap = ValueManager.decodeSize(value, 0);
      m_changeTaboverlap = true;
   }
   public String getTaboverlap()
   {
      return m_taboverlap + "";
   }

   public void setBgpaintdefault(String value)
   {
      m_bgpaintdefault = value;
   }
   public String getBgpaintdefault()
   {
      return m_bgpaintdefault;
   }

   public void setBgpaintselected(String value)
   {
      m_bgpaintselected = value;
   }
   public String getBgpaintselected()
   {
      return m_bgpaintselected;
   }

   public void setBgpaintrollover(String value)
   {
      m_bgpaintrollover = value;
   }
   public String getBgpaintrollover()
   {
      return m_bgpaintrollover;
   }

   public void setBgpaintdefaultfirst(String value)
   {
      m_bgpaintdefaultfirst = value;
   }

   public String getBgpaintdefaultfirst()
   {
      return m_bgpaintdefaultfirst;
   }

   public void setBgpaintselectedfirst(String value)
   {
      m_bgpaintselectedfirst = value;
   }

   public String getBgpaintselectedfirst()
   {
      return m_bgpaintselectedfirst;
   }

   public void setBgpaintrolloverfirst(String value)
   {
      m_bgpaintrolloverfirst = value;
   }

   public String getBgpaintrolloverfirst()
   {
      return m_bgpaintrolloverfirst;
   }

   public void setBgpaintdefaultlast(String value)
   {
      m_bgpaintdefaultlast = value;
   }

   public String getBgpaintdefaultlast()
   {
      return m_bgpaintdefaultlast;
   }

   public void setBgpaintselectedlast(String value)
   {
      m_bgpaintselectedlast = value;
   }

   public String getBgpaintselectedlast()
   {
      return m_bgpaintselectedlast;
   }

   public void setBgpaintrolloverlast(String value)
   {
      m_bgpaintrolloverlast = value;
   }

   public String getBgpaintrolloverlast()
   {
      return m_bgpaintrolloverlast;
   }

   public void setBgpaintdefaultonly(String value)
   {
      m_bgpaintdefaultonly = value;
   }

   public String getBgpaintdefaultonly()
   {
      return m_bgpaintdefaultonly;
   }

   public void setBgpaintselectedonly(String value)
   {
      m_bgpaintselectedonly = value;
   }

   public String getBgpaintselectedonly()
   {
      return m_bgpaintselectedonly;
   }

   public void setBgpaintrolloveronly(String value)
   {
      m_bgpaintrolloveronly = value;
   }

   public String getBgpaintrolloveronly()
   {
      return m_bgpaintrolloveronly;
   }

   public void setForegrounddefault(String value)
   {
      m_foregrounddefault = value;
      m_changeForegrounddefault = true;
   }

   public String getForegrounddefault()
   {
      return m_foregrounddefault;
   }

   public void setForegroundselected(String value)
   {
      m_foregroundselected = value;
      m_changeForegroundselected = true;
   }

   public String getForegroundselected()
   {
      return m_foregroundselected;
   }

   public void setForegroundrollover(String value)
   {
      m_foregroundrollover = value;
      m_changeForegroundrollover = true;
   }

   public String getForegroundrollover()
   {
      return m_foregroundrollover;
   }

   public void setIndentwidth(String value)
   {
      m_indentwidth = ValueManager.decodeSize(value, -10);
      m_changeIndentwidth = true;
   }

   public String getIndentwidth()
   {
      return m_indentwidth + "";
   }

   public void setValue(String value)
   {
      m_value = value;
      m_changeValue = true;
   }

   public String getValue()
   {
      // Concatenation returns the text "null" while no value has been set.
      return m_value + "";
   }

   @Override
   public void setCutwidth(String value)
   {
      m_cutwidth = ValueManager.decodeBoolean(value, false);
      m_changeCutwidth = true;
   }

   @Override
   public String getCutwidth()
   {
      return m_cutwidth + "";
   }

   public void setReselectable(String value)
   {
      // No change flag is needed, because applyComponentData passes m_reselectable to the tabbed
      // line on every pass.
      m_reselectable = ValueManager.decodeBoolean(value, false);
   }
   public String getReselectable()
   {
      return m_reselectable + "";
   }
   public boolean getReselectableAsBoolean()
   {
      return m_reselectable;
   }
   
   public void setTabheight(String value)
   {
      m_tabheight = ValueManager.decodeSize(value, -1);
      // Precondition: createComponent must have run, otherwise m_tabbedLineContainer is still null
      // here.
      m_tabbedLineContainer.getTabbedLine().setButtonHeight(m_tabheight);
   }

   public String getTabheight()
   {
      return m_tabheight + "";
   }

   //======================================================================================================================
   // Component management
   //======================================================================================================================
   protected CC_TabbedLineContainer m_tabbedLineContainer;

   @Override
   public void createComponent()
   {
      m_tabbedLineContainer = new CC_TabbedLineContainer(getPage());
      // Routes tab clicks to triggerServer and close-icon clicks to triggerServerClose.
      m_tabbedLineContainer.getTabbedLine().setListener(new MyTabbedLineListener());
   }

   class MyTabbedLineListener implements CC_TabbedLine.ITabbedLineListener
   {

      @Override
      public void reactOnAction(int index, TabButton button)
      {
         triggerServer(index);
      }

      @Override
      public void reactOnCloseAction(int index, TabButton but)
      {
         triggerServerClose(index);
      }
   }

   @Override
   public void destroyElement()
   {
      super.destroyElement();
      // Detaching the listener stops late tab events from reaching this element; after the field
      // is nulled, no component method may be called again.
      m_tabbedLineContainer.getTabbedLine().setListener((CC_TabbedLine.ITabbedLineListener)null);
      m_tabbedLineContainer = null;
   }

   @Override
   public CC_Control getComponent()
   {
      return m_tabbedLineContainer;
   }

   @Override
   public CC_FlexTable getContainer()
   {
      return m_tabbedLineContainer.getContentContainer();
   }

   /**
    * Borders and styles go to the inner content container, while background paint (below) goes to
    * the whole tabbed container.
    */
   @Override
   protected CC_Control getComponentForBorderMgmt()
   {
      return m_tabbedLineContainer.getContentContainer();
   }

   @Override
   protected CC_Control getComponentForStyleMgmt()
   {
      return m_tabbedLineContainer.getContentContainer();
   }

   @Override
   protected CC_Control getComponentForBgpaintMgmt()
   {
      return m_tabbedLineContainer;
   }

   //======================================================================================================================
   // CORE functionality
   //======================================================================================================================
   @Override
   public void applyComponentData()
   {
      super.applyComponentData();

      // Applied on every pass, since setReselectable has no change flag.
      m_tabbedLineContainer.getTabbedLine().setReselectable(m_reselectable);
      
      if (m_changeFxstyleseqtabs)
      {
         m_changeFxstyleseqtabs = false;
         // The line's pane gets the tab sequence with "_pane" appended, while the tabs themselves
         // receive the unmodified sequence.
         String tabbedLineStyle = CCFxUtil.appendToStyleSequence(m_fxstyleseqtabs, "_pane");
         m_tabbedLineContainer.getTabbedLine().applyStyleSequence(tabbedLineStyle);
         m_tabbedLineContainer.getTabbedLine().setFxStyleSeqTabs(m_fxstyleseqtabs);
      }
      
      if (m_changeFxstyleseqinner)
      {
          m_changeFxstyleseqinner = false;
          m_tabbedLineContainer.getContentContainer().applyStyleSequence(m_fxstyleseqinner);
      }

      // This block must run before the per-tab blocks below, because they look buttons up by
      // position in the list it builds.
      if (m_changeTabtexts)
      {
         m_changeTabtexts = false;
         String[] tabtextsArray = ValueManager.decodeCSV(m_tabtexts);
         // All buttons are discarded and one new button is created per CSV entry. For example,
         // "A,B,C" yields three buttons at positions 0 to 2.
         m_tabbedLineContainer.getTabbedLine().clearAllTabButtons();
         for (String tabtext : tabtextsArray)
         {
            TabButton b = m_tabbedLineContainer.getTabbedLine().createButton();
            b.setText(tabtext);
         }
         // The old selection went away with the old buttons, so the tab is selected again from
         // m_value.
         m_tabbedLineContainer.getTabbedLine().selectButton(findIndexForValue(), false);
      }

      if (m_changeTabwidths)
      {
         m_changeTabwidths = false;
         String[] tabwidthsArray = ValueManager.decodeCSV(m_tabwidths);
         int counter = 0;
         for (String tabwidth : tabwidthsArray)
         {
            TabButton b = m_tabbedLineContainer.getTabbedLine().getTabButtons().get(counter);
            // An empty entry is turned into null so that it takes the no-width branch below.
            if ("".equals(tabwidth))
            {
               tabwidth = null;
            }
            int size = ValueManager.decodeSize(tabwidth, -1);
            // Null, empty or negative decoded sizes all give Integer.MIN_VALUE. For "120,,abc",
            // position 1 is empty and position 2 presumably decodes to the -1 fallback, so both
            // take this branch.
            if (tabwidth == null || tabwidth.length() == 0 || size < 0)
            {
               b.setPreferredSizeWidth(Integer.MIN_VALUE);
            }
            else
            {
               b.setPreferredSizeWidth(size);
            }
            
            // The hint-only check sees the entry after the empty-to-null step.
            b.setWidthIsHintOnly(ValueManager.checkIfSizeIsHintOnly(tabwidth));
            counter++;
         }
         m_tabbedLineContainer.getTabbedLine().selectButton(findIndexForValue(), false);
      }

      if (m_changeTabimages)
      {
         m_changeTabimages = false;
         String[] tabimagesArray = ValueManager.decodeCSV(m_tabimages);
         int counter = 0;
         for (String tabimage : tabimagesArray)
         {
            TabButton b = m_tabbedLineContainer.getTabbedLine().getTabButtons().get(counter);
            // A non-empty entry loads its image through the page and shows it in a new image view;
            // an empty entry removes any graphic the button had.
            if (tabimage != null && tabimage.length() > 0)
            {
               Image image = getPage().loadImageIcon(tabimage);
               CCImageViewWrapper imageView = new CCImageViewWrapper(false);
               imageView.setImage(image);
               b.setGraphic(imageView);
            }
            else
            {
               b.setGraphic(null);
            }
            counter++;
         }
         m_tabbedLineContainer.getTabbedLine().selectButton(findIndexForValue(), false);
      }

      if (m_changeTabfxstyleseqoverrides)
      {
         m_changeTabfxstyleseqoverrides = false;
         String[] fxstyleseqoverridesArray = ValueManager.decodeCSV(m_tabfxstyleseqoverrides);
         int counter = 0;
         for (String fxstyleseqoverride : fxstyleseqoverridesArray)
         {
            // Unlike images, an empty entry leaves the button's current override untouched, but
            // the counter still moves on so positions stay aligned.
            if (fxstyleseqoverride != null && fxstyleseqoverride.length() > 0)
            {
               TabButton b = m_tabbedLineContainer.getTabbedLine().getTabButtons().get(counter);
               b.setFxstyleseqoverride(fxstyleseqoverride);
            }
            counter++;
         }
         m_tabbedLineContainer.getTabbedLine().selectButton(findIndexForValue(), false);
      }

      if (m_changeTabbgpaintaddons)
      {
         m_changeTabbgpaintaddons = false;
         String[] sArray = ValueManager.decodeCSV(m_tabbgpaintaddons);
         int counter = 0;
         // Every entry, empty or null, is passed on as is, so an empty entry replaces any earlier
         // addon for that tab.
         for (String s : sArray)
         {
            TabButton b = m_tabbedLineContainer.getTabbedLine().getTabButtons().get(counter);
            b.setBgpaintaddon(s);

            counter++;
         }
         m_tabbedLineContainer.getTabbedLine().selectButton(findIndexForValue(), false);
      }

      if (m_changeTabwithcloseicons)
      {
         m_changeTabwithcloseicons = false;
         String[] sArray = ValueManager.decodeCSV(m_tabwithcloseicons);
         int counter = 0;
         for (String s : sArray)
         {
            TabButton b = m_tabbedLineContainer.getTabbedLine().getTabButtons().get(counter);
            // An entry that cannot be decoded counts as false, so that tab shows no close icon.
            b.setWithCloseIcon(ValueManager.decodeBoolean(s, false));

            counter++;
         }
         m_tabbedLineContainer.getTabbedLine().selectButton(findIndexForValue(), false);

         //
         // in case the visibility of the close icon is changed, we need to update the container contents
         //
         notifyChangeOfControlSize(this);
      }

      if (m_changeTabtooltips)
      {
         m_changeTabtooltips = false;
         // Unlike the blocks above, this one does not reselect afterwards; tooltips do not touch
         // selection or size.
         String[] sArray = ValueManager.decodeCSV(m_tabtooltips);
         int counter = 0;
         for (String s: sArray)
         {
            if (s == null || "null".equals(s))
            {
               // entries without tooltip are skipped, but still advance the position
            }
            else
            {
               TabButton b = m_tabbedLineContainer.getTabbedLine().getTabButtons().get(counter);
               b.setTooltip(s);
            }
            counter++;
         }
      }
      if (m_changeDistanceleftwidth)
      {
         m_changeDistanceleftwidth = false;
         m_tabbedLineContainer.setLeftDistanceWidth(m_distanceleftwidth);
         // The left and right distances change the layout space, so the size change is reported to
         // the enclosing containers.
         notifyChangeOfControlSize(this);
      }

      if (m_changeDistancerightwidth)
      {
         m_changeDistancerightwidth = false;
         m_tabbedLineContainer.setRightDistanceWidth(m_distancerightwidth);
         notifyChangeOfControlSize(this);
      }

      if (m_changeTabbedlinewidth)
      {
         m_changeTabbedlinewidth = false;
         // May pass null, which is how a cleared width reaches the container.
         m_tabbedLineContainer.setTabbedLineWidth(m_tabbedlinewidth);
      }

      if (m_changeMenuiconvisible)
      {
         m_changeMenuiconvisible = false;
         m_tabbedLineContainer.getTabbedLine().setMenuIconVisible(m_menuiconvisible);
      }
      
      if (m_changeTaboverlap)
      {
         m_changeTaboverlap = false;
         m_tabbedLineContainer.getTabbedLine().setTabOverlap(m_taboverlap);
      }

      if (m_changeCutwidth)
      {
         m_changeCutwidth = false;
         m_tabbedLineContainer.getTabbedLine().setCutWidth(m_cutwidth);
      }

      // The font flags are not reset here, so once a font has been set it is pushed again on each
      // later pass.
      if (m_changeFont)
      {
         m_tabbedLineContainer.getTabbedLine().setFont(m_font);
      }
      
      if (m_changeFontselected)
      {
         m_tabbedLineContainer.getTabbedLine().setFontselected(m_fontselected);
      }
      
      // A null paint skips the call, so setting one of these back to null leaves the tabbed line
      // with whatever paint it already had.
      if (m_bgpaintdefault != null)
      m_tabbedLineContainer.getTabbedLine().setBgpaintdefault(m_bgpaintdefault);

      if (m_bgpaintselected != null)
      m_tabbedLineContainer.getTabbedLine().setBgpaintselected(m_bgpaintselected);

      if (m_bgpaintrollover != null)
      m_tabbedLineContainer.getTabbedLine().setBgpaintrollover(m_bgpaintrollover);

      if (m_bgpaintdefaultfirst != null)
      m_tabbedLineContainer.getTabbedLine().setBgpaintdefaultfirst(m_bgpaintdefaultfirst);

      if (m_bgpaintselectedfirst != null)
      m_tabbedLineContainer.getTabbedLine().setBgpaintselectedfirst(m_bgpaintselectedfirst);

      if (m_bgpaintrolloverfirst != null)
      m_tabbedLineContainer.getTabbedLine().setBgpaintrolloverfirst(m_bgpaintrolloverfirst);

      if (m_bgpaintdefaultlast != null)
      m_tabbedLineContainer.getTabbedLine().setBgpaintdefaultlast(m_bgpaintdefaultlast);

      if (m_bgpaintselectedlast != null)
      m_tabbedLineContainer.getTabbedLine().setBgpaintselectedlast(m_bgpaintselectedlast);

      if (m_bgpaintrolloverlast != null)
      m_tabbedLineContainer.getTabbedLine().setBgpaintrolloverlast(m_bgpaintrolloverlast);

      if (m_bgpaintdefaultonly != null)
      m_tabbedLineContainer.getTabbedLine().setBgpaintdefaultonly(m_bgpaintdefaultonly);

      if (m_bgpaintselectedonly != null)
      m_tabbedLineContainer.getTabbedLine().setBgpaintselectedonly(m_bgpaintselectedonly);

      if (m_bgpaintrolloveronly != null)
      m_tabbedLineContainer.getTabbedLine().setBgpaintrolloveronly(m_bgpaintrolloveronly);

      // These flags also stay set, so each foreground is pushed again on every pass after its
      // setter has run.
      if (m_changeForegrounddefault)
         m_tabbedLineContainer.getTabbedLine().setForegrounddefault(m_foregrounddefault);

      if (m_changeForegroundselected)
         m_tabbedLineContainer.getTabbedLine().setForegroundselected(m_foregroundselected);

      if (m_changeForegroundrollover)
         m_tabbedLineContainer.getTabbedLine().setForegroundrollover(m_foregroundrollover);

      if (m_changeIndentwidth)
      {
         m_changeIndentwidth = false;
         m_tabbedLineContainer.getTabbedLine().setIndent(m_indentwidth);
      }

      // This runs after all tab rebuilding, so the selection targets the final buttons and not
      // ones that a later block would replace.
      if (m_changeValue)
      {
         m_changeValue = false;
         m_tabbedLineContainer.getTabbedLine().selectButton(findIndexForValue(), false);
         // On the first pass the initial selection is shown without animation.
         if (!m_firstApplyComponentData)
         {
            animateContentArea();
         }
      }

      if (m_changeInnerbgpaint)
      {
         m_changeInnerbgpaint = false;
         m_tabbedLineContainer.getContentContainer().getBgpaint().updateBgpaint(m_innerbgpaint);
      }
      
      // Fallback for when nothing ended up selected; if at least one tab exists, the first one is
      // chosen.
      if (m_tabbedLineContainer.getTabbedLine().getSelectedButton() == null)
      {
         if (m_tabbedLineContainer.getTabbedLine().getTabButtons().size() > 0)
         {
            m_tabbedLineContainer.getTabbedLine().selectButton(0, false);
         }
      }

      // From now on every value change that reaches the block above animates the content area.
      m_firstApplyComponentData = false;
   }

   /**
    * Maps the clicked position to a value, stores it, marks it dirty under the element id and asks
    * the page to call the server with "select" on id + ".action". With selection ids "a,b,c", a
    * current value "b" and a click on index 1, the value is unchanged, so nothing is sent unless
    * the element is reselectable.
    */
   private void triggerServer(int index)
   {
      CLog.L.log(CLog.LL_INF, "TABBEDLINECONTAINER: triggerServer(index): index = " + index);
      String value = findValueForIndex(index);
      CLog.L.log(CLog.LL_INF, "TABBEDLINECONTAINER: triggerServer(index): value = " + value);
      // The value comparison goes through ValueManager, so the reselect check and
      // findIndexForValue both use the same equality rule.
      if (!m_reselectable && ValueManager.checkIfStringsAreEqual(m_value, value))
      {
         CLog.L.log(CLog.LL_INF, "TABBEDLINECONTAINER: no change of value - no further processing");
         return;
      }

      // m_value is updated before the server call so that the dirty information and later
      // applyComponentData passes see the new selection.
      m_value = value;
      CLog.L.log(CLog.LL_INF, "TABBEDLINECONTAINER: registering changed value + triggering select-event");
      registerDirtyInformation(getId(), m_value);

      getPage().callServerWhenPossible(this, getId() + ".action", "select", null);

      animateContentArea();
   }
   

   /**
    * Sends "tabclose(n)" with the tab position, for example "tabclose(2)", on id + ".action2". It
    * does not change m_value; removing or reselecting tabs is left to data that later comes back
    * from the server.
    */
   private void triggerServerClose(int index)
   {
      CLog.L.log(CLog.LL_INF, "TABBEDLINECONTAINER: triggerServerClose(index): index = " + index);

      getPage().callServerWhenPossible(this, getId() + ".action2", "tabclose(" + index + ")", null);
   }


   /**
    * Returns the position of m_value among the selection ids. If it is not there, or decoding
    * throws, m_value is read as a number. With ids "a,b,c" and value "c" the result is 2; with no
    * matching id and value "1" it is 1; a non-numeric value falls back to 0.
    */
   private int findIndexForValue()
   {
      try
      {
         String[] sids = ValueManager.decodeCSV(m_tabselectionids);
         int counter = 0;
         for (String sid : sids)
         {
            if (ValueManager.checkIfStringsAreEqual(sid, m_value))
            {
               return counter;
            }
            counter++;
         }
      }
      catch (Throwable e)
      {
         // silent ignore
      }
      return ValueManager.decodeInt(m_value, 0);
   }
   
   /**
    * The inverse of findIndexForValue. With ids "a,null,c", index 0 gives "a", while index 1 (null
    * entry) gives "1". Index 5 is out of range; the resulting exception is caught, so it gives
    * "5".
    */
   private String findValueForIndex(int index)
   {
      try
      {
         String[] sids = ValueManager.decodeCSV(m_tabselectionids);
         String result = sids[index];
         if (result == null || result.equals("null"))
         {
            // no selection id: the index itself is used as value
         }
         else
         {
            return result;
         }
      }
      catch (Throwable e)
      {
         // silent ignore
      }
      return ""+index;
   }

   private void animateContentArea()
   {
      // animation of the content area is switched off
   }

}
