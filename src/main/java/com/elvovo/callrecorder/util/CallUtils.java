/*
 * Static helpers for the recorder: contact lookups by phone number through ContactsContract,
 * contact photos turned into avatars through BitmapUtils, recording duration and file size text,
 * date and number formatting, file deletion, a shake animation and a sound-effect preference. The
 * photo helpers all go through getContactPhotoUri, which resolves the number to a contact id with
 * getContactId and appends the photo path. Several helpers catch exceptions and return a fallback
 * such as null, the input or an empty string. scheduleAlert is the only instance method and ties
 * in RecordNotifier and AlertLauncher.
 */
package com.elvovo.callrecorder.util;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.elvovo.callrecorder.R;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.Random;

public final class CallUtils {
   /**
    * Key of the sound-effect preference read by isSoundFxEnabled; it is a mutable static, so
    * changing it changes which preference is read.
    */
   public static String soundFxKey = "USE_SOUND_FX";

   // falls back to a random id when the number has no contact
   public static long getContactId(Context context, String number) {
      String encodedNumber = Uri.encode(number);
      long contactId = (new Random()).nextInt();
      Cursor cursor = context.getContentResolver().query(Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, encodedNumber), new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME, ContactsContract.PhoneLookup._ID}, null, null, null);

      // When several contacts match, each row overwrites the id, so the last row's id is returned.
      while(cursor.moveToNext()) {
         contactId = cursor.getLong(cursor.getColumnIndexOrThrow(ContactsContract.PhoneLookup._ID));
      }

      cursor.close();
      return contactId;
   }

   /**
    * Scales source to the size of the ic_avatar drawable and passes it to BitmapUtils.toAvatar
    * with that height; any exception, such as from a null source, yields null.
    */
   public static Bitmap makeAvatarBitmap(Context context, Bitmap source) {
      Bitmap placeholder = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_avatar);

      Bitmap avatar;
      try {
         Bitmap scaled = Bitmap.createScaledBitmap(source, placeholder.getWidth(), placeholder.getHeight(), false);
         avatar = BitmapUtils.toAvatar(scaled, placeholder.getHeight());
      } catch (Exception e) {
         avatar = null;
      }

      return avatar;
   }

   /**
    * Builds the contact URI for the number's id and appends display_photo for the full-size image
    * or photo for the thumbnail; returns null if the lookup throws.
    */
   private static Uri getContactPhotoUri(Context context, String number, boolean fullSize) {
      Uri uri = null;

      try {
         uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, getContactId(context, number));
         if (fullSize) {
            uri = Uri.withAppendedPath(uri, "display_photo");
         } else {
            uri = Uri.withAppendedPath(uri, "photo");
         }
      } catch (Exception e) {
         e.printStackTrace();
         uri = null;
      }

      return uri;
   }

   /**
    * Linear scan comparing each element with String.equals; every element must be a non-null
    * String or the cast or call throws, while a null value simply matches nothing.
    */
   public static Boolean containsString(String value, ArrayList list) {
      Iterator iterator = list.iterator();

      Boolean found;
      while(true) {
         if (!iterator.hasNext()) {
            found = false;
            break;
         }

         if (((String)iterator.next()).equals(value)) {
            found = true;
            break;
         }
      }

      return found;
   }

   public static String getDurationText(String path) {
      String text = "";

      MediaMetadataRetriever retriever = null;
      try {
         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
            retriever = new MediaMetadataRetriever();
            retriever.setDataSource(path);
            // The duration is in milliseconds.
            long seconds = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000L;
            // Example: 3725000 ms gives 3725 s, at least an hour, so it formats as 01:02:05; 125 s
            // formats as 02:05. Missing or non-numeric metadata throws and leaves the empty
            // string, as does an API level below 10.
            if (seconds >= 3600L) {
               text = String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600L, seconds / 60L % 60L, seconds % 60L);
               return text;
            }

            text = String.format(Locale.US, "%02d:%02d", seconds / 60L % 60L, seconds % 60L);
         }
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         try {
            // Released in finally so the retriever is freed on the early hour-format return and on
            // errors too.
            if (retriever != null) retriever.release();
         } catch (Exception e) {
            e.printStackTrace();
         }
      }

      return text;
   }

   public static void shakeView(Context context, View view) {
      view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.anim_shake));
   }

   public static boolean isSoundFxEnabled(Context context) {
      // Defaults to true when the preference has never been set.
      return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(soundFxKey, true);
   }

   /**
    * Loads the thumbnail, scales it to the ic_avatar size and makes an avatar as makeAvatarBitmap
    * does; any failure leaves null.
    */
   public static Bitmap loadContactAvatar(Context context, String number) {
      Bitmap avatar = null;
      Uri photoUri = getContactPhotoUri(context, number, false);
      if (photoUri != null) {
         Bitmap placeholder = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_avatar);

         try {
            avatar = BitmapUtils.toAvatar(Bitmap.createScaledBitmap(MediaStore.Images.Media.getBitmap(context.getContentResolver(), photoUri), placeholder.getWidth(), placeholder.getHeight(), false), placeholder.getHeight());
         } catch (Exception e) {
            ;
         }
      }

      return avatar;
   }

   public static String formatFileSize(String path) {
      // A missing file has length 0 and shows as "0 B".
      long size = (new File(path)).length();
      String text;
      if (size < 1024L) {
         text = new StringBuilder(String.valueOf(size)).append(" B").toString();
      } else {
         // index into " KMGTPE": 1 = kilo, 2 = mega, ...
         int unit = (63 - Long.numberOfLeadingZeros(size)) / 10;
         // 63 minus the leading zeros is the highest set bit. Example: 1536 has its top bit at 10,
         // so unit is 1 and 1536 / 1024 gives "1.5 KB"; 5000000 has its top bit at 22, so unit is
         // 2 and gives "4.8 MB".
         double scaled = (double)size / (1L << unit * 10);
         text = String.format(Locale.US, "%.1f %sB", scaled, " KMGTPE".charAt(unit));
      }

      return text;
   }

   public static Bitmap loadContactPhoto(Context context, String number) {
      Bitmap photo = null;
      Uri photoUri = getContactPhotoUri(context, number, false);
      if (photoUri != null) {
         try {
            photo = MediaStore.Images.Media.getBitmap(context.getContentResolver(), photoUri);
         } catch (Exception e) {
            e.printStackTrace();
         }
      }

      return photo;
   }

   /**
    * False both when the file is absent and when deletion fails.
    */
   public static boolean deleteFile(String path) {
      File file = new File(path);
      boolean deleted;
      if (file.exists()) {
         deleted = file.delete();
      } else {
         deleted = false;
      }

      return deleted;
   }

   /**
    * Uses the full-size display photo. The ic_avatar_play drawable is returned only when no URI
    * could be built; once a URI exists, a load failure returns null instead.
    */
   public static Bitmap loadPlayAvatar(Context context, String number) {
      Uri photoUri = getContactPhotoUri(context, number, true);
      Bitmap avatar = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_avatar_play);
      if (photoUri != null) {
         avatar = null;

         Bitmap photo;
         try {
            photo = MediaStore.Images.Media.getBitmap(context.getContentResolver(), photoUri);
         } catch (Exception e) {
            return avatar;
         }

         // Unlike the other avatar helpers, the photo is not scaled first and its own height is
         // passed.
         avatar = BitmapUtils.toAvatar(photo, photo.getHeight());
      }

      return avatar;
   }

   /**
    * Turns a "dd MM yyyy" string into "dd MMM yyyy" with the US month abbreviation; input that
    * does not parse is returned unchanged.
    */
   public static String formatDate(String date) {
      SimpleDateFormat format = new SimpleDateFormat("dd MM yyyy", Locale.US);

      Date parsed;
      try {
         parsed = format.parse(date);
         format.applyPattern("dd MMM yyyy");
         date = format.format(parsed);
      } catch (ParseException e) {
         e.printStackTrace();
      }

      return date;
   }

   public static String getContactName(Context context, String number) {
      try {
         ContentResolver resolver = context.getContentResolver();
         Uri lookupUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
         Cursor cursor = resolver.query(lookupUri, new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null);
         // Returns the first match's display name; with no match, a null cursor or any exception,
         // the number itself comes back.
         if (cursor != null) {
            if (cursor.moveToFirst()) {
               number = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
            }

            if (cursor != null) {
               if (!cursor.isClosed()) {
                  cursor.close();
               }
            }
         }
      } catch (Exception e) {
         ;
      }

      return number;
   }

   public static String removeSpaces(String number) {
      String trimmed = number.trim();

      // The first replaceAll result is discarded; the loop keeps replacing while a space remains,
      // so every space is removed after trimming. Example: " 12 34 " becomes "1234".
      for(trimmed.replaceAll(" ", ""); trimmed.indexOf(" ") != -1; trimmed = trimmed.replaceAll(" ", "")) {
         ;
      }

      return trimmed;
   }

   /**
    * Shows the failure notice, then opens the alert screen two seconds later on the main looper.
    */
   public final void scheduleAlert(Context context) {
      // Notification errors are only logged, so the alert is still posted.
      try {
         RecordNotifier.showFailureNotification(context);
      } catch (Exception e) {
         e.printStackTrace();
      }

      (new Handler(Looper.getMainLooper())).postDelayed(new AlertLauncher(this, context), 2000L);
   }
}
