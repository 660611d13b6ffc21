/*
 * Walks the app's screens in launch order under Robolectric and prints what each one shows. It
 * builds the splash screen, waits for it to finish, and then builds each later activity from the
 * Intent that the previous one started. Along the way it prints the splash text, the app names on
 * the ad screen, the main screen's tab labels, and the rows of the first and online tabs.
 */
package jalmebex;

import static jalmebex.AppTestCase.pointAt;
import static jalmebex.AppTestCase.tab;
import static jalmebex.AppTestCase.titles;
import static jalmebex.AppTestCase.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The README's start command: the app from its launcher against the ringtone server stand-in, printing what each screen shows. */
@RunWith(RobolectricTestRunner.class)
public class StartTour {

    @Test
    public void tour() throws Exception {
        // The port comes from the tour.port system property and defaults to 8765 when that is
        // unset; a value that is not a number makes parseInt throw.
        pointAt(Integer.parseInt(System.getProperty("tour.port", "8765")));

        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        System.out.println("SplashScreen: " + ((TextView) splash.findViewById(R.id.mainTxt)).getText());
        // The splash screen has to finish first so that its started Intent can be read when the
        // next activity is built.
        waitUntil(() -> splash.isFinishing());

        AdActivity ads = Robolectric.buildActivity(AdActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        RecyclerView apps = (RecyclerView) ads.findViewById(R.id.recyclerView);
        // Both checks are needed, because the adapter can hold items before any rows are attached
        // as child views, and in that case the loop would print nothing.
        waitUntil(() -> apps.getAdapter().getItemCount() > 0 && apps.getChildCount() > 0);
        // Only attached child views are printed, so this can list fewer names than the adapter
        // count.
        for (int i = 0; i < apps.getChildCount(); i++)
            System.out.println("AdActivity app: " + ((TextView) apps.getChildAt(i).findViewById(R.id.tvName)).getText());
        ads.findViewById(R.id.btnStart).performClick();

        Intent next = shadowOf(ads).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        TabLayout tabs = (TabLayout) main.findViewById(R.id.tabs);
        for (int i = 0; i < tabs.getTabCount(); i++)
            System.out.println("MainActivity tab: " + tabs.getTabAt(i).getText());
        System.out.println("First tab rows: " + titles(tab(main, 0)));
        System.out.println("Online tab rows: " + titles(OnlineTest.onlineTab(main)));
    }
}
