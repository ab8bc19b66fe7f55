/*
 * Declares an empty class with no fields, methods or main entry point.
 */
package ztest;

public class Test_79_MannnyFields {

}
