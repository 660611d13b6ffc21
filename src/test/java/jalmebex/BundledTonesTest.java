/*
 * Exercises the first tab's bundled tones: rows that open into action rows, playback with audio
 * focus, and setting a tone as ringtone, notification or alarm through the write-settings answer.
 * It also covers a contact tone through the permission and the picker, sharing through a chooser,
 * and SongHelper queries over the seeded table. A DeviceProvider under the "media" authority
 * records each tone that the app saves.
 */
package jalmebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import jalmebex.adapter.ExpandableRecyclerView;
import jalmebex.sqLite.SongHelper;
import jalmebex.utils.SetTone;

public class BundledTonesTest extends AppTestCase {
    DeviceProvider media;
    MainActivity main;
    RecyclerView list;

    @Before
    public void openFirstTab() {
        // Registered under "media", so the app's inserts of saved tones land in its rows.
        media = Robolectric.setupContentProvider(DeviceProvider.class, "media");
        main = startMain();
        list = tab(main, 0);
    }

    Uri savedTone() {
        // Exactly one tone was saved, into the Islamic Ringtones folder.
        assertEquals(1, media.rows.size());
        assertTrue(media.rows.get(0).getAsString("_data").endsWith("/Islamic Ringtones/opening.mp3"));
        // The first insert gets _id 1, so this is that row's URI.
        return Uri.parse("content://media/internal/audio/media/1");
    }

    @Test
    public void tappingARowOpensItsActionsAndClosesTheOpenOne() {
        // Opening row 0 adds its action row at position 1: 19 rows become 20.
        click(list, 0, 0);
        assertEquals(20, list.getAdapter().getItemCount());
        assertEquals(ExpandableRecyclerView.CHILD, list.getAdapter().getItemViewType(1));

        // Row 2 is now the Islamic 2 header. Tapping it closes the first row and opens this one,
        // so the count stays 20 and the action row below it (position 2) names Islamic 2.
        click(list, 2, 0);
        assertEquals(20, list.getAdapter().getItemCount());
        assertEquals(ExpandableRecyclerView.HEADER, list.getAdapter().getItemViewType(1));
        assertEquals("Islamic 2", ((TextView) list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.txt)).getText());

