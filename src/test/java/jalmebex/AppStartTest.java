package jalmebex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import jalmebex.sqLite.SongHelper;

/**
 * Walks the start of the app once: the splash screen with no network hands over to AdActivity,
 * whose start button leads to MainActivity. It then checks the seeded first tab, a recreated
 * screen, and a second start that adds no rows.
 */
public class AppStartTest extends AppTestCase {

    @Test
    public void splashLeadsThroughAdActivityToMainActivityWithSeededTabs() throws Exception {
        noNetwork();
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // The splash screen finishes after its background work, so the main looper is run until
        // then.
        waitUntil(() -> splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(AdActivity.class.getName(), next.getComponent().getClassName());

        AdActivity ads = Robolectric.buildActivity(AdActivity.class, next).setup().get();
        ads.findViewById(R.id.btnStart).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(ads).getNextStartedActivity().getComponent().getClassName());

        MainActivity main = startMain();
        TabLayout tabs = (TabLayout) main.findViewById(R.id.tabs);
        assertEquals(5, tabs.getTabCount());
        assertEquals("Online", tabs.getTabAt(4).getText());
        RecyclerView first = tab(main, 0);
        // 19 rows, the count of category 1 in the seeded table.
        assertEquals(19, first.getAdapter().getItemCount());
        assertEquals("Islamic 1", titles(first).split(";")[0]);
        // Only rows on screen are bound, so the list scrolls to the last one and the looper is
        // idled for layout before the titles are read.
        first.scrollToPosition(18);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(true, titles(first).endsWith("Islamic 19;"));

        ActivityController<MainActivity> rotated = Robolectric.buildActivity(MainActivity.class).setup();
        rotated.recreate(); // the system makes the tabs again with their empty constructor
        assertEquals("Islamic 1", titles(tab(rotated.get(), 0)).split(";")[0]);

        startMain();
        // Still 120 after another start, because seeding happens only into an empty table.
        assertEquals(120, new SongHelper(main).getAllSongs().size());
    }
}
