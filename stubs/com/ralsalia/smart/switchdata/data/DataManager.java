/*
 * Backups run prepareBackup, which empties and recreates the backup folder under the cache, then
 * createBackupFile and cleanup. Restores run prepareRestore, write received files through
 * getRestorePath, which keeps only the file name, then parseDataFile and restoreAppData, which
 * both read app_data.zip from the restore folder, then finishRestore. CipherConfig is read again
 * for each stream, so the same key and IV must be set, or both left unset, for the backup and the
 * restore. Zip entries whose canonical path falls outside the data folder are skipped.
 */
package com.ralsalia.smart.switchdata.data;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Base64;

import androidx.core.content.ContextCompat;

import com.ralsalia.smart.switchdata.util.CipherConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the data-switch SDK's data manager (the SDK isn't served): backs up the app's
 * preferences, databases and files into one zip (AES-encrypted when the cloning app gave a key),
 * and restores such a zip, written by the cloning app, into the app's data folder.
 */
public final class DataManager {
    private static final String[] FOLDERS = {"shared_prefs", "databases", "files"};
    private static final String ARCHIVE = "app_data.zip";
    private final Context context;
    private final File backupDir;
    private final File restoreDir;

    public DataManager(Context context) {
        this.context = context;
        File root = new File(context.getCacheDir(), "switchdata");
        backupDir = new File(root, "backup");
        restoreDir = new File(root, "restore");
    }

    public void prepareBackup() {
        delete(backupDir);
        backupDir.mkdirs();
    }

    /** Zips the app's data folders; returns the zip's path. */
    public String createBackupFile() throws IOException, GeneralSecurityException {
        File zip = new File(backupDir, ARCHIVE);
        File dataDir = context.getDataDir();
        try (ZipOutputStream out = new ZipOutputStream(encrypting(new FileOutputStream(zip)))) {
            for (String folder : FOLDERS) add(out, new File(dataDir, folder), folder);
        }
        return zip.getAbsolutePath();
    }

    /** Files sent beside the zip: none, everything is in it. */
    public ArrayList<String> getBackupFiles() {
        return new ArrayList<>();
    }

    public void cleanup() {
        delete(backupDir);
    }

    public void prepareRestore() {
        restoreDir.mkdirs();
    }

    /** Where a file that the cloning app sends is written. */
    public String getRestorePath(String filePath) {
        return new File(restoreDir, new File(filePath).getName()).getAbsolutePath();
    }

    /** True when a received zip can be read through and holds an entry (a wrong key leaves none readable). */
    public boolean parseDataFile() throws IOException, GeneralSecurityException {
        File zip = new File(restoreDir, ARCHIVE);
        if (!zip.isFile()) return false;
        boolean read = false;
        try (ZipInputStream in = new ZipInputStream(decrypting(new FileInputStream(zip)))) {
            while (in.getNextEntry() != null) {
                in.closeEntry();
                read = true;
            }
        }
        return read;
    }

    /** The permissions that the app asks for and doesn't hold. */
    public ArrayList<String> getDenyPermissions() throws PackageManager.NameNotFoundException {
        ArrayList<String> denied = new ArrayList<>();
        PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
        if (info.requestedPermissions != null) {
            for (String permission : info.requestedPermissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    denied.add(permission);
                }
            }
        }
        return denied;
    }

    /** Unpacks the received zip into the app's data folder; false when it holds no readable entry (a wrong key). */
    public boolean restoreAppData() throws IOException, GeneralSecurityException {
        File zip = new File(restoreDir, ARCHIVE);
        if (!zip.isFile()) return false;
        File dataDir = context.getDataDir().getCanonicalFile();
        byte[] buffer = new byte[8192];
        boolean read = false;
        try (ZipInputStream in = new ZipInputStream(decrypting(new FileInputStream(zip)))) {
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                read = true;
                File target = new File(dataDir, entry.getName()).getCanonicalFile();
                if (!target.getPath().startsWith(dataDir.getPath() + File.separator)) continue;
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                target.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(target)) {
                    for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
                }
            }
        }
        return read;
    }

    public void finishRestore() {
        delete(restoreDir);
    }

    private void add(ZipOutputStream out, File file, String name) throws IOException {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) for (File child : children) add(out, child, name + "/" + child.getName());
        } else if (file.isFile()) {
            out.putNextEntry(new ZipEntry(name));
            try (InputStream in = new FileInputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            }
            out.closeEntry();
        }
    }

    private static Cipher cipher(int mode) throws GeneralSecurityException {
        if (CipherConfig.aesKey == null || CipherConfig.aesIv == null) return null;
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(Base64.decode(CipherConfig.aesKey, Base64.DEFAULT), "AES"),
                new IvParameterSpec(Base64.decode(CipherConfig.aesIv, Base64.DEFAULT)));
        return cipher;
    }

    private static OutputStream encrypting(OutputStream out) throws GeneralSecurityException {
        Cipher cipher = cipher(Cipher.ENCRYPT_MODE);
        return cipher == null ? out : new CipherOutputStream(out, cipher);
    }

    private static InputStream decrypting(InputStream in) throws GeneralSecurityException {
        Cipher cipher = cipher(Cipher.DECRYPT_MODE);
        return cipher == null ? in : new CipherInputStream(in, cipher);
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) for (File child : children) delete(child);
        file.delete();
    }
}
