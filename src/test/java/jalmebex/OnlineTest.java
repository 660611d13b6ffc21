package jalmebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;

import com.sun.net.httpserver.HttpServer;

import jalmebex.utils.SetTone;

/**
 * Tests the Online tab (page 4) and AdActivity against the local server: the list fetched and
 * cached in preferences, streaming compared with playing a saved copy, and downloading before a
 * tone is set. It also covers downloads that fail or drop part way, search filtering, and the
 * more-apps list with its cached copy.
 */
public class OnlineTest extends AppTestCase {

    /** MainActivity on its Online tab, once the list is shown. */
    static RecyclerView onlineTab(MainActivity main) throws Exception {
        // The adapter is set only after the background fetch ends, so it is waited for; then the
        // looper is idled so rows are laid out.
        RecyclerView list = tab(main, 4);
        waitUntil(() -> list.getAdapter() != null);
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        // Depth first over the children; the first view of the type wins, and null means none was
        // found.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    static View beside(RecyclerView list, int id) {
        // The empty view and progress bar share the list's parent, not the list.
        return ((View) list.getParent()).findViewById(id);
    }

    @Test
    public void listComesFromTheServerAndIsCached() throws Exception {
        // Three files served give three titles in this order, each without ".mp3".
        serve("Azan.mp3", "Bismillah.mp3", "Eid Takbeer.mp3");
        MainActivity main = startMain();
        RecyclerView list = onlineTab(main);
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("Azan;Bismillah;Eid Takbeer;", titles(list));
        assertEquals(View.GONE, beside(list, R.id.emptyView).getVisibility());
        // The cache under "list" is the JSON array of the file names.
        assertEquals("[\"Azan.mp3\",\"Bismillah.mp3\",\"Eid Takbeer.mp3\"]", prefs().getString("list", null));

        new File(served, "Azan.mp3").delete();
        server.stop(0);
        startServer("another password");
        // With a file gone and the server restarted under another password, the list shown is
        // unchanged, so it comes from the cache.
        assertEquals("Azan;Bismillah;Eid Takbeer;", titles(onlineTab(startMain())));

        noNetwork();
        ActivityController<MainActivity> offline = Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals("Azan;Bismillah;Eid Takbeer;", titles(onlineTab(offline.get())));
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        // Offline, the cached list is still shown along with the check_net dialog.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.check_net), message.getText().toString());
        offline.recreate(); // the pager comes back on the Online tab before its page is made

        prefs().edit().remove("list").commit();
        // No network is still in effect, and with no cache the list is empty and the empty view
        // shows.
        list = onlineTab(startMain());
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, beside(list, R.id.emptyView).getVisibility());
    }

    @Test
    public void playStreamsFromTheServerOrPlaysTheLocalCopy() throws Exception {
        serve("Azan.mp3", "Eid Takbeer.mp3");
        MainActivity main = startMain();
        // A bundled play first, so the online play below is the second one.
        click(tab(main, 0), 0, R.id.btn_play);
        RecyclerView list = onlineTab(main);
        String url = prefs().getString("url", null);
        // A 500 ms preparation delay keeps the progress bar up until the player is prepared.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(600000, 500));
        click(list, 1, R.id.btn_play);
        // The file name is URL-encoded onto the "url" preference: a space becomes %20.
        assertEquals(DataSource.toDataSource(url + "Eid%20Takbeer.mp3"), shadowOf(MainActivity.mediaPlayer).getDataSource());
        View progress = beside(list, R.id.progressBar);
        assertEquals(View.VISIBLE, progress.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.GONE, progress.getVisibility());
        assertTrue(MainActivity.mediaPlayer.isPlaying());
        assertEquals(2, main.playCount);
        // The tone lasts 600000 ms, so ten minutes runs it to its end, which gives up the focus.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10)); // the tone ends
        ShadowAudioManager focus = shadowOf((AudioManager) main.getSystemService(Context.AUDIO_SERVICE));
        assertEquals(focus.getLastAudioFocusRequest().audioFocusRequest, focus.getLastAbandonedAudioFocusRequest());

        File local = new File(Environment.getExternalStorageDirectory(), "Islamic Ringtones/Azan.mp3");
        local.getParentFile().mkdirs();
        Files.write(local.toPath(), new byte[]{1});
        click(list, 0, R.id.btn_play);
        // A copy already in the Islamic Ringtones folder is played from its path instead of being
        // streamed.
        assertEquals(DataSource.toDataSource(local.getPath()), shadowOf(MainActivity.mediaPlayer).getDataSource());
        assertTrue(MainActivity.mediaPlayer.isPlaying());

        noNetwork();
        click(list, 1, R.id.btn_play);
        click(list, 1, R.id.btn_play);
        TextView snackbar = main.getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_text);
        // Offline, the row with no saved copy gives the no-connection snackbar.
        assertEquals("No internet connection", snackbar.getText().toString());
        RecyclerView sounds = tab(main, 3); // beside the Online page, so neither page is made again
        click(sounds, 0, R.id.btn_play);
        click(sounds, 0, R.id.btn_play);
        click(list, 0, R.id.btn_play);
        click(sounds, 0, R.id.btn_play);
        // Taps across both pages that end on a play leave the shared player playing.
        assertTrue(MainActivity.mediaPlayer.isPlaying());
    }

    @Test
    public void settingAToneDownloadsItFromTheServerFirst() throws Exception {
        DeviceProvider media = Robolectric.setupContentProvider(DeviceProvider.class, "media");
        serve("Azan.mp3", "Bismillah.mp3", "Eid Takbeer.mp3");
        MainActivity main = startMain();
        RecyclerView list = onlineTab(main);
        canWrite(true);
        click(list, 2, 0);
        // Row 2 (Eid Takbeer) opens its action row at 3.
        click(list, 3, R.id.relativeViewRingtone);
        waitUntil(() -> RingtoneManager.getActualDefaultRingtoneUri(main, RingtoneManager.TYPE_RINGTONE) != null);
        File saved = new File(Environment.getExternalStorageDirectory(), "Islamic Ringtones/Eid Takbeer.mp3");
        assertEquals(saved.getPath(), media.rows.get(0).getAsString("_data"));
        // The tone is downloaded into the Islamic Ringtones folder at the served file's full size
        // before it is set.
        assertEquals(new File(served, "Eid Takbeer.mp3").length(), saved.length());
        assertEquals("Eid Takbeer is set as your ringtone", ShadowToast.getTextOfLatestToast());

        // Tapping the Bismillah header closes Eid Takbeer's actions, so Bismillah's action row is
        // at 2.
        click(list, 1, 0);
        click(list, 2, R.id.relativeViewContact);
        grantContacts(main);
        waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(Intent.ACTION_PICK, shadowOf(main).getNextStartedActivity().getAction());
        // The contact path downloads its tone too before opening the picker.
        assertEquals(new File(served, "Bismillah.mp3").length(), new File(saved.getParentFile(), "Bismillah.mp3").length());

        new File(served, "Azan.mp3").delete();
        click(list, 0, 0);
        for (int tap = 0; tap < 2; tap++) { // a failed download leaves no file for the next tap
            int toasts = ShadowToast.shownToastCount();
            click(list, 1, R.id.relativeViewShare);
            waitUntil(() -> ShadowToast.shownToastCount() > toasts);
            // Azan is gone from the server, so each share ends in a "Could not get" toast, no
            // chooser and no new media row.
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Could not get"));
            assertFalse(new File(saved.getParentFile(), "Azan.mp3").exists());
            assertFalse(Intent.ACTION_CHOOSER.equals(shadowOf(main).peekNextStartedActivity().getAction()));
            assertEquals(2, media.rows.size());
        }

        HttpServer broken = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        broken.createContext("/", exchange -> { // the connection drops part way through the tone
            // A length of 0 sends the body chunked, so the client cannot tell that the body is
            // short until the connection fails.
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write(new byte[100]);
            exchange.getResponseBody().flush();
            throw new IOException("dropped");
        });
        broken.start();
        int toasts = ShadowToast.shownToastCount();
        new SetTone("Azan.mp3", "Azan", "http://127.0.0.1:" + broken.getAddress().getPort() + "/", 101, main).execute("");
        waitUntil(() -> ShadowToast.shownToastCount() > toasts);
        broken.stop(0);
        // The partly written file is removed after the failure.
        assertFalse(new File(saved.getParentFile(), "Azan.mp3").exists());
    }

    @Test
    public void searchLeavesTheMatchingRows() throws Exception {
        serve("Azan.mp3", "Bismillah.mp3", "Eid Takbeer.mp3");
        MainActivity main = startMain();
        RecyclerView list = onlineTab(main);
        SearchView search = find(main.getWindow().getDecorView(), SearchView.class);
        // "ill" matches only Bismillah.
        search.setQuery("ill", false);
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("Bismillah;", titles(list));
        search.setQuery("", false);
        // An empty query brings back all three rows.
        waitUntil(() -> list.getAdapter().getItemCount() == 3);
    }

    @Test
    public void moreAppsListsTheServersAppsAndOpensTheTappedOne() throws Exception {
        // One app entry, with ic, id and nm keys, served where the apps URL points.
        Files.write(new File(served, "apps.json").toPath(), "[{\"ic\":\"q.png\",\"id\":\"jalmebex.quran\",\"nm\":\"Quran\"}]".getBytes());
        AdActivity ads = Robolectric.buildActivity(AdActivity.class).setup().get();
        RecyclerView apps = (RecyclerView) ads.findViewById(R.id.recyclerView);
        waitUntil(() -> apps.getAdapter().getItemCount() == 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Quran", ((TextView) apps.getChildAt(0).findViewById(R.id.tvName)).getText());
        apps.getChildAt(0).performClick();
        Intent view = shadowOf(ads).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The tapped app opens its store page through ACTION_VIEW, built from the entry's id.
        assertEquals("https://play.google.com/store/apps/details?id=jalmebex.quran", view.getDataString());

        serve("Azan.mp3");
        onlineTab(startMain());
        server.stop(0);
        // The app list as cached by the last successful fetch.
        String cached = prefs().getString("apps", null);
        Robolectric.buildActivity(AdActivity.class).setup();
        AtomicBoolean asked = new AtomicBoolean();
        AsyncTask.execute(() -> asked.set(true)); // runs once the failed apps call has ended
        waitUntil(asked::get);
        shadowOf(Looper.getMainLooper()).idle();
        // A failed fetch leaves the cached app list as it was.
        assertEquals(cached, prefs().getString("apps", null));
    }
}
