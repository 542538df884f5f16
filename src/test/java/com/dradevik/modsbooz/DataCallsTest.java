/*
 * Checks the app's network layer against the stub server. It covers ContentLoader calls picked by
 * an action number, the direct ApiService fetches, URL building, DataMap parcelling and the stored
 * ad and purchase settings. load runs one loader and drives the main looper until a callback fills
 * its slot, and list adds the cast to a list of rows. Within a test the steps depend on order:
 * writes go first and the reads after them must show what was written.
 */
package com.dradevik.modsbooz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.dradevik.modsbooz.ads.AdsConfig;
import com.dradevik.modsbooz.settings.AdIdProvider;
import com.dradevik.modsbooz.settings.ApiResponse;
import com.dradevik.modsbooz.settings.ApiService;
import com.dradevik.modsbooz.settings.ContentLoader;

import org.json.JSONObject;
import org.junit.Test;

import java.net.ServerSocket;
import java.util.ArrayList;

import common.app.base.model.DataMap;
import core.common.lib.network.RequestCallback;
import core.common.lib.storage.PrefsStorage;

public class DataCallsTest extends AppTest {

    /** What a ContentLoader reported: [data] on success, [null, message] on failure. */
    static Object[] load(int action, DataMap params) {
        // Slot 0 takes the success data and slot 1 the failure message. The wait ends when either
        // is non-null, so a success with null data waits until waitFor times out.
        Object[] outcome = new Object[2];
        ContentLoader loader = new ContentLoader(new RequestCallback() {
            @Override
            public void onSuccess(int code, Object data, String message) {
                outcome[0] = data;
            }

            @Override
            public void onFail(int code, String message) {
                outcome[1] = message;
            }
        }, action, app());
        // The params map goes under the key "parram" even when it is null, as it is for actions 1
        // and 2.
        loader.addParam("parram", params);
        loader.execute();
        waitFor(() -> outcome[0] != null || outcome[1] != null);
        return outcome;
    }

    static DataMap params(Object... pairs) {
        DataMap params = new DataMap();
        // Arguments alternate key and value; an odd count throws ArrayIndexOutOfBoundsException on
        // the last key, and a key that is not a String throws ClassCastException.
        for (int i = 0; i < pairs.length; i += 2) {
            params.put((String) pairs[i], pairs[i + 1]);
        }
        return params;
    }

    @SuppressWarnings("unchecked")
    static ArrayList<DataMap> list(int action, DataMap params) {
        Object[] outcome = load(action, params);
        // Failing here reports the loader's failure message instead of casting a null.
        assertNotNull("failed: " + outcome[1], outcome[0]);
        return (ArrayList<DataMap>) outcome[0];
    }

    @Test
    public void dataCallsAnswerFromWhatWasSent() throws Exception {
        // The settings fetched at start must be stored first, because the later action 2 and
        // AdsConfig checks read them.
        waitForSettings();
        ArrayList<DataMap> categories = list(1, null);
        assertEquals("mods", categories.get(5).getString("id", ""));
        assertEquals("11", categories.get(5).getString("count", ""));

        // At three per page, page 2 must begin with post_id 4, after rows 1 to 3 of page 1.
        ArrayList<DataMap> page2 = list(9, params("cat", "mods_new", "per_page", 3, "page", 2));
        assertEquals(3, page2.size());
        assertEquals("4", page2.get(0).getString("post_id", ""));
        assertEquals(1, ApiService.fetchCategory5(null).getStatus());

        // The nanoTime suffix makes the text unique, so the last comment read back can only match
        // this run's write, even if earlier tests left comments on post 2.
        String text = "Saved at " + System.nanoTime();
        assertNotNull(load(7, params("pid", "2", "parent_id", "", "client_id", "me", "content", text))[0]);
        ArrayList<DataMap> comments = list(6, params("pid", "2", "per_page", 10, "page", 1));
        assertEquals(text, comments.get(comments.size() - 1).getString("comment", ""));

        // The second answer of each pair is compared with the first: like then unlike must lower
        // post_like by one, and action 5 then action 4 must raise views by one. The checks hold
        // whatever counts earlier tests left.
        int likes = ((DataMap) load(3, params("reaction", "like", "pid", "3"))[0]).toJson().getInt("post_like");
        assertEquals(likes - 1, ((DataMap) load(3, params("reaction", "unlike", "pid", "3"))[0]).toJson().getInt("post_like"));
        int views = ((DataMap) load(5, params("postcount", "view", "pid", "3"))[0]).toJson().getInt("views");
        assertEquals(views + 1, ((DataMap) load(4, params("postcount", "view", "pid", "3"))[0]).toJson().getInt("views"));

        ApiResponse minions = ApiService.fetchMinions(params("per_page", 2, "page", 2));
        assertEquals(2, ((ArrayList<?>) minions.getResult()).size());

        // With the last message id set to "1", the report must bring back message "2".
        AdIdProvider.setLastMessageId(app(), "1");
        ApiResponse report = ApiService.sendPushNotification(app());
        assertEquals("2", ((DataMap) report.getResult()).getString("message_id", ""));

        // Storing "{}" under dataAds first means isAdsEnabled afterwards depends on what action 2
        // stored.
        PrefsStorage.putString("dataAds", "{}", app());
        assertEquals("OK", load(2, null)[0]);
        assertTrue(AdsConfig.getInstance(app()).isAdsEnabled());
    }

