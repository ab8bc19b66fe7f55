package org.daltenia.fxclient.cccontrols.impl;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.Format;
import java.util.Calendar;
import java.util.Date;

import org.daltenia.client.resources.ClientLiterals;
import org.daltenia.client.resources.FormatRules;
import org.daltenia.client.util.log.CLog;
import org.daltenia.client.util.valuemgmt.FieldValueManager;
import org.daltenia.client.util.valuemgmt.ValueManager;
import org.daltenia.fxclient.controls.IImageLoader;

/**
 * Field that is capable of taking formats for various value types. This means that based upon the value settings in the
 * format, the value will be converted by this field from String representation into real language type and that the format
 * will be applied for the display of the value.
 */
public class CC_FormattedField
    extends CC_Field implements FieldValueManager.ISwingFXFormattedField, ICC_EditFormattedText, FormatRules.IConvertValueToString
{

  String m_format;
  String m_formatmask;
  String m_timezone;
  String m_dateformatrule;
  Format m_formatter;
  boolean m_avoidshortcutyy;

  static class ConversionException extends Exception
  {
  };

  /**
   * The advice paint is only added or removed by setWithformatadvice, not by this default.
   */
  boolean m_withformatadvice = true;

  /**
   * The last valid value of this field, used to reset the field after wrong input.
   */
  private String m_lastValidValue;

  boolean m_exacttime = false;

  String m_exacttimehhmmssmmm = null;

  String m_currentMessageText;

  /**
   * MIN and MAX mean no limit. Both bounds are compared inclusively with the date value in epoch
   * millis.
   */
  protected long m_fromdate = Long.MIN_VALUE;

  protected long m_todate = Long.MAX_VALUE;

  public CC_FormattedField(IImageLoader imageLoader)
  {
    super(imageLoader);
    init();
  }

  private void init()
  {
  }

  /**
   * The formatter is rebuilt on every call. While m_formatter is null, the conversions pass text
   * through unchanged.
   */
  public void setFormat(String format, String formatMask, String timeZone, String language, String country)
  {
    m_format = format;
    m_formatmask = formatMask;
    m_timezone = timeZone;
    m_language = language;
    m_country = country;
    m_formatter = ValueManager.findFormatter(m_format, m_formatmask, m_timezone, m_language, m_country);
  }

  public String getFormat()
  {
    return m_format;
  }

  public String getFormatmask()
  {
    return m_formatmask;
  }

  public String getTimezone()
  {
    return m_timezone;
  }

  public boolean getExacttime()
  {
    return m_exacttime;
  }

  public void setExacttime(boolean exacttime)
  {
    m_exacttime = exacttime;
  }

  public String getExacttimehhmmssmmm()
  {
    return m_exacttimehhmmssmmm;
  }

  public void setExacttimehhmmssmmm(String exacttimehhmmssmmm)
  {
    m_exacttimehhmmssmmm = exacttimehhmmssmmm;
  }

  public long getFromdate()
  {
    return m_fromdate;
  }

  public void setFromdate(long fromdate)
  {
    m_fromdate = fromdate;
  }

  public long getTodate()
  {
    return m_todate;
  }

  public void setTodate(long todate)
  {
    m_todate = todate;
  }

  public boolean isAvoidshortcutyy()
  {
    return m_avoidshortcutyy;
  }

  public void setAvoidshortcutyy(boolean avoidshortcutyy)
  {
    m_avoidshortcutyy = avoidshortcutyy;
  }

  /**
   * Needs setFormat first. With no format the advice paint is removed even when value is true.
   */
  public void setWithformatadvice(boolean value)
  {
    m_withformatadvice = value;
    if (m_withformatadvice && m_format != null)
    {
      String advice = FormatRules.getFormatAdviceBgpaint(m_format, m_formatmask, m_country, m_language, this);
      getBgpaint().addPostBgpaintCommand("formatadvice", advice);
    }
    else
    {
      getBgpaint().removePostBgpaintCommand("formatadvice");
    }
  }

  public boolean getWithformatadvice()
  {
    return m_withformatadvice;
  }

  public String getDateformatrule()
  {
    return m_dateformatrule;
  }

  public void setDateformatrule(String dateformatrule)
  {
    m_dateformatrule = dateformatrule;
  }

  /**
   * The value is the internal string form, for example a plain number or epoch millis for dates.
   * It is stored unformatted as the fallback before being formatted for display.
   */
  public void setValue(String value, boolean fromInside)
  {
    m_lastValidValue = value;
    super.setValue(convertValueToString(m_format, m_formatter, value), fromInside);
  }

  /**
   * Parses the displayed text back. Unparsable text yields the last valid value instead of an
   * error.
   */
  public String getValue()
  {
    return convertStringToValue(m_formatter, super.getValue(), m_lastValidValue);
  }

  /**
   * Overwritten implementation that ensures that no validation is happening
   */
  @Override
  protected void setTextExecute(String value)
  {
    getNode().setText(value);
  }

  @Override
  public String getText()
  {
    return getNode().getText();
  }

  public Format getTextFormat()
  {
    return m_formatter;
  }

  public Object getValueObject() throws Exception
  {
    // Throws ConversionException on text the formatter rejects. The input checks rely on this as
    // their parse test.
    return convertStringToObject(m_formatter, getNode().getText());
  }

  public void setValueObject(Object value)
  {
    setValue(convertObjectToValueString(m_format, m_formatter, value));
  }

  public void destroy()
  {
    super.destroy();
    m_clone(null);
    m_formatter = null;
  }

  /**
   * Input is processed before the superclass reacts to the change. Errors are only logged, and the
   * check clone is dropped either way.
   */
  protected void processChangeByUser(boolean byTimer)
  {
    try
    {
      processCurrentInput();
      super.processChangeByUser(byTimer);
    }
    catch (Throwable t)
    {
      CLog.L.log(CLog.LL_INF, "", t);
    }
    // the clone used for checks during input is released
    m_clone(null);
  }

  //====================================================================================================

  boolean m_justProcessingCurrentInput = false;

  /**
   * Re-entrancy guard: a call made while processing is running returns false at once. A Throwable
   * also yields false, and the flag is reset in every case.
   */
  public boolean processCurrentInput()
  {
    if (m_justProcessingCurrentInput)
    {
      return false;
    }
    m_justProcessingCurrentInput = true;
    boolean result = false;
    try
    {
      result = processCurrentInputExecute();
    }
    catch (Throwable e)
    {
    }
    m_justProcessingCurrentInput = false;
    return result;
  }

  protected void processFieldChecks()
  {
    processCurrentInputDuringInput();
  }

  /**
   * A second field with the same format that checks text while typing, without rewriting this
   * field's text.
   */
  CC_FormattedField mm_clone = null;
  boolean mm_isClone = false;

  private boolean m_isClone()
  {
    return mm_isClone;
  }

  private void m_clone(CC_FormattedField clone)
  {
    mm_clone = clone;
  }

  /**
   * Created lazily, and format settings are copied only at creation. Because the clone is dropped
   * after each processed change and on destroy, the next check uses current settings.
   */
  private CC_FormattedField m_clone()
  {
    if (mm_clone == null)
    {
      mm_clone = new CC_FormattedField(getImageLoader());
      // Marks the clone so that checks triggered on it return at once instead of building a clone
      // of their own.
      mm_clone.mm_isClone = true;
      mm_clone.setFormat(m_format, m_formatmask, m_timezone, m_language, m_country);
    }
    return mm_clone;
  }

  /**
   * Check while typing: it only switches the "format" error paint. There is no dialog and no
   * reset. Its steps follow the same order as processCurrentInputExecute.
   */
  private void processCurrentInputDuringInput()
  {
    // the clone itself is not checked
    if (m_isClone())
    {
      return;
    }

    // in any case this is removed and only set if an error occurs in the processing. The reason for this is the change of values
    // during input: otherwise this will lead to an error switch -> when user corrects this then the switch on should
    // not only be visible when user presses enter
    getBgpaint().removePostBgpaintCommand("format");

    // nothing to be checked for empty input
    if (getText() == null || getText().equals("") || getText().trim().equals(""))
    {
      return;
    }

    try
    {
      m_clone().setText(getText());

      // the formatting rules for dates are applied until they are finished
      boolean finished = false;
      // A rule pass may rewrite the text, so passes repeat until one reports it is done.
      while (!finished)
      {
        finished = FieldValueManager.processSpecialFormattingRulesForDates(m_clone(), m_format, m_formatmask, m_timezone,
            m_exacttime, m_exacttimehhmmssmmm, m_dateformatrule, m_country, m_language, m_avoidshortcutyy);
      }

      // without format the input value is set directly
      if (m_format == null || m_format.length() == 0)
      {
        m_clone().setValue(m_clone().getText());
      }

      // special checks for colors
      FieldValueManager.processSpecialChecksForColor(m_clone(), m_format, getTextWhenFocused());

      // processing of special format settings for numeric data
      FieldValueManager.processSpecialChecksForNumbers(m_clone(), m_format, m_formatmask, m_language, m_country);

      // check special rules for numbers like float/integer
      FieldValueManager.processSpecialValueRulesForNumbers(m_clone(), m_format, m_formatmask, m_language, m_country);

      // parsing the value fails on wrong input
      m_clone().getValueObject();

      // processing of additional settings for value date
      FieldValueManager.processSpecialValueRulesForDates(m_clone(), m_format, m_formatmask, m_currentMessageText,
          m_exacttimehhmmssmmm);
      processCurrentInputSpecialRules();
    }
    catch (Throwable t)
    {
      getBgpaint().addPostBgpaintCommand("format", "error()");
    }
  }

  protected void processCurrentInputSpecialRules()
  {
  }

  /**
   * Final processing of the input. On rejected input it shows a dialog, resets to the last valid
   * value, refocuses, and returns false.
   */
  private boolean processCurrentInputExecute()
  {
    setUserhintFormat(null);
    // ====================================================================================================
    // process the field including regexp
    // ====================================================================================================
    // in any case this is removed and only set if an error occurs in the processing. The reason for this is the change of values
    // during input: otherwise this will lead to an error switch -> when user corrects this then the switch on should
    // not only be visible when user presses enter
    getBgpaint().removePostBgpaintCommand("format");

    // empty input resets the value
    if (getText() == null || getText().equals("") || getText().trim().equals(""))
    {
      setValue(null);
    }
    else
    {
      String fieldText = getText();
      try
      {
        processRegex(fieldText, false);

        // the formatting rules for dates are applied until they are finished
        boolean finished = false;
        while (!finished)
        {
          finished = FieldValueManager.processSpecialFormattingRulesForDates(this, m_format, m_formatmask, m_timezone,
              m_exacttime, m_exacttimehhmmssmmm, m_dateformatrule, m_country, m_language, m_avoidshortcutyy);
        }

        // without format the input value is set directly
        if (m_format == null || m_format.length() == 0)
        {
          setValue(getText());
        }

        // special checks for colors
        FieldValueManager.processSpecialChecksForColor(this, m_format, getTextWhenFocused());

        // processing of special format settings for numeric data
        FieldValueManager.processSpecialChecksForNumbers(this, m_format, m_formatmask, m_language, m_country);

        // check special rules for numbers like float/integer
        FieldValueManager.processSpecialValueRulesForNumbers(this, m_format, m_formatmask, m_language, m_country);

        // parsing the value fails on wrong input
        getValueObject();

        // processing of additional settings for value date
        FieldValueManager.processSpecialValueRulesForDates(this, m_format, m_formatmask, m_currentMessageText, m_exacttimehhmmssmmm);
        processCurrentInputSpecialRules();

        // this is important: ONLY at the end of the fields' processing the last valid value can be set....
        m_lastValidValue = fieldText;
      }
      catch (Throwable pe)
      {
        CLog.L.log(CLog.LL_INF, "Opening OK Dialog (1)");
        getBgpaint().addPostBgpaintCommand("format", "error()");
        String messageString = ClientLiterals.getLit("valuenotaccepted");
        messageString = messageString.replace("$value$", fieldText);
        if (m_format != null)
        {
          messageString = messageString.replace("$regex$", m_format);
        }
        else
        {
          messageString = messageString.replace("$regex$", "");
        }
        // The message is shown before the text is reset, and focus returns to the field so the
        // user can correct it.
        CC_OKDialog.showInFXThread(getNode().getScene().getWindow(), messageString, getImageLoader(), true, this);
        resetWrongInput(m_lastValidValue);
        requestFocus();
        return false;
      }
    }

    String nowContent = null;
    try
    {
      nowContent = createStringFromValue(getValueObject());
    }
    catch (Throwable e)
    {
    }
    // Compared in createStringFromValue form, so a date is compared as epoch millis with the text
    // held when the field gained focus.
    if (nowContent.equals(getTextWhenFocused()) || (getTextWhenFocused() == null && nowContent.equals("")))
    {
      return true; // no reaction
    }

    if ("bigdecimal".equals(m_format))
    {
      if ("".equals(nowContent))
      {
        setValue(null);
      }
      else
      {
        try
        {
          BigDecimal bd = new BigDecimal(nowContent);
          bd = FieldValueManager.rightScale(bd, m_formatmask);
          // Compared as float, so 1.5 and 1.50 count as equal and the typed text is kept.
          if (bd.floatValue() != ((Number) getValueObject()).floatValue())
          {
            setValueObject(bd);
            setCaretPosition(getText().length());
          }
        }
        catch (Throwable e)
        {
        }
      }
    }
    if ("date".equals(m_format) || "datetime".equals(m_format) || "time".equals(m_format))
    {
      if ("".equals(nowContent))
      {
        setValue(null);
      }
      else
      {
        // if we have exact time switch then the value needs to be filled with seconds / minutes / hours remaining information
        try
        {
          if (m_exacttime)
          {
            Date date = (Date) getValueObject();
            date = FieldValueManager.buildExactTime(date, m_timezone, m_format, m_formatmask, m_exacttimehhmmssmmm);
            setValueObject(date);
          }
        }
        catch (Throwable t)
        {
        }

        // check from/to settings during input
        try
        {
          long fieldValue = ((Date) getValueObject()).getTime();
          // A date outside the range reverts to the text held when the field gained focus, not to
          // m_lastValidValue.
          if (fieldValue < m_fromdate || fieldValue > m_todate)
          {
            // before leaving method, get text and reset it to old value
            String textWhenFocused = getTextWhenFocused();
            CLog.L.log(CLog.LL_INF, "Opening OK Dialog (2)");
            CC_OKDialog.showInFXThread(getNode().getScene().getWindow(), ClientLiterals.getLit("calendar_daywithrangeerror"),
                getImageLoader(), true, this);
            resetWrongInput(textWhenFocused);
            return false;
          }
        }
        catch (Throwable e)
        {
        }
      }
    }
    // This round trip through parse and format normalizes the displayed text.
    String currentValue = getValue();
    setValue(currentValue);
    return true;
  }

  /**
   * Null gives "". date, time and datetime give epoch millis. datestr gives "yyyy-MM-dd 00:00:00"
   * in the field's time zone. Other values use toString.
   */
  private String createStringFromValue(Object o)
  {
    if (o == null)
    {
      return "";
    }
    if (m_format != null && m_format.length() != 0)
    {
      if (m_format.equals("date"))
      {
        return ((Date) o).getTime() + "";
      }
      if (m_format.equals("datestr"))
      {
        Calendar cal = ValueManager.getCalendar(m_timezone);
        cal.setTime((Date) o);

        // Zero padding keeps the last four digits, so year 987 becomes "0987".
        String year = "0000" + cal.get(Calendar.YEAR);
        year = year.substring(year.length() - 4);

        // Calendar.MONTH is zero-based, so January, index 0, becomes "01".
        String month = "00" + (cal.get(Calendar.MONTH) + 1);
        month = month.substring(month.length() - 2);

        String day = "00" + cal.get(Calendar.DAY_OF_MONTH);
        day = day.substring(day.length() - 2);

        return year + "-" + month + "-" + day + " 00:00:00";
      }
      if (m_format.equals("time"))
      {
        return ((Date) o).getTime() + "";
      }
      if (m_format.equals("datetime"))
      {
        return ((Date) o).getTime() + "";
      }
      return o.toString();
    }
    else
    {
      return o.toString();
    }
  }

  /**
   * float, double and bigdecimal get a numeric touch field with true as the last argument. int,
   * long, biginteger, date and time get one with false. Other formats use the superclass field.
   */
  protected CC_TouchFieldGeneric createTouchField()
  {
    CC_TouchFieldGeneric tfg = null;
    if (m_format == null)
    {
      return super.createTouchField();
    }
    else if (m_format.equals("float") || m_format.equals("double") || m_format.equals("bigdecimal"))
    {
      tfg = new CC_TouchFieldNumeric(getImageLoader(), "touch screen dialog", true, getTouchLayoutURL(), false, m_restrictToKeys,
          true);
    }
    else if (m_format.equals("int") || m_format.equals("long") || m_format.equals("biginteger") || m_format.equals("date")
        || m_format.equals("time"))
    {
      tfg = new CC_TouchFieldNumeric(getImageLoader(), "touch screen dialog", true, getTouchLayoutURL(), false, m_restrictToKeys,
          false);
    }
    else
    {
      return super.createTouchField();
    }
    if (m_touchlayout != null)
    {
      tfg.displayLayout(m_touchlayout);
    }
    return tfg;
  }

  /**
   * Integer formats map to "numericint" and decimal formats to "numeric". Anything else is decided
   * by the superclass.
   */
  @Override
  protected String findTouchLayout()
  {
    if ("short".equals(m_format))
    {
      return "numericint";
    }
    if ("int".equals(m_format))
    {
      return "numericint";
    }
    if ("long".equals(m_format))
    {
      return "numericint";
    }
    if ("biginteger".equals(m_format))
    {
      return "numericint";
    }
    if ("float".equals(m_format))
    {
      return "numeric";
    }
    if ("double".equals(m_format))
    {
      return "numeric";
    }
    if ("bigdecimal".equals(m_format))
    {
      return "numeric";
    }

    return super.findTouchLayout();
  }

  //====================================================================================================
  // conversion methods (Value <-> String <-> Object)
  //====================================================================================================

  public Object convertStringToObject(Format formatter, String text) throws ConversionException
  {
    // Null or empty text gives null, and without a formatter the text is returned as is. A parse
    // failure is logged and rethrown as ConversionException.
    if (text == null)
    {
      return null;
    }
    if (text.length() == 0)
    {
      return null;
    }
    if (formatter == null)
    {
      return text;
    }
    try
    {
      Object o = formatter.parseObject(text);
      // special handling of exact time
      if (o instanceof Date && m_exacttime)
      {
        String exacttimehhmmssmmm = m_exacttimehhmmssmmm;
        // without explicit exact time, midnight is used
        if (exacttimehhmmssmmm == null)
        {
          exacttimehhmmssmmm = "000000000";
        }
        o = FieldValueManager.buildExactTime((Date) o, m_timezone, m_format, m_formatmask, exacttimehhmmssmmm);
      }
      return o;
    }
    catch (Throwable t)
    {
      CLog.L.log(CLog.LL_INF, "Could not parse String: " + text + "/" + formatter.getClass().getName());
      throw new ConversionException();
    }
  }

  /**
   * Dates become epoch millis strings. On any conversion error, textInCaseOfError is returned.
   */
  public String convertStringToValue(Format formatter, String text, String textInCaseOfError)
  {
    if (text == null)
    {
      return null;
    }
    if (text.length() == 0)
    {
      return null;
    }
    try
    {
      Object o = convertStringToObject(formatter, text);
      if (o instanceof Date)
      {
        o = ((Date) o).getTime();
      }
      return o.toString();
    }
    catch (Throwable t)
    {
      return textInCaseOfError;
    }
  }

  public String convertValueToString(String value)
  {
    return convertValueToString(m_format, m_formatter, value);
  }

  /**
   * Turns the internal value into display text. Unknown formats and a null formatter return the
   * value unchanged.
   */
  public static String convertValueToString(String format, Format formatter, String value)
  {
    if (value == null)
    {
      return null;
    }

    if (formatter == null)
    {
      return value;
    }

    if ("float".equals(format) || "double".equals(format) || "bigdecimal".equals(format))
    {
      // Numbers are parsed as BigDecimal or BigInteger, so large values keep full precision.
      // Unparsable numbers are logged and returned unchanged.
      return convertFloatValueToString(formatter, value);
    }

    if ("int".equals(format) || "long".equals(format) || "short".equals(format) || "biginteger".equals(format))
    {
      return convertIntValueToString(formatter, value);
    }

    if ("date".equals(format) || "datetime".equals(format) || "time".equals(format))
    {
      return convertDateValueToString(formatter, value);
    }

    return value;

  }

  public static String convertObjectToValueString(String format, Format formatter, Object value)
  {
    if (value == null)
    {
      return null;
    }
    if (formatter == null)
    {
      return value.toString();
    }
    if (value instanceof Date)
    {
      // Dates become epoch millis, matching what convertDateValueToString expects. Without a
      // formatter this step is skipped and toString is used.
      value = ((Date) value).getTime();
    }
    return value.toString();
  }

  private static String convertFloatValueToString(Format formatter, String value)
  {
    try
    {
      BigDecimal d = new BigDecimal(value);
      return formatter.format(d);
    }
    catch (Throwable t)
    {
      CLog.L.log(CLog.LL_WAR, "Problems when converting value: " + value + " to " + formatter.toString());
      return value;
    }
  }

  private static String convertIntValueToString(Format formatter, String value)
  {
    try
    {
      BigInteger d = new BigInteger(value);
      return formatter.format(d);
    }
    catch (Throwable t)
    {
      CLog.L.log(CLog.LL_WAR, "Problems when converting value: " + value + " to " + formatter.toString());
      return value;
    }
  }

  private static String convertDateValueToString(Format formatter, String value)
  {
    try
    {
      // The value must be epoch millis as a decimal string. Anything else gives null rather than
      // the raw value.
      Long l = new Long(value);
      return formatter.format(new Date(l.longValue()));
    }
    catch (Throwable t)
    {
      return null;
    }
  }

  //====================================================================================================
  // resizing rules
  //====================================================================================================
  public void setBounds(int left, int top, int width, int height)
  {
    super.setBounds(left, top, width, height);
  }

}
