/*
 * Backs a RecyclerView of tones where each header row (a tone) is followed by child rows that
 * offer actions for it. Tapping a header hides or shows its children by moving items between the
 * displayed list and the header item's invisibleChildren list. The header's play button plays the
 * tone through the shared static MainActivity.mediaPlayer, from a local copy if one exists and
 * otherwise streamed from the stored base url. Audio focus is requested when playback starts and
 * abandoned when it stops or completes. The static ringtone field records which header is playing
 * so that every rebind can show the equalizer on that row only.
 */
package jalmebex.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import es.claucookie.miniequalizerlibrary.EqualizerView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jalmebex.MainActivity;
import jalmebex.R;
import jalmebex.fragments.OnlineFragment;
import jalmebex.utils.Const;
import jalmebex.utils.SetTone;

import static jalmebex.MainActivity.mediaPlayer;

public class OnlineRecyclerView extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    // Primary values of the Adapter.
    private List<Item> mOriginalValues;
    //Visible values of the Adapter
    List<Item> mDisplayedValues;
    //Expanded state of each header position
    boolean[] expanded;
    /**
     * Used for resources, system services, preferences and the dialogs; it is the same object as
     * activity.
     */
    Context _context;
    MainActivity activity;
    /**
     * File name of the tone last started, compared against each header's fileName on bind; null
     * after a stop and empty after refresh(), so no header matches in either case.
     */
    public static String ringtone;
    /**
     * Set before every playback start and inside requestAudioFocus, so abandonAudioFocus can use
     * it whenever a focus request exists.
     */
    AudioManager audioManager;
    AudioAttributes mPlaybackAttributes;
    /**
     * Kept so abandonAudioFocus can release exactly this request on API 26 and above; stays null
     * until the first requestAudioFocus call.
     */
    AudioFocusRequest mFocusRequest;
    /**
     * The pre-API-26 focus listener, kept because releasing focus there needs the same listener
     * object.
     */
    AudioManager.OnAudioFocusChangeListener mFocusListener;
    //View types of the items
    public final static int HEADER = 0, CHILD = 1;
    /**
     * Base url that is prefixed to a file name for streaming and passed to SetTone; read once in
     * the constructor.
     */
    String myUrl;

    SharedPreferences sharedpreferences;

    //Constructor taking the categorized data
    public OnlineRecyclerView(MainActivity context, List<Item> myDataset) {
        _context = context;
        mOriginalValues = myDataset;
        // Both fields refer to the same list object, so the header clicks that remove and
        // re-insert children also change mOriginalValues until a filter result replaces
        // mDisplayedValues.
        mDisplayedValues = mOriginalValues;
        // One flag per displayed position, all false at the start.
        expanded = new boolean[mDisplayedValues.size()];
        activity = context;
        sharedpreferences = PreferenceManager.getDefaultSharedPreferences(_context);
        // Null when the "url" preference has never been stored.
        myUrl = sharedpreferences.getString("url", null);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        // Only the two view types get a holder; each inflates its own row layout without attaching
        // it to the parent.
        switch (viewType) {
            case HEADER:
                LayoutInflater li = (LayoutInflater) parent.getContext().getSystemService
                        (Context.LAYOUT_INFLATER_SERVICE);
                View header = li.inflate(R.layout.recycle_header, parent, false);
                ListHeaderViewHolder controllerHeader = new ListHeaderViewHolder(header);
                return controllerHeader;
            case CHILD:
                LayoutInflater li2 = (LayoutInflater) parent.getContext().getSystemService
                        (Context.LAYOUT_INFLATER_SERVICE);
                View child = li2.inflate(R.layout.recycler_child, parent, false);
                ChildViewHolder controllerChild = new ChildViewHolder(child);
                return controllerChild;
        }
        return null;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        // Items are read from the displayed list, so positions refer to the filtered, partly
        // collapsed list and not to the original data.
        final Item item = mDisplayedValues.get(position);
        switch (item.type) {
            case HEADER:
                final ListHeaderViewHolder itemControllerHeader = (ListHeaderViewHolder) holder;
                itemControllerHeader.rItem = item;
                itemControllerHeader.header_title.setText(item.dText);
                // Holders are recycled, so the idle look is restored first and then replaced below
                // only for the row that is playing.
                itemControllerHeader.equalizer.stopBars();
                itemControllerHeader.equalizer.setVisibility(View.GONE);
                itemControllerHeader.btn_play.setImageResource(R.drawable.ic_play);
                itemControllerHeader.imgMore.setVisibility(View.VISIBLE);

                // A row shows the playing state only while the player is running and its file is
                // the one recorded in ringtone.
                if (mediaPlayer.isPlaying()) {
                    if (item.fileName.equals(ringtone)) {
                        itemControllerHeader.equalizer.animateBars();
                        itemControllerHeader.equalizer.setVisibility(View.VISIBLE);
                        itemControllerHeader.btn_play.setImageResource(R.drawable.ic_pause);
                        itemControllerHeader.imgMore.setVisibility(View.GONE);
                    }
                }

                // A null invisibleChildren means the header's children are currently in the list,
                // so the tap hides them; otherwise it shows the saved children.
                itemControllerHeader.relativeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //Check if the menu is expanded or not

                        if (item.invisibleChildren == null) {
                            // Hidden children are moved out of the displayed list into this list,
                            // in order, so they can be put back in the same order.
                            item.invisibleChildren = new ArrayList<>();
                            int count = 0;
                            // The index is looked up at click time through rItem, because earlier
                            // inserts and removals may have moved the header since it was bound.
                            int pos = mDisplayedValues.indexOf(itemControllerHeader.rItem);
                            // Removing at pos + 1 shifts the next row into that slot, so the loop
                            // stops at the next header or at the end of the list. For example, [A,
                            // a1, a2, B] with A at 0 removes a1 and then a2, leaving [A, B] with
                            // count 2.
                            while (mDisplayedValues.size() > pos + 1 && mDisplayedValues.get(pos + 1).type == CHILD) {
                                item.invisibleChildren.add(mDisplayedValues.remove(pos + 1));
                                count++;

                            }
                            // Tells the RecyclerView that count rows were removed starting just
                            // below the header, so it can animate the change.
                            notifyItemRangeRemoved(pos + 1, count);
                            expanded[pos] = false;
                        } else {

                            // Before this header opens, every header flagged as expanded is
                            // collapsed the same way, so only one group is open at a time.
                            for (int j = 0; j < expanded.length; j++) {
                                Item myItem = mDisplayedValues.get(j);
                                if (expanded[j]) {
                                    int count = 0;
                                    myItem.invisibleChildren = new ArrayList<>();
                                    while (mDisplayedValues.size() > j + 1 && mDisplayedValues.get(j + 1).type == CHILD) {
                                        myItem.invisibleChildren.add(mDisplayedValues.remove(j + 1));
                                        count++;

                                    }
                                    notifyItemRangeRemoved(j + 1, count);
                                    expanded[j] = false;
                                }
                            }

                            // Looked up again because the collapsing above may have moved this
                            // header to a lower index.
                            int pos = mDisplayedValues.indexOf(itemControllerHeader.rItem);
                            int index = pos + 1;
                            for (Item i : item.invisibleChildren) {
                                mDisplayedValues.add(index, i);
                                index++;
                            }
                            // index has advanced once per child, so index - pos - 1 is the number
                            // inserted. For example, with pos 2 and three children, index ends at
                            // 6 and 3 rows are reported.
                            notifyItemRangeInserted(pos + 1, index - pos - 1);
                            // Setting invisibleChildren back to null marks the header as open, so
                            // the next tap takes the hide branch.
                            item.invisibleChildren = null;
                            expanded[pos] = true;
                        }
                    }
                });

                itemControllerHeader.btn_play.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {

                        // A second tap on the row that is playing stops it; a tap on any other row
                        // starts that row's tone and replaces whatever was playing.
                        if (mediaPlayer.isPlaying() && item.fileName.equals(ringtone)) {
                            ringtone = null;
                            mediaPlayer.stop();
                            abandonAudioFocus();
                            itemControllerHeader.equalizer.stopBars();
                            itemControllerHeader.equalizer.setVisibility(View.GONE);
                            itemControllerHeader.btn_play.setVisibility(View.VISIBLE);
                            itemControllerHeader.imgMore.setVisibility(View.VISIBLE);

                            ((ImageView) v).setImageResource(R.drawable.ic_play);

                            // Rebinds every row so no header still shows the pause icon or the
                            // equalizer.
                            notifyDataSetChanged();

                        } else {
                            // A local copy is looked for in a folder named after the app under
                            // external storage; if it is found, nothing is downloaded.
                            File f1 = new File(Environment.getExternalStorageDirectory() + File.separator + _context.getResources().getString(R.string.app_name), item.fileName);
                            if (f1.exists()) {
                                ringtone = item.fileName;
                                audioManager = (AudioManager) _context.getSystemService(Context.AUDIO_SERVICE);
                                // The player is stopped and reset so it is back in the idle state,
                                // which setDataSource requires.
                                if (mediaPlayer != null) {
                                    mediaPlayer.stop();
                                    mediaPlayer.reset();
                                }
                                try {
                                    mediaPlayer.setDataSource(f1.getPath());
                                    // prepare() blocks until the local file is ready, so start()
                                    // can follow at once.
                                    mediaPlayer.prepare();
                                    requestAudioFocus();
                                    mediaPlayer.start();
                                    notifyDataSetChanged();
                                    activity.showAd();
                                    // On completion isPlaying() turns false, so the rebind shows
                                    // every header as idle again and focus is released.
                                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                        @Override
                                        public void onCompletion(MediaPlayer mp) {
                                            notifyDataSetChanged();
                                            abandonAudioFocus();
                                        }
                                    });
                                } catch (Exception e) {
                                    // Any failure while setting up or starting playback ends here
                                    // with the same toast.
                                    Toast.makeText(_context, _context.getString(R.string.check_net), Toast.LENGTH_LONG).show();
                                }
                            } else {
                                if (Const.isOnline(_context)) {
                                    ringtone = item.fileName;
                                    audioManager = (AudioManager) _context.getSystemService(Context.AUDIO_SERVICE);
                                    if (mediaPlayer != null) {
                                        mediaPlayer.stop();
                                        mediaPlayer.reset();
                                    }

                                    // Audio attributes must be set before the player is prepared;
                                    // the older stream type call is used below API 21.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                        AudioAttributes aa = new AudioAttributes.Builder()
                                                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                                                .setUsage(AudioAttributes.USAGE_MEDIA)
                                                .build();
                                        mediaPlayer.setAudioAttributes(aa);
                                    } else {
                                        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                                    }

                                    try {
                                        // The url is the stored base plus the file name with
                                        // spaces encoded, so "my tone.mp3" is appended as
                                        // "my%20tone.mp3".
                                        mediaPlayer.setDataSource((myUrl + item.fileName).replace(" ", "%20"));
                                    } catch (IllegalArgumentException | SecurityException | IllegalStateException e) {
                                        Toast.makeText(_context, _context.getString(R.string.check_net), Toast.LENGTH_LONG).show();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        // Preparing runs in the background; the fragment's
                                        // progress bar stays visible until onPrepared hides it.
                                        mediaPlayer.prepareAsync();
                                        OnlineFragment.progressBar.setVisibility(View.VISIBLE);
                                    } catch (IllegalStateException e) {
                                        Toast.makeText(_context, _context.getString(R.string.check_net), Toast.LENGTH_LONG).show();
                                    }

                                    // Focus is taken and rows are rebound straight away, but
                                    // isPlaying() is still false here, so no header shows the
                                    // pause icon until onPrepared rebinds them again.
                                    requestAudioFocus();
                                    notifyDataSetChanged();
                                    mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                        public void onPrepared(MediaPlayer mp) {
                                            OnlineFragment.progressBar.setVisibility(View.GONE);
                                            mediaPlayer.start();
                                            notifyDataSetChanged();
                                            activity.showAd();

                                        }
                                    });
                                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                        @Override
                                        public void onCompletion(MediaPlayer mp) {
                                            notifyDataSetChanged();
                                            abandonAudioFocus();
                                        }
                                    });
                                } else {
                                    // Shown when there is neither a local copy nor a network
                                    // connection, so nothing is played and ringtone is left
                                    // unchanged.
                                    Snackbar.make(((MainActivity) _context).getWindow().getDecorView().findViewById(android.R.id.content), _context.getString(R.string.no_net), Snackbar.LENGTH_LONG).show();
                                }
                            }
                        }

                    }
                });

                break;
            case CHILD:
                final ChildViewHolder itemController = (ChildViewHolder) holder;
                // Unlike headers, children have no click handler that looks up their index, so
                // cItem is only stored.
                itemController.cItem = item;
                itemController.child.setText(mDisplayedValues.get(position).dText);

                itemController.relViewAlarm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each of the three setting rows passes its RingtoneManager type, so one
                        // setdefault path handles alarm, notification and ringtone.
                        setdefault(item.fileName, item.dText, RingtoneManager.TYPE_ALARM, _context, position - 1);
                    }
                });

                itemController.relViewNotification.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setdefault(item.fileName, item.dText, RingtoneManager.TYPE_NOTIFICATION, _context, position - 1);
                    }
                });

                itemController.relViewRingtone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setdefault(item.fileName, item.dText, RingtoneManager.TYPE_RINGTONE, _context, position - 1);
                    }
                });

                itemController.relViewContact.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The selection is written into Const's static fields before the
                        // permission check, so it is already recorded when
                        // requestContactPermission is called.
                        Const.selFile = item.fileName;
                        Const.selTone = item.dText;
                        Const.onlineUrl = myUrl;
                        if(activity.checkContactPermission()) {
                            // 100 goes in the same argument slot that setdefault fills with a
                            // RingtoneManager type.
                            new SetTone(item.fileName, item.dText, myUrl, 100, _context).execute("");
                        } else {
                            activity.requestContactPermission();
                        }
                    }
                });

                itemController.relViewShare.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Share goes straight to SetTone with no permission check, using 101 in
                        // the type slot.
                        new SetTone(item.fileName, item.dText, myUrl, 101, _context).execute("");
                    }
                });
                break;
        }
    }

    //This method returns the type of the items at position
    @Override
    public int getItemViewType(int position) {
        // The item's type must be HEADER or CHILD, because onCreateViewHolder only builds holders
        // for those two values.
        return mDisplayedValues.get(position).type;
    }

    @Override
    public int getItemCount() {
        return mDisplayedValues.size();
    }

    /**
     * Holds the header row's views; rItem is refreshed on every bind so the click handlers can
     * find the header's current index.
     */
    private static class ListHeaderViewHolder extends RecyclerView.ViewHolder {
        public TextView header_title;
        public ImageView btn_play;
        public RelativeLayout relativeLayout;
        public Item rItem;
        EqualizerView equalizer;
        public ImageView imgMore;

        public ListHeaderViewHolder(View itemView) {
            super(itemView);
            this.header_title = itemView.findViewById(R.id.header_title);
            this.relativeLayout = itemView.findViewById(R.id.relativeFull);
            this.btn_play = itemView.findViewById(R.id.btn_play);
            this.equalizer = itemView.findViewById(R.id.equalizer_view);
            this.imgMore = itemView.findViewById(R.id.moreImg);
        }
    }

    /**
     * Holds the child row's text and its five action areas, one click handler each.
     */
    private static class ChildViewHolder extends RecyclerView.ViewHolder {
        public TextView child;
        public Item cItem;
        public RelativeLayout relViewNotification, relViewAlarm, relViewRingtone, relViewContact, relViewShare;

        public ChildViewHolder(View itemView) {
            super(itemView);
            this.child = itemView.findViewById(R.id.txt);
            this.relViewNotification = itemView.findViewById(R.id.relativeViewNotification);
            this.relViewAlarm = itemView.findViewById(R.id.relativeViewAlaram);
            this.relViewRingtone = itemView.findViewById(R.id.relativeViewRingtone);
            this.relViewContact = itemView.findViewById(R.id.relativeViewContact);
            this.relViewShare = itemView.findViewById(R.id.relativeViewShare);
        }
    }

    /**
     * On API 23 and above, changing system tones needs the write-settings grant; without it the
     * user is sent to the system screen instead of the tone being set.
     */
    public void setdefault(final String fName, final String dName, final int type, final Context _context, int position) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(_context)) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(_context);
            alertDialog.setTitle(_context.getString(R.string.sys_permission));
            alertDialog.setMessage(_context.getString(R.string.permission_msg));
            alertDialog.setPositiveButton(_context.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // The pending choice is stored in Const before leaving the app, so it is
                    // available when the activity receives the result for request code 3.
                    Const.selFile = fName;
                    Const.selTone = dName;
                    Const.selType = type;
                    Const.onlineUrl = myUrl;
                    Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    // The package: data makes the settings screen open on this app's own entry.
                    intent.setData(Uri.parse("package:" + _context.getPackageName()));
                    activity.startActivityForResult(intent, 3);
                }
            });
            alertDialog.setNegativeButton(_context.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            // Cancel only closes the dialog, so the tone is not set and Const is not changed.
            alertDialog.create().show();
        } else {
            // With the grant present, or below API 23, the tone is handed straight to SetTone
            // along with the base url.
            new SetTone(fName, dName, myUrl, type, _context).execute("");
        }
    }

    /**
     * Shows the full list again and clears the playing marker, so the rebind shows every header as
     * idle.
     */
    public void refresh() {
        mDisplayedValues = mOriginalValues;
        ringtone = "";
        notifyDataSetChanged();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The filtered list becomes the displayed list, so later expand and collapse
                // changes act on it and not on mOriginalValues.
                mDisplayedValues = (ArrayList<Item>) results.values; // has the filtered values
                // New flags sized to the new list, all false, because the old ones referred to old
                // positions.
                expanded = new boolean[mDisplayedValues.size()];
                notifyDataSetChanged();  // notifies the data with new filtered values
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();        // Holds the results of a filtering operation in values
                ArrayList<Item> FilteredArrList = new ArrayList<>();

                // The original list is only rebuilt from the displayed one when it is null, so an
                // existing original list is never overwritten.
                if (mOriginalValues == null) {
                    mOriginalValues = new ArrayList<>(mDisplayedValues); // saves the original data in mOriginalValues
                }

      /********
       *
       *  If constraint(CharSequence that is received) is null returns the mOriginalValues(Original) values
       *  else does the Filtering and returns FilteredArrList(Filtered)
       *
       ********/
                if (constraint == null || constraint.length() == 0) {

                    // set the Original result to return
                    results.count = mOriginalValues.size();
                    results.values = mOriginalValues;
                } else {
                    // Matching ignores case: both the query and each file name are lower-cased, so
                    // "Bell" matches "bell.mp3".
                    constraint = constraint.toString().toLowerCase();
                    for (int i = 0; i < mOriginalValues.size(); i++) {
                        String data = mOriginalValues.get(i).fileName;
                        // Items with a null or empty file name never match a non-empty query.
                        // Headers and children are tested the same way, so a match can be a child
                        // without its header.
                        if (!TextUtils.isEmpty(data)) {
                            if (data.toLowerCase().contains(constraint.toString().toLowerCase())) {
                                FilteredArrList.add(mOriginalValues.get(i));
                            }
                        }

                    }
                    // set the Filtered result to return
                    results.count = FilteredArrList.size();
                    results.values = FilteredArrList;
                }
                return results;
            }
        };
    }

    /**
     * Returns true only when focus is granted at once; a delayed grant or a refusal returns false.
     */
    private boolean requestAudioFocus() {
        audioManager = (AudioManager) _context.getSystemService(Context.AUDIO_SERVICE);
        abandonAudioFocus(); // the last tone's request, so requests don't pile up
        int result;
        // API 26 and above uses an AudioFocusRequest object; older versions register a listener
        // directly with the music stream.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mPlaybackAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build();
            // Delayed focus gain is accepted, and the listener does nothing with focus changes, so
            // playback is not paused when focus is lost.
            mFocusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                    .setAudioAttributes(mPlaybackAttributes)
                    .setAcceptsDelayedFocusGain(true)
                    .setOnAudioFocusChangeListener(new AudioManager.OnAudioFocusChangeListener() {
                        @Override
                        public void onAudioFocusChange(int focusChange) {
                        }
                    }, new Handler())
                    .build();
            result = audioManager.requestAudioFocus(mFocusRequest);
        } else {
            // The listener is stored in mFocusListener in the same expression, so
            // abandonAudioFocus can later pass the very same object.
            result = audioManager.requestAudioFocus(mFocusListener = new AudioManager.OnAudioFocusChangeListener() {
                @Override
                public void onAudioFocusChange(int focusChange) {

                }
            }, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    // gives other apps their sound back when the tone stops or ends
    private void abandonAudioFocus() {
        // Each branch only acts if its own request object exists, so calling this before any
        // request does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (mFocusRequest != null) audioManager.abandonAudioFocusRequest(mFocusRequest);
        } else if (mFocusListener != null) {
            audioManager.abandonAudioFocus(mFocusListener);
        }
    }
}
