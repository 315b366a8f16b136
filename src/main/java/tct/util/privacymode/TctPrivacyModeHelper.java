/*
 * Front end to a system privacy mode. Its switches and passwords live in Settings.System, and the
 * list of private apps is kept in a content provider. Files are marked private by calling FileLock
 * on each path and flagging the matching MediaStore rows. Each mode switch goes to a new
 * TctPrivacyModeHelperImpl, and both enterPrivacyMode overloads start nothing unless
 * privacy_mode_on is 1. An instance holds only the context given to createHelper.
 */
package tct.util.privacymode;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.hardware.FileLock;
import android.hardware.FlOperationResult;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;

import java.util.ArrayList;

public class TctPrivacyModeHelper
{
  private static final Uri EXTERNAL_FILES_URI = MediaStore.Files.getContentUri("external");
  private static final Uri PRIVATE_APPS_URI = Uri.parse("content://com.ralsalia.privacymode.provider/privacy_apps");
  private Context context;

  private TctPrivacyModeHelper(Context context)
  {
    this.context = context;
  }

  public static TctPrivacyModeHelper createHelper(Context context)
  {
    return new TctPrivacyModeHelper(context);
  }

  public void enterPrivacyMode(boolean enter, OnResultListener listener)
  {
    // When the feature is off, the listener is never called, so a caller cannot wait on it for an
    // outcome.
    if (!isPrivacyModeEnable())
      return;
    new TctPrivacyModeHelperImpl(this.context).enterPrivacyMode(enter, listener);
  }

  public ArrayList<String> getAllPrivateApp()
  {
    ArrayList<String> packages = new ArrayList<String>();
    // Column 0 is package_name, the only column projected; a null cursor gives an empty list.
    Cursor cursor = this.context.getContentResolver().query(PRIVATE_APPS_URI, new String[] { "package_name" }, null, null, null);
    if (cursor != null)
    {
      try
      {
        while (cursor.moveToNext())
          packages.add(cursor.getString(0));
      }
      finally
      {
        cursor.close();
      }
    }
    return packages;
  }

  public String getNormalPassword()
  {
    return Settings.System.getString(this.context.getContentResolver(), "normal_mode_password");
  }

  public String getPrivacyPassword()
  {
    if (isPrivacyModeEnable())
      return Settings.System.getString(this.context.getContentResolver(), "privacy_mode_password");
    // Returns an empty string instead of the stored password while the feature is off.
    return "";
  }

  public long getSwitchToNormalModeTimestamp()
  {
    // Reads 0 when the setting was never written.
    return Settings.System.getLong(this.context.getContentResolver(), "switch_to_normal_mode_timestamp", 0L);
  }

  public boolean isInPrivacyMode()
  {
    // current_phone_mode 1 means privacy mode; a missing setting or any other value reads as
    // normal mode.
    return Settings.System.getInt(this.context.getContentResolver(), "current_phone_mode", 0) == 1;
  }

  public boolean isPrivacyModeEnable()
  {
    return Settings.System.getInt(this.context.getContentResolver(), "privacy_mode_on", 0) == 1;
  }

  public boolean isPrivateApp(String packageName)
  {
    Cursor cursor = this.context.getContentResolver().query(PRIVATE_APPS_URI, null, "package_name=?", new String[] { packageName }, null);
    boolean isPrivate = false;
    if (cursor != null)
    {
      try
      {
        // Any matching row counts as private; a null cursor leaves the result false.
        isPrivate = cursor.getCount() > 0;
      }
      finally
      {
        cursor.close();
      }
    }
    return isPrivate;
  }

  public boolean isPrivateFile(String packageName, String path)
  {
    FlOperationResult result = new FileLock().checkFileState(path);
    // A null result from checkFileState reads as not private.
    return result != null ? result.isFileLocked() : false;
  }

  public void saveNormalPassword(String password)
  {
    Settings.System.putString(this.context.getContentResolver(), "normal_mode_password", password);
  }

  public void setAppPrivateFlag(String packageName, boolean isPrivate)
  {
    ContentResolver resolver = this.context.getContentResolver();
    // Marking private inserts a row, and clearing deletes every row with that package name.
    if (isPrivate)
    {
      ContentValues values = new ContentValues(1);
      values.put("package_name", packageName);
      resolver.insert(PRIVATE_APPS_URI, values);
      return;
    }
    resolver.delete(PRIVATE_APPS_URI, "package_name=?", new String[] { packageName });
  }

  public void setFilePrivateFlag(String packageName, ArrayList<String> paths, boolean isPrivate)
  {
    // An empty list returns before any FileLock call or update.
    if (paths.size() < 1)
      return;
    // Stays true until one path's FileLock call succeeds, and later doubles as the test for "no
    // path changed".
    boolean first = true;
    ArrayList<String> done = new ArrayList<String>();
    FileLock fileLock = new FileLock();
    ContentResolver resolver = this.context.getContentResolver();
    ContentValues values = new ContentValues(1);
    values.put("tct_is_private", Integer.valueOf(isPrivate ? 1 : 0));
    StringBuilder builder = new StringBuilder("_data IN (");
    for (int k = 0; k < paths.size(); k++)
    {
      String path = paths.get(k);
      try
      {
        if (isPrivate)
          fileLock.lockFile(path);
        else
          fileLock.unLockFile(path);
      }
      catch (Exception e)
      {
        Log.i("ccxccx", "hide/show file = " + path + ", isPrivate = " + isPrivate + ", " + e);
        // A path whose FileLock call throws is left out of both the selection and the rollback
        // list.
        continue;
      }
      done.add(path);
      if (first)
        first = false;
      else
        builder.append(',');
      // quote and escape the path so it cannot alter the selection
      builder.append(DatabaseUtils.sqlEscapeString(path));
    }
    // Every FileLock call failed, so there are no rows to update.
    if (first)
      return;
    String selection = builder.append(')').toString();
    try
    {
      // Sets tct_is_private to 1 or 0 on each external MediaStore row whose _data equals a changed
      // path.
      resolver.update(EXTERNAL_FILES_URI, values, selection, null);
    }
    catch (Exception e)
    {
      Log.i("ccxccx", "setFilePrivateFlag packageName = " + packageName + ", isPrivate = " + isPrivate + ", " + e);
      // When the update throws, every changed path gets the opposite FileLock call, so the locks
      // match the unchanged flag; failures during this restore are only logged.
      for (String path : done)
      {
        try
        {
          if (isPrivate)
            fileLock.unLockFile(path);
          else
            fileLock.lockFile(path);
        }
        catch (Exception ex)
        {
          Log.i("ccxccx", "restore file = " + path + ", isPrivate = " + !isPrivate + ", " + ex);
        }
      }
    }
  }

  public void setPrivacyPassword(String password)
  {
    Settings.System.putString(this.context.getContentResolver(), "privacy_mode_password", password);
  }

  public boolean shouldHidePrivateContents()
  {
    // True only while the feature is on and the phone is in normal mode.
    return (isPrivacyModeEnable()) && (!isInPrivacyMode());
  }

  public boolean enterPrivacyMode(boolean enter)
  {
    if (!isPrivacyModeEnable())
      return false;
    // True means only that the request was started; the service's result is never reported to this
    // caller.
    new TctPrivacyModeHelperImpl(this.context).enterPrivacyMode(enter, null);
    return true;
  }

  /**
   * Receives the int the service reports, or 1 when TctPrivacyModeHelperImpl's remote call fails.
   */
  public interface OnResultListener
  {
    void onResult(int result);
  }
}
