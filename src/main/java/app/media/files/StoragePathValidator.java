package app.media.files;

import fi.k_2;

public final class StoragePathValidator {
  public static final StoragePathValidator INSTANCE = new StoragePathValidator();

  private StoragePathValidator() { }

  // True when the path is an entry directly under a storage volume's root.
  public static final boolean isDcimStylePath(String storagePath) {
    k_2.f(storagePath, "path");
    int countSlashes = 0;

    for(int index = 0; index < storagePath.length(); index++) {
      if (storagePath.charAt(index) == '/') {
        countSlashes++;
      }
    }

    // This branch expects one more slash, for the user-number segment. "/storage/emulated/0/DCIM"
    // has 4 and "/storage/x/DCIM" has 3. A trailing slash adds one and fails the test.
    if (ni.e_2.u(storagePath, "/storage/emulated/", false, 2, (Object)null)) {
      return countSlashes == 4;
    }
    return countSlashes == 3;
  }

}
