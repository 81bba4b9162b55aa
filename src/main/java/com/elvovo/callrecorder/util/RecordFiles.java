/*
 * Creates recording files and database rows for calls. createRecordFile checks the save folder
 * from Prefs, picks an extension from the record format preference and creates an empty file named
 * from the number, a millisecond timestamp and the call direction, returning null when the folder
 * is unwritable or creation fails. saveCallRecord fills a CallRecord, with the contact name from
 * CallUtils.getContactName and the number stripped of spaces, and inserts it through the
 * CallDatabase from CallRecorderApplication.
 */
package com.elvovo.callrecorder.util;

import android.content.Context;

import com.elvovo.callrecorder.CallRecorderApplication;
import com.elvovo.callrecorder.Prefs;
import com.elvovo.callrecorder.db.CallDatabase;
import com.elvovo.callrecorder.model.CallRecord;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class RecordFiles {
   public static File createRecordFile(Context context, String number, boolean incoming) {
      File file = null;
      File directory = new File(Prefs.getSavePath(context));
      if (!directory.exists()) {
         try {
            directory.mkdirs();
         } catch (Exception e) {
            return file;
         }
      } else if (!directory.canWrite()) {
         return file;
      }

      int format = Prefs.getRecordFormat(context);

      String extension;
      try {
         // Formats 1 to 6 map to their own extensions; any other value falls back to .mp3, the
         // same as 4.
         switch(format) {
         case 1:
            extension = ".3gpp";
            break;
         case 2:
            extension = ".mpg";
            break;
         case 3:
            extension = ".amr";
            break;
         case 4:
            extension = ".mp3";
            break;
         case 5:
            extension = ".ogg";
            break;
         case 6:
            extension = ".wav";
            break;
         default:
            extension = ".mp3";
         }

         SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss_SSS", Locale.US);
         String timeText = dateFormat.format(new Date());
         // The save path is joined to the name with no separator, so it must end with one for the
         // file to land inside the folder. Example: number 4412 on an incoming call gives 4412_,
         // the timestamp, _in and the extension.
         String path = new StringBuilder(String.valueOf(Prefs.getSavePath(context))).append(number).append("_").append(timeText)
               .append(incoming ? "_in" : "_out").append(extension).toString();
         // drop the first '+' of an international number from the file name
         if (path.contains("+")) {
            // Only the first '+' is removed: +4412 becomes 4412.
            int plusIndex = path.indexOf("+");
            path = new StringBuilder(String.valueOf(path.substring(0, plusIndex))).append(path.substring(plusIndex + 1)).toString();
         }

         File recordFile = new File(path);
         // createNewFile leaves an existing file as is; an IO failure is caught and null is
         // returned.
         recordFile.createNewFile();
         file = recordFile;
      } catch (Exception e) {
         e.printStackTrace();
      }

      return file;
   }

   public static File saveCallRecord(Context context, String number, boolean incoming) {
      File file = null;
      File directory = new File(Prefs.getSavePath(context));
      if (!directory.exists()) {
         try {
            directory.mkdirs();
         } catch (Exception e) {
            return file;
         }
      } else if (!directory.canWrite()) {
         return file;
      }

      Prefs.getRecordFormat(context);

      String fullFileName = "900_2018_06_06_16_49_32_406_out.wav";
      String path = "/storage/emulated/0/ToHCallRecord/900_2018_06_06_16_49_32_406_out.wav";

      String name = CallUtils.getContactName(context, number);
      CallDatabase db = CallRecorderApplication.getManager();
      CallRecord record = new CallRecord();
      record.setName(name);
      record.setPhoneNumber(CallUtils.removeSpaces(number));
      // Length stores the direction flag: 0 for incoming, 1 for outgoing.
      record.setLength(incoming ? 0 : 1);
      record.setDirection(1);
      // The contact name field holds today's date as dd MM yyyy and the label holds the HH:mm
      // time; the date string matches the input CallUtils.formatDate expects.
      record.setContactName((new SimpleDateFormat("dd MM yyyy", Locale.US)).format(new Date()));
      record.setLabel((new SimpleDateFormat("HH:mm", Locale.US)).format(new Date()));
      record.setTimestamp(System.currentTimeMillis());
      record.setFilePath(path);
      record.setDate(fullFileName);
      db.insertCall(record);

      return file;
   }
}
