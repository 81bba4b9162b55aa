/*
 * Names a group of call records kept in a raw ArrayList; getRecords hands back the stored list
 * itself, so callers add to and read from it directly.
 */
package com.elvovo.callrecorder.model;

import java.io.Serializable;
import java.util.ArrayList;

public final class RecordGroup implements Serializable {
   private String groupName;
   private ArrayList records = new ArrayList();

   public final ArrayList getRecords() {
      return this.records;
   }

   public final void setGroupName(String groupName) {
      this.groupName = groupName;
   }

   public final String getGroupName() {
      return this.groupName;
   }
}
