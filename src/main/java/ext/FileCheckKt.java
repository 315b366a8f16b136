/*
 * Decides whether a cached ImageClearItem still matches a file. Each check compares the stored
 * modify time and path with the current ones and treats a null item as changed. The check flag
 * also requires certain analysis fields to be set. Paths are compared with Intrinsics.areEqual, so
 * two null paths match.
 */
package ext;

import kotlin.jvm.internal.Intrinsics;

import imageclear.data.ImageClearItem;

public final class FileCheckKt {
  public static final boolean isPathChanged(ImageClearItem data, long modifyTime, String filePath) {
    if (data == null) {
      return true;
    }
    return !(data.getModifyTime() == modifyTime && Intrinsics.areEqual(filePath, data.getFilePath()));
  }

  public static final boolean isPlayChanged(ImageClearItem data, long modifyTime, String filePath, boolean check) {
    if (data == null) {
      return true;
    }
    // Example: same time and path with check true and blur -1 returns true; with check false the
    // blur is not looked at.
    return !(
        data.getModifyTime() == modifyTime &&
        Intrinsics.areEqual(filePath, data.getFilePath()) &&
        (!check || data.getBlur() != -1)
    );
  }

  public static final boolean isFullyChanged(ImageClearItem data, long modifyTime, String filePath, boolean check) {
    if (data == null) {
      return true;
    }
    // Requires both simIndex and score to differ from -1, whereas isDurationChanged accepts either
    // bright or dark.
    return !(
        data.getModifyTime() == modifyTime &&
        Intrinsics.areEqual(filePath, data.getFilePath()) &&
        (!check ||
         (
           data.getSimIndex() != -1 &&
           data.getScore() != -1
         )
        )
    );
  }


  public static final boolean isDurationChanged(ImageClearItem data, long modifyTime, String filePath, boolean check) {
    if (data == null) {
      return true;
    }
    return !(
        data.getModifyTime() == modifyTime &&
        Intrinsics.areEqual(filePath, data.getFilePath()) &&
        (!check ||
         (
           data.getBright() != -1 ||
           data.getDark() != -1
         )
        )
    );
  }


  public static final boolean isFormatChanged(ImageClearItem data, long modifyTime, String filePath, boolean check) {
    if (data == null) {
      return true;
    }
    // Only a hasSimVector of exactly 1 passes; any other value counts as changed.
    return !(
        data.getModifyTime() == modifyTime &&
        Intrinsics.areEqual(filePath, data.getFilePath()) &&
        (!check ||
         data.getHasSimVector() == 1
        )
    );
  }

  public static final boolean isSame(ImageClearItem data, long modifyTime, String filePath) {
    if (data == null) {
      // Unlike the other checks, a null item is reported as not the same.
      return false;
    }
    return (
        data.getModifyTime() == modifyTime &&
        Intrinsics.areEqual(filePath, data.getFilePath())
    );
  }
}