        // Tapping the open header again closes it, leaving 19.
        click(list, 1, 0);
        assertEquals(19, list.getAdapter().getItemCount());
    }

    @Test
    public void playStartsTheBundledToneAndTappingAgainStopsIt() {
        click(list, 0, R.id.btn_play);
        assertTrue(MainActivity.mediaPlayer.isPlaying());
        // Each play calls showAd once.
        assertEquals(1, main.playCount);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(View.VISIBLE, row.findViewById(R.id.equalizer_view).getVisibility());
        assertEquals(R.drawable.ic_pause, shadowOf(((ImageView) row.findViewById(R.id.btn_play)).getDrawable()).getCreatedFromResId());

        click(list, 0, R.id.btn_play);
        assertFalse(MainActivity.mediaPlayer.isPlaying());
        row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(View.GONE, row.findViewById(R.id.equalizer_view).getVisibility());
        assertEquals(R.drawable.ic_play, shadowOf(((ImageView) row.findViewById(R.id.btn_play)).getDrawable()).getCreatedFromResId());
        ShadowAudioManager focus = shadowOf((AudioManager) main.getSystemService(Context.AUDIO_SERVICE));
        // Stopping gives back the same focus request that the play asked for.
        assertEquals(focus.getLastAudioFocusRequest().audioFocusRequest, focus.getLastAbandonedAudioFocusRequest());

        click(list, 0, R.id.btn_play);
        AudioFocusRequest first = focus.getLastAudioFocusRequest().audioFocusRequest;
        // Starting another row first gives up the focus taken for the row that was playing.
        click(list, 1, R.id.btn_play);
        assertEquals(first, focus.getLastAbandonedAudioFocusRequest());
        MediaPlayer playing = MainActivity.mediaPlayer;
        startMain(); // the screen made again
        // The new screen's onCreate released the old player.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(playing).getState());
    }

    @Test
    public void setAsRingtoneAsksForWriteSettingsThenSetsItOnReturn() throws Exception {
        // Without permission, the positive button leads to the write-settings screen instead of
        // setting the tone.
        canWrite(false);
        click(list, 0, 0);
        click(list, 1, R.id.relativeViewRingtone);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
        Intent settings = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, settings.getAction());
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(main, RingtoneManager.TYPE_RINGTONE));

        canWrite(true);
        // The answer on that screen comes back as canceled; only canWrite decides.
        shadowOf(main).receiveResult(settings, Activity.RESULT_CANCELED, null);
        waitUntil(() -> RingtoneManager.getActualDefaultRingtoneUri(main, RingtoneManager.TYPE_RINGTONE) != null);
        // The ringtone points at the saved media row.
        assertEquals(savedTone(), RingtoneManager.getActualDefaultRingtoneUri(main, RingtoneManager.TYPE_RINGTONE));
        assertEquals("Islamic 1 is set as your ringtone", ShadowToast.getTextOfLatestToast());
        assertTrue(media.rows.get(0).getAsBoolean("is_ringtone"));
    }

    @Test
    public void notificationAndAlarmAreSetAtOnceWithWriteSettings() throws Exception {
        // With the permission already given, each choice sets its sound at once with no dialog.
        canWrite(true);
        click(list, 0, 0);
        click(list, 1, R.id.relativeViewNotification);
        waitUntil(() -> RingtoneManager.getActualDefaultRingtoneUri(main, RingtoneManager.TYPE_NOTIFICATION) != null);
        assertEquals("Islamic 1 is set as your notification sound", ShadowToast.getTextOfLatestToast());

        click(list, 1, R.id.relativeViewAlaram);
        waitUntil(() -> RingtoneManager.getActualDefaultRingtoneUri(main, RingtoneManager.TYPE_ALARM) != null);
        assertEquals("Islamic 1 is set as your alarm sound", ShadowToast.getTextOfLatestToast());
        assertEquals(savedTone(), RingtoneManager.getActualDefaultRingtoneUri(main, RingtoneManager.TYPE_ALARM));
        assertTrue(media.rows.get(0).getAsBoolean("is_notification") && media.rows.get(0).getAsBoolean("is_alarm"));
        // The ringtone is left as it was.
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(main, RingtoneManager.TYPE_RINGTONE));
    }

    @Test
    public void contactGetsTheToneAfterThePermissionAndThePicker() throws Exception {
        DeviceProvider contacts = Robolectric.setupContentProvider(DeviceProvider.class, ContactsContract.AUTHORITY);
        // One contact, so it gets _id 1, which the picked URI below names.
        contacts.insert(ContactsContract.Contacts.CONTENT_URI, new ContentValues());
        click(list, 0, 0);
        click(list, 1, R.id.relativeViewContact);
        // Without contacts permission, the request shows up as an activity started for result with
        // code 2.
        assertEquals(2, shadowOf(main).getNextStartedActivityForResult().requestCode);

        // Granting leads to MainActivity running SetTone, which opens the picker with request code
        // 1.
        grantContacts(main);
        waitUntil(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
        org.robolectric.shadows.ShadowActivity.IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, picker.intent.getAction());
        assertEquals(1, picker.requestCode);

        shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://com.android.contacts/contacts/1")));
        // The contact's custom ringtone is the saved tone's URI as text.
        assertEquals(savedTone().toString(), contacts.rows.get(0).getAsString(ContactsContract.Contacts.CUSTOM_RINGTONE));
    }

    @Test
    public void shareSendsTheToneThroughAChooser() throws Exception {
        click(list, 0, 0);
        click(list, 1, R.id.relativeViewShare);
        waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("audio/mp3", send.getType());
        assertEquals(savedTone(), send.getParcelableExtra(Intent.EXTRA_STREAM));
        // The share run leaves no cursor open that SetTone opened.
        assertFalse(leftOpen(SetTone.class));

        // SetTone run directly for a file that is not bundled ends in the download error toast.
        new SetTone("missing.mp3", "Missing", null, 101, main).execute("");
        waitUntil(() -> main.getString(R.string.dwld_error).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void favouritesAndLookUpsOnTheSeededTable() {
        SongHelper songs = new SongHelper(main);
        // 120 seeded songs, 19 of them in category 1, whose first file name is "opening".
        assertEquals(120, songs.getAllSongs().size());
        assertEquals(19, songs.getNameByCat("1").size());
        assertEquals("opening", songs.getNameByCat("1").get(0));
        assertEquals(Arrays.asList("apex", "beacon"), songs.getNameByCat("4").subList(0, 2));
        // Show names of category 4 start at "Ringtone 104", while file names there start "apex",
        // "beacon".
        assertEquals("Ringtone 104", songs.getShowNameByCat("4").get(0));
        assertTrue(songs.getNameByCat("5").isEmpty());
        assertEquals("xylophone", songs.getNameByShowName("Islamic 2"));
        // An unknown show name gives null, not an empty string.
        assertNull(songs.getNameByShowName("Nothing"));

        songs.addFavourites("Islamic 2");
        songs.addFavourites("Ringtone 120");
        // The favourite flag is the text "1" or "0"; both added songs come back in this order.
        assertEquals(Arrays.asList("xylophone", "oldcarhorn"), songs.getNameByFavourites("1"));
        assertEquals(Arrays.asList("Islamic 2", "Ringtone 120"), songs.getShowNameByFavourites("1"));
        assertEquals("1", songs.getFavByName("xylophone"));
        assertEquals("1", songs.getFavByShowName("Islamic 2"));
        songs.removeFavourites("Islamic 2");
        assertEquals("0", songs.getFavByName("xylophone"));
        assertEquals(Arrays.asList("oldcarhorn"), songs.getNameByFavourites("1"));
        // An unknown file name gives null.
        assertNull(songs.getFavByName("nothing"));

        // deleteAllSongs reports the 120 rows it removed.
        assertEquals(120, (int) songs.deleteAllSongs());
        assertTrue(songs.getAllSongs().isEmpty());
        assertFalse(leftOpen(SongHelper.class));
    }
}
