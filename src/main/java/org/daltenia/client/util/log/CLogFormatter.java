package org.daltenia.client.util.log;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.util.Calendar;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;

/**
 * A simple formatter for the cc logs
 */
public class CLogFormatter extends Formatter
{

	/**
	 * calendar reused for formatting the time stamp
	 */
	Calendar cal = Calendar.getInstance();

	//------------------------------------------------------------------------
	//
	//	All public access
	//
	//------------------------------------------------------------------------
	/**
	 * formatting of the log record delivered into a string
	 * 
	 * @param r_record
	 * @return
	 */
	@Override
	public String format(LogRecord r_record)
	{
		// The shared Calendar is reset for each record, so one formatter instance must not format
		// records from several threads at once.
		StringBuffer result = new StringBuffer();
		// time stamp
		cal.setTimeInMillis(r_record.getMillis());
		// log the calendar (date and time)
		result.append(cal.get(Calendar.YEAR));
		result.append(":");
		// Calendar months start at 0, hence the +1. The year is written unpadded.
		result.append(fv((cal.get(Calendar.MONTH) + 1) + "", 2));
		result.append(":");
		result.append(fv(cal.get(Calendar.DAY_OF_MONTH) + "", 2));
		result.append(" ");
		result.append(fv(cal.get(Calendar.HOUR_OF_DAY) + "", 2));
		result.append(":");
		result.append(fv(cal.get(Calendar.MINUTE) + "", 2));
		result.append(":");
		result.append(fv(cal.get(Calendar.SECOND) + "", 2));
		result.append(":");
		result.append(fv(cal.get(Calendar.MILLISECOND) + "", 3));
		// append thread id, level, message and source
		result.append(" | ");
		result.append(fs(r_record.getThreadID() + "", 6));
		result.append(" | ");
		result.append(fs(r_record.getLevel() + "", 8));
		result.append(" | ");
		// The raw message is written; "{0}"-style parameters are not filled in.
		result.append(r_record.getMessage());
		result.append(" .......... ");
		result.append(r_record.getSourceClassName());
		result.append(">");
		result.append(r_record.getSourceMethodName());
		result.append("\n");
		// The stack trace follows the record line, below a separator line.
		if (r_record.getThrown() != null)
		{
			// if throwable is available: dump stack trace
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			PrintWriter pw = new PrintWriter(baos);
			r_record.getThrown().printStackTrace(pw);
			pw.flush();
			result.append(".......... Stacktrace Info ..........\n");
			result.append(baos.toString());
		}
		return result.toString();
	}

	//------------------------------------------------------------------------
	//
	//	Internal utils
	//
	//------------------------------------------------------------------------
	/**
	 * Left-pads a numeric string with zeros to the desired length (quick and dirty)
	 * 
	 * @param r_value
	 * @param r_length
	 *            desired length
	 * @return
	 */
	private String fv(String r_value, int r_length)
	{
		// Pads with three zeros at most, which is enough for values up to three digits shorter
		// than r_length; longer values keep their rightmost digits. For example, "7" with length 2
		// becomes "0007", then "07".
		if (r_value.length() < r_length)
		{
			r_value = "000" + r_value;
		}
		return r_value.substring(r_value.length() - r_length);
	}

	/**
	 * Right-pads a string with blanks and cuts it to the desired length (quick and dirty)
	 * 
	 * @param r_value
	 * @param r_length
	 *            desired length
	 * @return
	 */
	private String fs(String r_value, int r_length)
	{
		// Pads with ten blanks, enough for lengths up to 10, and longer values are cut, so a
		// thread id above six digits loses its tail. "INFO" with length 8 becomes "INFO    ".
		if (r_value.length() < r_length)
		{
			r_value = r_value + "          ";
		}
		return r_value.substring(0, r_length);
	}

}
