/*
 * Serializable value object for one recorded call: plain getters and setters over strings for
 * names, number, path, date, label, note and comment, ints for type, direction, status, length,
 * channels and duration, and a long timestamp. No setter checks or converts its input. Equality
 * and hashing look only at the file path, so two instances that point at the same recording count
 * as the same record in collections even when their other fields differ.
 */
package com.elvovo.callrecorder.model;

import android.text.TextUtils;
import android.util.Log;

import java.io.Serializable;

public final class CallRecord implements Serializable {
   private String date;
   private String label;
   private String name;
   private String phoneNumber;
   private String filePath;
   private String contactName;
   private String note;
   private String comment;
   private int type;
   private int direction;
   private int status;
   private int length;
   private int channels;
   private int duration;
   /**
    * Stored as given; RecordFiles.saveCallRecord fills it from System.currentTimeMillis().
    */
   private long timestamp;

   public final int getType() {
      return this.type;
   }

   public final void setType(int type) {
      this.type = type;
   }

   public final void setTimestamp(long timestamp) {
      this.timestamp = timestamp;
   }

   public final void setName(String name) {
      this.name = name;
   }

   public final String getName() {
      return this.name;
   }

   public final void setDuration(int duration) {
      this.duration = duration;
   }

   public final void setPhoneNumber(String phoneNumber) {
      this.phoneNumber = phoneNumber;
   }

   public final String getPhoneNumber() {
      return this.phoneNumber;
   }

   public final void setDirection(int direction) {
      this.direction = direction;
   }

   public final void setContactName(String contactName) {
      this.contactName = contactName;
   }

   public final int getDuration() {
      return this.duration;
   }

   public final void setStatus(int status) {
      this.status = status;
   }

   public final void setFilePath(String filePath) {
      this.filePath = filePath;
   }

   public final String getContactName() {
      return this.contactName;
   }

   public final void setChannels(int channels) {
      this.channels = channels;
   }

   public final void setDate(String date) {
      this.date = date;
   }

   public final String getFilePath() {
      return this.filePath;
   }

   public final void setLength(int length) {
      this.length = length;
   }

   public final void setLabel(String label) {
      this.label = label;
   }

   public final int getDirection() {
      return this.direction;
   }

   public final void setNote(String note) {
      this.note = note;
   }

   public final int getStatus() {
      return this.status;
   }

   public final void setComment(String comment) {
      this.comment = comment;
   }

   public final String getDate() {
      return this.date;
   }

   public final int getChannels() {
      return this.channels;
   }

   public final int getLength() {
      return this.length;
   }

   public final String getLabel() {
      return this.label;
   }

   public final long getTimestamp() {
      return this.timestamp;
   }

   public final String getNote() {
      return this.note;
   }

   public final String getComment() {
      return this.comment;
   }

   /**
    * Equal only when other is exactly CallRecord and the file paths match; TextUtils.equals counts
    * two null paths as equal, so two records without a path are equal. Each call writes a debug
    * log line.
    */
   @Override
   public final boolean equals(Object other) {
      Log.d("equals", "call");
      return other != null && other.getClass() == this.getClass() && TextUtils.equals(this.filePath, ((CallRecord)other).filePath);
   }

   /**
    * Matches equals: a null path hashes to 0, otherwise the path's own hash is used, so equal
    * records always share a hash code.
    */
   @Override
   public final int hashCode() {
      return filePath == null ? 0 : filePath.hashCode();
   }
}
