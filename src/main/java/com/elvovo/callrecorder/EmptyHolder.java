/*
 * Public class with only a no-argument constructor and no state.
 */
package com.elvovo.callrecorder;

public final class EmptyHolder {
    public EmptyHolder() {
        super();
    }
}
