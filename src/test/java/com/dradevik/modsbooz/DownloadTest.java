/*
 * Presses the download button of a post's detail screen under different ad settings and checks the
 * outcome. The cases are the file written and then opened, the permission request, the APK
 * install, and the purchase and rewarded-video gates. openPost merges the given settings into the
 * stored ad data, grants storage permission and starts DetailActivity with a post fetched from the
 * server. click clears the tracker and presses the button, and events then lists the event actions
 * logged since.
 */
package com.dradevik.modsbooz;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;

import com.dradevik.modsbooz.activity.DetailActivity;
import com.dradevik.modsbooz.ads.AdsConfig;
import com.dradevik.modsbooz.settings.ApiService;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import common.app.base.model.DataMap;

public class DownloadTest extends AppTest {

    /** Opens a post's detail as a category tab does, with the given ad settings changed. */
    static DetailActivity openPost(String cat, String postId, String settings) throws Exception {
        waitForSettings();
        // Changes are merged key by key, so settings that are not named keep the values fetched at
        // start.
        JSONObject data = AdsConfig.getInstance(app()).getData();
        JSONObject changes = new JSONObject(settings);
        for (java.util.Iterator<String> keys = changes.keys(); keys.hasNext(); ) {
            String key = keys.next();
            data.put(key, changes.get(key));
        }
        AdsConfig.saveData(data, app());
        // Permission is granted on every open; a test that wants it denied must deny it after
        // openPost.
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        DataMap params = new DataMap();
        params.putString("cat", cat);
        for (DataMap post : (ArrayList<DataMap>) ApiService.fetchCategoriesWithParams(params).getResult()) {
            if (post.getString("post_id", "").equals(postId)) {
                // The fetched post goes in as the data extra, with the category used as both type
                // and category.
                Intent intent = new Intent(app(), DetailActivity.class).putExtra("data", post).putExtra("type", cat).putExtra("category", cat);
                return start(DetailActivity.class, intent);
            }
        }
        throw new AssertionError("no post " + postId);
    }

    static List<String> events() {
        List<String> events = new ArrayList<>();
        for (Map<String, String> hit : app().getTracker().hits) {
            // Only event hits count, and only their &ea action, so screen views and exceptions
            // never appear.
            if ("event".equals(hit.get("&t"))) {
                events.add(hit.get("&ea"));
            }
        }
        return events;
    }

    static void click(DetailActivity detail) {
        // Clearing hits first means events() holds only what this click and its follow-ups logged.
        app().getTracker().hits.clear();
        detail.findViewById(R.id.btnDownload).performClick();
    }

    static AlertDialog waitForDialog(String title) {
        // The wait matches the title of the latest dialog, so an older dialog that is still around
        // does not satisfy it.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && title.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void downloadWritesFileAndOpensIt() throws Exception {
        DetailActivity detail = openPost("mods", "1", "{\"is_ads\":false,\"iap\":false}");
        File file = new File(Environment.getExternalStorageDirectory(), "mod-pack.mcpack");
        // Deleting the file first makes its length afterwards come from this download alone; post
        // 1's file must be 3005 bytes.
        file.delete();
        click(detail);
        assertTrue(events().contains("Download_File"));
        AlertDialog done = waitForDialog("Download success!");
        assertEquals(3005, file.length());

        // With no activity checks, the positive button launches a VIEW intent on the file's
        // content URI.
        done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> true);
        Intent open = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("content://com.dradevik.modsbooz/external/mod-pack.mcpack", open.getData().toString());

        // checkActivities(true) makes a start with no matching activity fail; the second press
        // then ends with a dialog whose positive button reads User manual.
        shadowOf(app()).checkActivities(true);
        done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> true);
        assertEquals("User manual", ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
    }

    @Test
    public void noPermissionOrNoFileMeansNoDownload() throws Exception {
        // Post 19 of seeds has no download button at all.
        DetailActivity seeds = openPost("seeds", "19", "{}");
        assertEquals(View.GONE, seeds.findViewById(R.id.btnDownload).getVisibility());

        DetailActivity detail = openPost("mods", "1", "{\"is_ads\":false}");
        // Denying after openPost overrides its grant. The click then requests the permission and
        // logs no download.
        shadowOf(app()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(detail);
        waitFor(() -> true);
        assertFalse(events().contains("Download_File"));
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, shadowOf(detail).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void apkModeDownloadsTheApkAndInstallsIt() throws Exception {
        DetailActivity detail = openPost("mods", "1", "{\"is_apk\":true}");
        // Deleting the APK first lets its 4005-byte length be checked for this run.
        File apk = new File(detail.getApkFilePath());
        apk.delete();
        click(detail);
        waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        assertEquals("application/vnd.android.package-archive", shadowOf(detail).getNextStartedActivity().getType());
        assertEquals(4005, apk.length());

        // An apk_url the server does not serve ends in the failure toast and no install intent.
        DetailActivity failing = openPost("mods", "1", "{\"is_apk\":true,\"apk_url\":\"http://content-server.example/files/missing.apk\"}");
        click(failing);
        waitFor(() -> "Download failed!".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(failing).getNextStartedActivity());
    }

    @Test
    public void unpaidPurchaseDoesNotDownloadUntilBought() throws Exception {
        // With default settings the click shows the Unlock downloads dialog. Its positive button
        // starts a purchase that fails to initialise here, and nothing downloads.
        DetailActivity detail = openPost("mods", "1", "{}");
        click(detail);
        waitForDialog("Unlock downloads").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> events().contains("BILLING_ERROR_FAILED_TO_INITIALIZE_PURCHASE"));
        assertFalse(events().contains("Download_File"));

        // After a test purchase of month_sub, the next click downloads at once without a dialog.
        app().bp.testPurchase("month_sub", true);
        click(detail);
        assertTrue(events().contains("Download_File"));
    }

    @Test
    public void boughtProductConfirmsThePurchase() throws Exception {
        DetailActivity detail = openPost("mods", "1", "{\"iap\":false,\"is_product\":true}");
        // With is_product and a full_unlock purchase, the dialog's positive button goes on to the
        // download.
        app().bp.testPurchase("full_unlock", false);
        click(detail);
        waitForDialog("Unlock downloads").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> events().contains("Download_File"));
    }

    @Test
    public void rewardedVideoGatesTheDownload() throws Exception {
        DetailActivity detail = openPost("mods", "1", "{}");
        click(detail);
        // The negative button goes the rewarded-video way; the first time, the download follows
        // and its success dialog appears.
        waitForDialog("Unlock downloads").getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitFor(() -> events().contains("Download_File"));
        waitForDialog("Download success!");

        click(detail);
        // The second time, Download_File is not logged right after the button press but only
        // later, after show_video.
        waitForDialog("Unlock downloads").getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertFalse(events().contains("Download_File"));
        waitFor(() -> events().contains("Download_File"));
        assertTrue(events().indexOf("show_video") < events().indexOf("Download_File"));
    }
}
