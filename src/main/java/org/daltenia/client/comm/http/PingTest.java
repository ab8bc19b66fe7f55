/*
 * Command-line timing check that fetches a URL 100 times through DataTransfer, taking the URL from
 * the first argument or a built-in default. It prints each duration in milliseconds with the byte
 * count, and a failed attempt prints its stack trace and the loop goes on.
 */
package org.daltenia.client.comm.http;

public class PingTest {

    public static void main(String[] args) {

        String address = "http://localhost:8080/demos/eclntjsfserver/images/trafficlight_all.png";
        if (args.length > 0) {
            address = args[0];
        }

        StringBuffer log = new StringBuffer();

        for (int i = 0; i < 100; i++) {
            try {

                long start = System.currentTimeMillis();
                DataTransfer dt = new DataTransfer(null, null, null);
                dt.readBytesFromURL(address);
                long end = System.currentTimeMillis();
                long duration = end - start;
                byte[] result = dt.getResponseBytes();

                System.out.println("" + duration + "ms, " + result.length + " bytes");

            } catch (Throwable t) {
                t.printStackTrace();
            }
        }

    }

}