    @Test
    public void serverDownGivesFailureWithMessage() throws Exception {
        String port = System.getProperty("http.proxyPort");
        // Binding port 0 gets a free port, and closing it at once leaves a port with nothing
        // listening, so the proxy connection fails.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        try {
            Object[] outcome = load(1, null);
            assertEquals(null, outcome[0]);
            assertFalse(((String) outcome[1]).isEmpty());
        } finally {
            // The finally restores the real port, because the proxy settings are shared by every
            // later test in the JVM.
            System.setProperty("http.proxyPort", port);
        }
    }

    @Test
    public void urlParametersFollowAnExistingQuery() {
        // After an existing query the new pair is appended with an ampersand, and the second pid
        // is added as well. Values are URL-encoded, with a space becoming %20.
        assertEquals("http://h/a.php?comment&pid=1&pid=7", ApiService.buildUrl("http://h/a.php?comment&pid=1", params("pid", "7")));
        assertEquals("http://h/c.php?cat=a%20b", ApiService.buildUrl("http://h/c.php", params("cat", "a b")));
    }

    @Test
    public void dataMapTravelsThroughParcel() {
        DataMap item = params("name", "Mods & more", "post_like", 4, "disable", true);
        Parcel parcel = Parcel.obtain();
        item.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        // setDataPosition(0) rewinds the parcel so CREATOR reads from where writeToParcel began.
        DataMap copy = DataMap.CREATOR.createFromParcel(parcel);
        assertEquals("Mods & more", copy.getString("name", ""));
        // The int 4 reads back as the string "4", the boolean survives, and a missing key gives
        // the default.
        assertEquals("4", copy.getString("post_like", ""));
        assertTrue(copy.getBoolean("disable", false));
        assertEquals("fallback", copy.getString("missing", "fallback"));
    }

    @Test
    public void adIdProviderRules() {
        waitForSettings();
        // The list id splits on '#': index 1 gives "b1", and index 2, past the end, gives an empty
        // string rather than an exception.
        AdIdProvider.setAdmobBannerListId(app(), "b0#b1");
        assertEquals("b1", AdIdProvider.getBannerId(app(), 1));
        assertEquals("", AdIdProvider.getBannerId(app(), 2));
    }

    @Test
    public void adsConfigIntervalAndPurchaseIds() throws Exception {
        waitForSettings();
        AdsConfig config = AdsConfig.getInstance(app());
        AdsConfig.saveData(new JSONObject("{\"time_show\":5,\"list_product\":[{\"id\":\"off\",\"disable\":true},{\"id\":\"p\"},{\"id\":\"on\",\"disable\":false}]}"), app());
        // time_show 5 gives 300000 ms, that is 5 × 60 × 1000.
        assertEquals(300000, config.getShowAdsInterval());
        // The product id is the first entry whose disable is explicitly false: "off" is disabled
        // and "p" has no flag, so "on" is picked.
        assertEquals("on", config.getProductId());
        // The saved data has no subscription entry, so the sub id must be the fixed value asserted
        // here.
        assertEquals("month_5dola", config.getSubId());
        assertTrue(config.canShowAds());
        config.saveAdsTime();
        assertFalse(config.canShowAds());
        // Moving the last show time back to one ms past the 300000 ms interval allows ads again.
        PrefsStorage.putLong(AdsConfig.timeShowAdsKey, System.currentTimeMillis() - 300001, app());
        assertTrue(config.canShowAds());
    }
}
