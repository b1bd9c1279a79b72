/*
 * Runs safeRun and swallows any Exception it throws, while Errors still propagate to the caller.
 */
package de.melvafen.pollenflug.util;

public abstract class SafeRunnable implements Runnable {

    @Override
    public void run() {
        try {
            safeRun();
        } catch (Exception e) {
            // exceptions are ignored
        }
    }

    public abstract void safeRun();
}
