// Stand-in for the adjoe SDK, which no registry serves. The app runs in one process here, its own.
package io.adjoe.sdk;

public class Adjoe {
    public static boolean isAdjoeProcess() {
        return false;
    }
}
