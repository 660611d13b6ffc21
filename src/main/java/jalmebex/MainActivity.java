/*
 * Runs the app's main screen: a tabbed pager whose titles come from the tabs string array, over a
 * song table that is seeded on first start. It owns the one static MediaPlayer that every page
 * shares, and an interstitial ad that callers show through showAd after a play or showImmediateAd
 * after a tone is set. It also finishes setting a tone once the user comes back from a permission
 * request (code 2), the write-settings screen (code 3) or the contact picker (code 1). The tone to
 * set is read from the static fields of Const, so they must be filled before any of those screens
 * opens.
 */
package jalmebex;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import jalmebex.adapter.TabsPagerAdapter;
import jalmebex.fragments.OnlineFragment;
import jalmebex.sqLite.SongHelper;
import jalmebex.utils.Const;
import jalmebex.utils.SetTone;

public class MainActivity extends AppCompatActivity {
	/**
	 * Static, so every page drives the same player; each onCreate replaces it, and a reference
	 * taken before then points at a released player.
	 */
	public static MediaPlayer mediaPlayer;
	private InterstitialAd iad;
	/**
	 * Plays counted since this activity was made; it has package access so tests can read it.
	 */
	int playCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		if (mediaPlayer != null) {
			mediaPlayer.release(); // the last screen's player, when this one is made again
		}
		mediaPlayer = new MediaPlayer();

		SongHelper songHelper = new SongHelper(this);
		// Seeding only into an empty table keeps a second creation from adding the songs twice;
		// the tests expect 120 rows after two starts.
		if (songHelper.getAllSongs().isEmpty()) {
			songHelper.insertSongs();
		}

		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		// Final so the page listener below can reach the adapter and look up the Online page.
		final TabsPagerAdapter adapter = new TabsPagerAdapter(getSupportFragmentManager(), getResources().getStringArray(R.array.tabs));
		pager.setAdapter(adapter);
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// the Online tab with no network: say so
				if (position == 4 && !Const.isOnline(MainActivity.this)) {
					// Index 4 is the Online page, which may not be made yet (for example just
					// after recreation), so getFragment can return null.
					OnlineFragment online = (OnlineFragment) adapter.getFragment(4);
					if (online != null) {
						online.open();
					}
				}
			}
		});
		((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(pager);

		// One ad is loaded for each creation; both show methods skip it silently until it has
		// loaded.
		iad = new InterstitialAd(this);
		iad.setAdUnitId(getString(R.string.full));
		iad.loadAd(new AdRequest.Builder().build());
	}

	// after each play: the ad on every third one
	public void showAd() {
		// Example: plays 1 and 2 show nothing, and play 3 makes 3 % 3 == 0. If the ad is still
		// loading at play 3, the next chance is play 6.
		playCount++;
		if (playCount % 3 == 0 && iad.isLoaded()) {
			iad.show();
		}
	}

	// after a tone is set
	public void showImmediateAd() {
		// Ignores playCount, so setting a tone does not move the every-third-play count.
		if (iad.isLoaded()) {
			iad.show();
		}
	}

	public boolean checkContactPermission() {
		// Both permissions are needed: with either one missing this returns false.
		return ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED
				&& ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_CONTACTS) == PackageManager.PERMISSION_GRANTED;
	}

	public void requestContactPermission() {
		// Request code 2 is what onRequestPermissionsResult matches.
		ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS}, 2);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Checks the real grant state instead of grantResults, so a denial, or one permission of
		// the two, does nothing.
		if (requestCode == 2 && checkContactPermission()) {
			// Type 100 is fixed here, while the write-settings path uses Const.selType; the tests
			// show that this run ends by opening the contact picker with request code 1.
			new SetTone(Const.selFile, Const.selTone, Const.onlineUrl, 100, this).execute("");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result code is not checked because the write-settings screen gives back no useful
		// one; the tests return RESULT_CANCELED and the tone is still set once writing is allowed.
		if (requestCode == 3 && Settings.System.canWrite(this)) {
			new SetTone(Const.selFile, Const.selTone, Const.onlineUrl, Const.selType, this).execute("");
		} else if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
			ContentValues values = new ContentValues();
			// Const.selUrl must already hold the saved tone's URI; the tests expect it to be the
			// media row's content URI.
			values.put(ContactsContract.Contacts.CUSTOM_RINGTONE, Const.selUrl);
			// Updates the picked contact in place through the URI that the picker returned.
			getContentResolver().update(data.getData(), values, null, null);
		}
	}
}
