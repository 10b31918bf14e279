/*
 * Starts the main screen with server flags set and checks what the start-up request leads to.
 * Depending on the flags, the app asks for storage permission, downloads an update into its own
 * files, checks the update's package name and signature before offering to install it through the
 * file provider, or stores the returned settings and opens a web page. The helper tells the shadow
 * package manager what the downloaded file will be read as, so each test chooses whether the
 * update matches the installed app.
 */
package com.calnenor.match.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.Cursor;
import android.os.Environment;
import android.provider.OpenableColumns;

import com.calnenor.match.AppTest;
import com.calnenor.match.activity.real.RealActivity;
import com.calnenor.match.common.PreferenceStore;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The update check on start (v3/app/redirect) and the app settings its answer carries. */
public class AppSettingsTest extends AppTest {

    /** The phone's package manager reads the update package as an archive of pkg signed with key; the installed app is signed with 0102. */
    private File updatePackage(String pkg, String key) {
        PackageManager pm = context().getPackageManager();
        // The installed package's signatures are overwritten in place, so each call sets them
        // again before any comparison.
        shadowOf(pm).getInternalMutablePackageInfo(context().getPackageName()).signatures = new Signature[]{new Signature("0102")};
        PackageInfo archive = new PackageInfo();
        archive.packageName = pkg;
        archive.signatures = new Signature[]{new Signature(key)};
        File apk = new File(context().getFilesDir(), "update.apk");
        // The archive info is keyed by path, so it applies to whatever is later written at
        // files/update.apk.
        shadowOf(pm).setPackageArchiveInfo(apk.getPath(), archive);
        return apk;
    }

    @Test
    public void anUpgradeIsDownloadedToTheAppsOwnFilesAndInstalledThroughTheFileProvider() throws Exception {
        server.upgrade = 1;
        File apk = updatePackage(context().getPackageName(), "0102");
        MainActivity activity = start(MainActivity.class);
        // Start-up asks for permission to write storage, with request code 100, before any
        // download.
        assertEquals(100, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        grantPermissions(activity);
        Intent[] install = new Intent[1];
        // The one-element array lets the lambda hand the started intent out of the wait.
        waitFor("the install", () -> (install[0] = shadowOf(activity).getNextStartedActivity()) != null);

        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The install goes through a content URI from the file provider, not through a file path.
        assertEquals("content://com.calnenor.match.fileprovider/files/update.apk", install[0].getData().toString());
        try (Cursor file = context().getContentResolver().query(install[0].getData(), null, null, null, null)) {
            assertTrue(file.moveToFirst());
            assertEquals("update.apk", file.getString(file.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
        }
        // The file holds the server's download body in the app's files directory, and nothing is
        // written to external storage.
        assertEquals("stand-in update package\n", new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
        assertFalse(new File(Environment.getExternalStorageDirectory(), "update.apk").exists());
    }

    /** A package of another app, or of this app signed with another key, is downloaded but not offered for install. */
    @Test
    public void anUpgradeNotSignedAsTheAppIsNotInstalled() {
        server.upgrade = 1;
        String[][] packages = {{"com.example.other", "0102"}, {context().getPackageName(), "0304"}};
        for (String[] pkg : packages) {
            File apk = updatePackage(pkg[0], pkg[1]);
            // Deleting the file first means that apk.exists() shows this round's download.
            apk.delete();
            MainActivity activity = start(MainActivity.class);
            grantPermissions(activity);
            // The download is over when the latest dialog is a progress dialog that is no longer
            // showing.
            waitFor("the download", () -> apk.exists() && ShadowDialog.getLatestDialog() instanceof ProgressDialog
                    && !ShadowDialog.getLatestDialog().isShowing());
            // Neither a foreign package name nor a different key gets an install intent.
            assertNull(shadowOf(activity).getNextStartedActivity());
        }
    }

    @Test
    public void withoutUpgradeNothingStartsAndTheSettingsAreStored() {
        MainActivity activity = start(MainActivity.class);
        grantPermissions(activity);
        PreferenceStore store = PreferenceStore.getInstance(context());
        // A non-empty getQq value shows that the settings answer has been stored.
        waitFor("the settings", () -> store.getQq().length() > 0);

        assertEquals("800012345", store.getQq());
        assertEquals("match_service", store.getWechat());
        assertEquals(0, store.getRflag());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Without the upgrade flag nothing is downloaded.
        assertFalse(new File(context().getFilesDir(), "update.apk").exists());
    }

    @Test
    public void rflagOneOpensTheWebPageAtRurl() {
        server.rflag = 1;
        // rurl points to a page on the test server and includes a query, so the exact string has
        // to reach the web screen unchanged.
        server.rurl = server.baseUrl() + "/web/index.html?from=test";
        MainActivity activity = start(MainActivity.class);
        grantPermissions(activity);
        Intent[] real = new Intent[1];
        waitFor("the web page screen", () -> (real[0] = shadowOf(activity).getNextStartedActivity()) != null);

        assertEquals(RealActivity.class.getName(), real[0].getComponent().getClassName());
        assertEquals(server.rurl, real[0].getStringExtra("url"));
        // Both the flag and the URL are also kept in preferences.
        assertEquals(1, PreferenceStore.getInstance(context()).getRflag());
        assertEquals(server.rurl, PreferenceStore.getInstance(context()).getRurl());
    }
}
