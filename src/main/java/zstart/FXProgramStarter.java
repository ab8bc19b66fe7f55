/*
 * Passes control to the main method of the class named by the first argument, forwarding the
 * remaining arguments.
 */
package zstart;

import java.util.Arrays;

/**
 * Starts a program whose main class extends javafx.application.Application while JavaFX is on the
 * classpath, where the java launcher refuses such a class. Arguments: the class name, then the
 * program's own arguments. Example: zstart.FXProgramStarter ztest.Test_01
 */
public class FXProgramStarter {

    public static void main(String[] args) throws Exception {
        // args[0] must name a class with a public static main(String[]). The cast to Object passes
        // the copied array as one argument instead of spreading it as varargs.
        Class.forName(args[0]).getMethod("main", String[].class)
                .invoke(null, (Object) Arrays.copyOfRange(args, 1, args.length));
    }

}
