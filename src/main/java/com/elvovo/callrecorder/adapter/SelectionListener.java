/*
 * Callback that receives true when a long press starts selection mode and false when
 * clearSelection ends it.
 */
package com.elvovo.callrecorder.adapter;

public interface SelectionListener {
     void onSelectionChanged(boolean selectionMode);
}
