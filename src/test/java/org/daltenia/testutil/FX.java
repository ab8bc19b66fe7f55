/*
 * Starts the JavaFX toolkit once per JVM and lets test code run on the FX application thread while
 * the calling thread waits for the result. call queues a Callable with runLater and blocks up to
 * 30 seconds, rethrowing what the callable threw; run and flush build on it. click and findLabel
 * work on nodes directly and belong on the FX thread themselves.
 */
package org.daltenia.testutil;

import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Label;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;

/**
 * Runs test code on the JavaFX application thread (toolkit started once per test JVM).
 */
public class FX
{
    /**
     * Read and set only inside the synchronized start, so concurrent first calls start the toolkit
     * once.
     */
    static boolean s_started = false;

    public static synchronized void start()
    {
        if (s_started)
            return;
        // Keeps the toolkit alive when a test hides its last window, since later tests still need
        // it.
        Platform.setImplicitExit(false);
        CompletableFuture<Void> started = new CompletableFuture<Void>();
        // Platform.startup fails if called twice, hence the flag; join waits until the toolkit has
        // run the startup runnable.
        Platform.startup(() -> started.complete(null));
        started.join();
        s_started = true;
    }

    /**
     * Waits at most 30 seconds, then a TimeoutException propagates; called on the FX thread itself
     * it would block the very queue it waits on and always time out.
     */
    public static <T> T call(Callable<T> callable) throws Exception
    {
        start();
        CompletableFuture<T> result = new CompletableFuture<T>();
        Platform.runLater(() ->
        {
            try
            {
                result.complete(callable.call());
            }
            catch (Throwable t)
            {
                // Catching Throwable also delivers errors such as AssertionError, instead of
                // leaving the future open until the timeout.
                result.completeExceptionally(t);
            }
        });
        try
        {
            return result.get(30, TimeUnit.SECONDS);
        }
        catch (java.util.concurrent.ExecutionException ee)
        {
            // Checked and runtime exceptions come back unwrapped; an Error is wrapped in a
            // RuntimeException.
            if (ee.getCause() instanceof Exception)
                throw (Exception) ee.getCause();
            throw new RuntimeException(ee.getCause());
        }
    }

    public static void run(Runnable runnable) throws Exception
    {
        call(() ->
        {
            runnable.run();
            return null;
        });
    }

    /** A single primary click on the node, as the user makes it. */
    public static void click(Node node)
    {
        // A MOUSE_CLICKED at (0, 0) with the primary button, click count 1, primary button down
        // and still since press, fired straight at the node without picking.
        node.fireEvent(new MouseEvent(MouseEvent.MOUSE_CLICKED, 0, 0, 0, 0, MouseButton.PRIMARY, 1,
                false, false, false, false, true, false, false, false, false, true, null));
    }

    /** The first label at or below the node that shows the text. */
    public static Label findLabel(Node node, String text)
    {
        // Depth-first in child order, checking the node before its children.
        if (node instanceof Label && text.equals(((Label) node).getText()))
            return (Label) node;
        Label result = null;
        if (node instanceof Parent)
            for (Node child : ((Parent) node).getChildrenUnmodifiable())
                result = result != null ? result : findLabel(child, text);
        return result;
    }

    /** Waits until the JavaFX thread has processed everything queued before this call. */
    public static void flush() throws Exception
    {
        // runLater runs in order, so an empty task finishing means everything queued earlier has
        // run.
        run(() -> {});
    }
}
