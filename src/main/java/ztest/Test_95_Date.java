/*
 * Prints the current time in milliseconds since the Unix epoch.
 */
package ztest;

public class Test_95_Date {

    public static void main(String[] args) {
        System.out.println(System.currentTimeMillis());
    }
}
