/*
 * Prints Integer.MIN_VALUE, which is -2147483648, to standard output.
 */
package ztest;

public class IntMinOut {

    public static void main(String[] args) {
        System.out.println(Integer.MIN_VALUE);
    }

}
