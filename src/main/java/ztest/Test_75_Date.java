package ztest;

import java.util.Date;

public class Test_75_Date {

    /**
     * @param args
     *            the command line arguments
     */
    public static void main(String[] args) {
	// The l suffix makes this a long literal of milliseconds since the epoch.
	Date d = new Date(1391842712940l);
	// Date.toString uses the default time zone, so the output differs by machine.
	System.out.println(d);
    }

}
