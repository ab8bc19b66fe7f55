/*
 * Supplies per-day calendar information (comment, selectability, background, warning flag) to the
 * date selection control, fetching it from the server one month at a time. getComment normalises
 * the requested day to midnight and looks it up in a buffer kept per calendar id. On a miss, it
 * requests the month as XML and fills the buffer through CalendarParser. clearBuffer drops all
 * cached months, and destroy also drops the buffer and owner references.
 */
package org.daltenia.fxclient.page;

import java.io.StringReader;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import javax.xml.parsers.SAXParser;

import org.daltenia.client.comm.http.DataTransfer;
import org.daltenia.client.util.log.CLog;
import org.daltenia.client.util.parse.SAXParserCreator;
import org.daltenia.client.util.valuemgmt.ValueManager;
import org.daltenia.fxclient.cccontrols.impl.CC_DateSelection;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class Page_ExtCalendar implements CC_DateSelection.IExtCalendarProvider {

	Page m_owner;
	
	/**
	 * Stores one entry per "day" element, keyed by its date attribute in milliseconds. A missing
	 * date becomes 0, and missing selectable or warningonselection flags default to true.
	 */
	class CalendarParser extends DefaultHandler {

		CalendarBuffer i_buffer;

		public CalendarParser(CalendarBuffer buffer) {
			i_buffer = buffer;
		}
		
		@Override
		public void startElement(String uri, String localName, String name, Attributes attributes)throws SAXException {
			if ("day".equals(name)) {
				long date = ValueManager.decodeLong(attributes.getValue("date"), 0L);
				String comment = attributes.getValue("comment");
				boolean selectable = ValueManager.decodeBoolean(attributes.getValue("selectable"), true);
				String background = attributes.getValue("background");
				boolean warningOnSelection = ValueManager.decodeBoolean(attributes.getValue("warningonselection"), true);
				i_buffer.put(date, new CC_DateSelection.ExtCalendarDayInfo(comment, selectable, background, warningOnSelection));
			}
		}
	}
	
	/**
	 * Maps day start in epoch milliseconds to that day's info. A key with a null value marks a day
	 * that was already requested but that the server did not describe.
	 */
	class CalendarBuffer extends HashMap<Long,CC_DateSelection.ExtCalendarDayInfo> {
		
	}
	
	Map<String,CalendarBuffer> m_buffer = new HashMap<String,CalendarBuffer>();

	public Page_ExtCalendar(Page owner)
	{
		m_owner = owner;
	}

	public void destroy() {
		m_buffer.clear();
		m_buffer = null;
		m_owner = null;
	}

	@Override
	public void clearBuffer() {
		m_buffer.clear();
	}
	
	@Override
	public CC_DateSelection.ExtCalendarDayInfo getComment(String calendarId, Date day, String timeZone) {
		// Midnight is computed in the given zone, or in the default zone when it is null, so every
		// call for the same day produces the same key.
		Calendar cal;
		if (timeZone == null) 
		{
			cal = Calendar.getInstance();
		}
		else
		{
			cal = Calendar.getInstance(TimeZone.getTimeZone(timeZone));
		}
		cal.setTime(day);
		cal.set(Calendar.MILLISECOND, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		day = cal.getTime();
		CalendarBuffer cb = getCalendarBuffer(calendarId);
		if (cb.containsKey(day.getTime()) == false)
		{
			try
			{
				// mark all days of the month as requested, then ask backend for information
				int currentMonth = cal.get(Calendar.MONTH);
				for (int i=1; i<=31; i++)
				{
					cal.set(Calendar.DATE, i);
					if (cal.get(Calendar.MONTH)!=currentMonth)
						break;
					else
						cb.put(cal.getTimeInMillis(), null);
				}
				
				// A null time zone is appended as the text "null" by string concatenation.
				String url = m_owner.getImageRootNS() + "/info.ccextcalendar" + 
						"?CALENDARID=" + URLEncoder.encode(calendarId, "UTF-8") + 
						"&DATE="  + day.getTime() +
						"&TIMEZONE="  + "" + timeZone;
				url = m_owner.convertWebappReferenceToURL(url);
				CLog.L.log(CLog.LL_INF, "Picking date information from server");
				DataTransfer dt = new DataTransfer(null, m_owner.getJSessionId(), m_owner.getCcSessionCheckId());
				dt.readXMLFromURL(url);

				String xml = dt.getResponse();
				
				SAXParser parser = SAXParserCreator.createSAXParser();
				InputSource is = new InputSource(new StringReader(xml));
				
				CalendarParser cp = new CalendarParser(cb);
				parser.parse(is, cp);
			} catch (Throwable t)
			{
				CLog.L.log(CLog.LL_ERR, "Error when picking extcalendar information from server", t);
			}
			
		}
		// Returns null for days the server gave no information about.
		return cb.get(day.getTime());
	}

	private CalendarBuffer getCalendarBuffer(String calendarId) {
		CalendarBuffer result = m_buffer.get(calendarId);
		if (result == null)
		{
			result = new CalendarBuffer();
			m_buffer.put(calendarId, result);
		}
		return result;
	}

}
