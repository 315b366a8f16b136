package app.media.files;

import kotlin.jvm.internal.Intrinsics;

public final class StoragePathValidator {
  public static final StoragePathValidator INSTANCE = new StoragePathValidator();

  private StoragePathValidator() { }

  // True when the path is an entry directly under a storage volume's root.
  public static final boolean isDcimStylePath(String storagePath) {
    Intrinsics.checkNotNullParameter(storagePath, "path");
    int countSlashes = 0;

    for(int index = 0; index < storagePath.length(); index++) {
      if (storagePath.charAt(index) == '/') {
        countSlashes++;
      }
    }

    // This branch expects one more slash, for the user-number segment. "/storage/emulated/0/DCIM"
    // has 4 and "/storage/x/DCIM" has 3. A trailing slash adds one and fails the test.
    if (storagePath.startsWith("/storage/emulated/")) {
      return countSlashes == 4;
    }
    return countSlashes == 3;
  }

}
