/*
 * Gives every Robolectric test a local HTTP server on a free port, serving files from a fresh
 * temporary folder, and writes its URLs into the default preferences before the app reads them.
 * The server is stopped after each test. The helpers simulate the device and the user (no network,
 * the write-settings answer, granted contacts) and drive the UI by idling the main looper after
 * each step. They also read the titles on screen and find resources left open.
 */
package jalmebex;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.Process;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCloseGuard;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.Callable;

import jalmebex.adapter.TabsPagerAdapter;
import server.RingtoneServer;

/** Starts the ringtone server stand-in on a free port of this machine and points the app at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    /**
     * startServer(String) can replace this during a test, so stopServer stops whichever server was
     * started last.
     */
    HttpServer server;
    File served;

    @Before
    public void startServer() throws Exception {
        // A new folder for each test; serve() copies the tones into it.
        served = Files.createTempDirectory("served").toFile();
        // The password is passed to RingtoneServer.start; tests can restart the server with
        // another one.
        startServer("YOUR_API_PASSWORD");
        // decoding audio is the device's part
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(600000, 0));
    }

    void startServer(String password) throws Exception {
        // Port 0 lets the system pick a free port; the real port is read back to point the app at
        // it.
        server = RingtoneServer.start(0, password, served);
        pointAt(server.getAddress().getPort());
    }

    /** Points the app's two server settings at the stand-in on this machine. */
    static void pointAt(int port) {
        // Both server settings share one base path and differ only in the script name, Get.php or
        // Apps.php.
        String base = "http://127.0.0.1:" + port + "/Audio/zCode/";
        // commit writes at once, so the values are there before any activity reads them.
        prefs().edit().putString("DataCallingURL", base + "Get.php").putString("AppsCallingURL", base + "Apps.php").commit();
    }

    static void noNetwork() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is what the app's online checks see as no connection.
        shadowOf(connectivity).setActiveNetworkInfo(null);
    }

    /** The user's answer on the write-settings screen. */
    static void canWrite(boolean allowed) {
        Context app = RuntimeEnvironment.getApplication();
        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        // The app op is what Settings.System.canWrite reads, so MODE_ERRORED makes the app open
        // the write-settings screen.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getOpPackageName(),
                allowed ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_ERRORED);
    }

    /** The user grants the contacts permissions that MainActivity asked for. */
    static void grantContacts(MainActivity main) {
        String[] asked = {Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS};
        // Granted first, because MainActivity checks the real permission state and not the results
        // it is given.
        shadowOf(main.getApplication()).grantPermissions(asked);
        // Code 2 is the code that MainActivity requests the permissions with.
        main.onRequestPermissionsResult(2, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    void serve(String... names) throws Exception {
        // Every name gets the same bytes from opening.mp3, so a downloaded copy can be compared by
        // size with the served file; the path is relative to the module folder.
        for (String name : names)
            Files.copy(Paths.get("src/main/res/raw/opening.mp3"), new File(served, name).toPath());
    }

    /** Runs the main looper until the condition holds, as background work ends. */
    static void waitUntil(Callable<Boolean> condition) throws Exception {
        // Fifteen seconds before the test fails.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Idles first so results posted by background work run before the condition is
            // checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Lets background threads move on between checks.
            Thread.sleep(20);
        }
    }

    static MainActivity startMain() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs work posted during setup, such as the first page's list.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static RecyclerView tab(MainActivity activity, int index) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        // Selecting the page and idling makes the fragment create its view before getView is
        // called.
        pager.setCurrentItem(index);
        shadowOf(Looper.getMainLooper()).idle();
        View page = ((TabsPagerAdapter) pager.getAdapter()).getFragment(index).getView();
        return page.findViewById(R.id.recyclerView);
    }

    /** The title of each row on screen. */
    static String titles(RecyclerView list) {
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Rows with no header_title, such as open action rows, add nothing; each title ends
            // with ';', giving for example "Azan;Bismillah;".
            TextView title = list.getChildAt(i).findViewById(R.id.header_title);
            if (title != null) titles.append(title.getText()).append(';');
        }
        return titles.toString();
    }

    /** Whether a cursor, descriptor or the like that the given class opened is still open. */
    static boolean leftOpen(Class<?> opener) {
        // Each close-guard error holds the stack of the place where the resource was opened, so
        // matching any frame's class finds the opener.
        for (Throwable opened : ShadowCloseGuard.getErrors())
            for (StackTraceElement at : opened.getStackTrace())
                if (at.getClassName().equals(opener.getName())) return true;
        return false;
    }

    static void click(RecyclerView list, int row, int id) {
        // The row must be laid out on screen, or no holder is found.
        View view = list.findViewHolderForAdapterPosition(row).itemView;
        (id == 0 ? view : view.findViewById(id)).performClick();
        // Lets the click's effects, such as an expanded row or a new player state, settle before
        // the test looks.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
