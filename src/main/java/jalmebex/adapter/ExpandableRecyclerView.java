/*
 * Adapts a flat list of Item rows into a RecyclerView, where HEADER rows are tones and the CHILD
 * rows after each header hold actions for that tone. Tapping a header moves its children between
 * the shared list and the header's invisibleChildren list, and reports the removed or inserted
 * range. The play button drives the static MainActivity.mediaPlayer and the static ringtone name.
 * onBindViewHolder reads both to draw the equalizer and pause icon on the playing row. Child
 * actions go through setdefault or SetTone, and Const fields hold the choice while a permission
 * screen is open.
 */
package jalmebex.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import es.claucookie.miniequalizerlibrary.EqualizerView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import jalmebex.MainActivity;
import jalmebex.R;
import jalmebex.sqLite.SongHelper;
import jalmebex.utils.Const;
import jalmebex.utils.SetTone;

public class ExpandableRecyclerView extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
	public static final int HEADER = 0;
	public static final int CHILD = 1;

	/**
	 * One flag per position, sized to the list at construction; expanded[i] marks a header at
	 * index i whose children are currently in the list.
	 */
	boolean[] expanded, selected;
	private List<Item> data;
	/**
	 * File name of the tone last started, shared statically; compared with item.fileName to mark
	 * the playing row and set to null when playback is stopped by a tap.
	 */
	public static String ringtone;
	Context _context;
	SongHelper songHelper;
	public ExpandableRecyclerView(MainActivity activity, List<Item> data) {
		super();
		this._context = activity;
		this.data = data;
		expanded = new boolean[data.size()];
		selected = new boolean[data.size()];
		songHelper = new SongHelper(_context);
		this.activity=activity;
	}
	MainActivity activity;
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		switch (viewType) {
			case HEADER: {
				LayoutInflater li = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View view = li.inflate(R.layout.recycle_header, parent, false);
				ListHeaderViewHolder vh = new ListHeaderViewHolder(view);
				return vh;
			}
			case CHILD: {
				LayoutInflater li = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View view = li.inflate(R.layout.recycler_child, parent, false);
				ChildViewHolder vh = new ChildViewHolder(view);
				return vh;
			}
		}
		return null;
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
		final Item item = data.get(position);

		switch (item.type) {
			case HEADER:
				final ListHeaderViewHolder itemControllerHeader = (ListHeaderViewHolder) holder;
				itemControllerHeader.rItem = item;
				itemControllerHeader.header_title.setText(item.dText);
				// Resets the recycled header to the idle look first, since the holder may last
				// have shown the playing row.
				itemControllerHeader.equalizer.stopBars();
				itemControllerHeader.equalizer.setVisibility(View.GONE);
				itemControllerHeader.btn_play.setImageResource(R.drawable.ic_play);
				itemControllerHeader.imgMore.setVisibility(View.VISIBLE);

				// Only the header whose file matches the stored name while the player runs gets
				// animated bars and the pause icon, and its more icon is hidden.
				if (MainActivity.mediaPlayer.isPlaying()&& ringtone.equals(item.fileName)) {

					itemControllerHeader.equalizer.animateBars();
					itemControllerHeader.equalizer.setVisibility(View.VISIBLE);
					itemControllerHeader.btn_play.setImageResource(R.drawable.ic_pause);
					itemControllerHeader.imgMore.setVisibility(View.GONE);

				}
				itemControllerHeader.relativeLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (item.invisibleChildren == null) {
							// Collapse: move the header's children out of the list
							item.invisibleChildren = new ArrayList<>();
							// The index comes from the item, not the bind position, because rows
							// above may have moved since binding. Example: a header at 2 with
							// children at 3 and 4 has both taken out at index 3, count becomes 2,
							// and rows 3 to 4 are reported removed.
							int pos = data.indexOf(itemControllerHeader.rItem);
							int count = 0;
							// Keeps taking the next row while it is a CHILD, stopping at the next
							// header or the end of the list.
							while (data.size() > pos + 1 && data.get(pos + 1).type == CHILD) {
								item.invisibleChildren.add(data.remove(pos + 1));
								count++;
							}
							notifyItemRangeRemoved(pos + 1, count);
							expanded[pos] = false;
						} else {
							// Collapse every other expanded header, then expand this one
							for (int i = 0; i < expanded.length; i++) {
								// Removing children at i shifts the later rows up, so each later
								// index refers to the list as it stands after the earlier
								// removals.
								Item myItem = data.get(i);
								if (expanded[i]) {
									myItem.invisibleChildren = new ArrayList<>();
									int count = 0;
									while (data.size() > i + 1 && data.get(i + 1).type == CHILD) {
										myItem.invisibleChildren.add(data.remove(i + 1));
										count++;
									}
									notifyItemRangeRemoved(i + 1, count);
									expanded[i] = false;
								}
							}
							// Looked up again after the loop, since removals above this header
							// change its index.
							int pos = data.indexOf(itemControllerHeader.rItem);
							int index = pos + 1;
							Iterator<Item> iterator = item.invisibleChildren.iterator();
							while (iterator.hasNext()) {
								Item i = iterator.next();
								data.add(index, i);
								index++;
							}
							// index - pos - 1 is the number of children put back; with pos 1 and
							// three children, index ends at 5, so 3 rows are reported inserted
							// from position 2.
							notifyItemRangeInserted(pos + 1, index - pos - 1);
							// Null marks the header as expanded, so the next tap collapses it.
							item.invisibleChildren = null;
							expanded[pos] = true;
						}
					}
				});				

				itemControllerHeader.btn_play.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A second tap on the playing tone stops it and clears the name, so no row
						// draws as playing.
						if(MainActivity.mediaPlayer.isPlaying()&&item.fileName.equals(ringtone)){
							ringtone=null;
					        MainActivity.mediaPlayer.stop();                              	
							abandonAudioFocus();
							itemControllerHeader.equalizer.stopBars();
							itemControllerHeader.equalizer.setVisibility(View.GONE);
							itemControllerHeader.btn_play.setVisibility(View.VISIBLE);
							itemControllerHeader.imgMore.setVisibility(View.VISIBLE);
							((ImageView)v).setImageResource(R.drawable.ic_play);
							// Redraws every row so each one's icons and equalizer follow the
							// cleared name.
							notifyDataSetChanged();

						}else{		
							// Any other tap switches tone: the shared player is stopped and
							// released, then a new one is built for this file.
							ringtone=item.fileName;
								 audioManager=(AudioManager)_context.getSystemService(Context.AUDIO_SERVICE);
									if (MainActivity.mediaPlayer != null) {
										MainActivity.mediaPlayer.stop();
           	                		 	MainActivity.mediaPlayer.reset();
           	                		 	MainActivity.mediaPlayer.release();
									}
					          		
		      	            	// Maps the file name without its extension to a raw resource id in
		      	            	// this package, so "bell.mp3" looks up raw/bell. The name needs a
		      	            	// dot, since lastIndexOf gives -1 without one and substring then
		      	            	// throws.
		      	            	int id = _context.getResources().getIdentifier(ringtone.substring(0,ringtone.lastIndexOf('.')), "raw", _context.getPackageName());
		      	            	MainActivity.mediaPlayer = MediaPlayer.create(_context, id);
		      	            	// Focus is requested before start, but its result is not checked,
		      	            	// so playback begins either way.
		      	            	requestAudioFocus();
		      	            	MainActivity.mediaPlayer.start();
		      	            notifyDataSetChanged();
		      	            	activity.showAd();
		      	            	// When the tone ends on its own, rows are redrawn and focus is
		      	            	// returned. The name stays set, but isPlaying is now false, so no
		      	            	// row shows as playing.
		      	            	MainActivity.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
		      	                 public void onCompletion(MediaPlayer mp) {
		      	                	notifyDataSetChanged();     	                	 
		      	                	abandonAudioFocus();
		      	                      
		      	                 }
		      	            	});
		      	            	
						}
					}
				});

				break;
			case CHILD:
				final ChildViewHolder itemController = (ChildViewHolder) holder;
				itemController.cItem = item;
				itemController.child.setText(data.get(position).dText);				

				itemController.relViewAlarm.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						setdefault(item.fileName,item.dText,RingtoneManager.TYPE_ALARM,_context,position-1);
					}
				});
				itemController.relViewNotification.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						setdefault(item.fileName,item.dText,RingtoneManager.TYPE_NOTIFICATION,_context,position-1);
					}
				});
				itemController.relViewRingtone.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						setdefault(item.fileName,item.dText, RingtoneManager.TYPE_RINGTONE,_context,position-1);
					}
				});
				itemController.relViewContact.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The Const fields keep the pick for use after the permission request
						// returns; with permission already held, SetTone runs now with code 100.
						Const.selFile=item.fileName;
						Const.selTone=item.dText;
						Const.onlineUrl=null;
						if(activity.checkContactPermission()){

					    new SetTone(item.fileName,item.dText,null,100,_context).execute("");
						}else {
							activity.requestContactPermission();
						}
					}
				});
				itemController.relViewShare.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						  // The share row hands SetTone the code 101 with no stored Const state.
						  new SetTone(item.fileName,item.dText,null,101,_context).execute("");

					}
				});
				break;
		}
	}

	@Override
	public int getItemViewType(int position) {
		// The Item's type field serves directly as the view type, so it must be HEADER or CHILD.
		return data.get(position).type;
	}

	@Override
	public int getItemCount() {
		return data.size();
	}

	/**
	 * From Android 6.0 onward, writing system settings needs a grant from the user. Without it, a
	 * dialog offers the settings screen, and the Const fields store file, name and type so the
	 * pick survives the trip to that screen, opened with request code 3. With the grant, or on
	 * older versions, SetTone runs at once with the RingtoneManager type.
	 */
	public void setdefault(final String fName, final String dName, final int type, final Context _context, final int position){
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if(!Settings.System.canWrite(_context)){
				AlertDialog.Builder builder = new AlertDialog.Builder(_context);
				builder.setTitle(_context.getString(R.string.sys_permission));
				builder.setMessage(_context.getString(R.string.permission_msg)); 
			    builder.setPositiveButton(_context.getResources().getString(R.string.ok), new DialogInterface.OnClickListener()
			    { public void onClick(DialogInterface dialog, int which)
			    	{
			    		Const.selFile=fName;
			    		Const.selTone=dName;
			    		Const.selType=type;
			    		Const.onlineUrl=null;
			    		Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
			    		intent.setData(Uri.parse("package:" + _context.getPackageName()));
						activity.startActivityForResult(intent, 3);
			    		    
			         }
			         }
			    );
		    	// Cancel only closes the dialog; nothing is set.
		    	builder.setNegativeButton(_context.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener(){ public void onClick(DialogInterface dialog, int which){
		    		} 
		        });      
		    	AlertDialog alert = builder.create();
		    	alert.show();
			}else{
			    new SetTone(fName,dName,null,type,_context).execute("");
			}
		}else{
		    new SetTone(fName,dName,null,type,_context).execute("");
		}
	}

	/**
	 * Holds one child row's label and its five action areas; cItem records the bound item.
	 */
	private static class ChildViewHolder extends RecyclerView.ViewHolder {
		public TextView child;
		public RelativeLayout relViewNotification, relViewAlarm, relViewRingtone,relViewContact,relViewShare;
		public Item cItem;

		public ChildViewHolder(View itemView) {
			super(itemView);
			child = itemView.findViewById(R.id.txt);
			relViewNotification=itemView.findViewById(R.id.relativeViewNotification);
			relViewAlarm=itemView.findViewById(R.id.relativeViewAlaram);
			relViewRingtone=itemView.findViewById(R.id.relativeViewRingtone);
			relViewContact=itemView.findViewById(R.id.relativeViewContact);
			relViewShare=itemView.findViewById(R.id.relativeViewShare);
		}
	}

	/**
	 * Holds a header's title, tap area, play button, more icon and equalizer; rItem records the
	 * bound item so the click handlers can find its current index.
	 */
	private static class ListHeaderViewHolder extends RecyclerView.ViewHolder {
		public TextView header_title;
		public Item rItem;
		public RelativeLayout relativeLayout;
		public ImageView imgMore,btn_play;
		EqualizerView equalizer;
		public ListHeaderViewHolder(View itemView) {
			super(itemView);
			header_title = itemView.findViewById(R.id.header_title);
			relativeLayout = itemView.findViewById(R.id.relativeFull);
			btn_play = itemView.findViewById(R.id.btn_play);
			equalizer = itemView.findViewById(R.id.equalizer_view);
			imgMore=itemView.findViewById(R.id.moreImg);
		}
	}

boolean isRed=false;	
boolean flag1 = false;
boolean flag2 = false;
boolean flag3 = false;
AudioManager audioManager;
AudioFocusRequest mFocusRequest;
AudioAttributes mPlaybackAttributes;
AudioManager.OnAudioFocusChangeListener mFocusListener;
   /**
    * Builds a fresh focus request each time, after releasing the previous one. On API 26 and later
    * it uses an AudioFocusRequest for music media that accepts delayed gain. Earlier versions pass
    * a listener with STREAM_MUSIC. Returns true only when focus is granted at once.
    */
   private boolean requestAudioFocus() {
    audioManager =(AudioManager)_context.getSystemService(Context.AUDIO_SERVICE);
    abandonAudioFocus(); // the last tone's request, so requests don't pile up
       int result;
       if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
           mPlaybackAttributes = new AudioAttributes.Builder()
                   .setUsage(AudioAttributes.USAGE_MEDIA)
                   .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                   .build();
           mFocusRequest =
                   new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                           .setAudioAttributes(mPlaybackAttributes)
                           .setAcceptsDelayedFocusGain(true)
                           .setOnAudioFocusChangeListener(
                                   new AudioManager.OnAudioFocusChangeListener() {
                                        @Override
                                        public void onAudioFocusChange(int i) {
                                        }
                                    }, new Handler())
                   .build();
          result = audioManager.requestAudioFocus(mFocusRequest);
       } else {
           result = audioManager.requestAudioFocus(mFocusListener = new AudioManager.OnAudioFocusChangeListener(){
               @Override
               public void onAudioFocusChange(int focusChange) {

               }
           }, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
       }
       return result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
   }

   // gives other apps their sound back when the tone stops or ends
   private void abandonAudioFocus() {
       // Releases whichever request form matches the API level, and does nothing if no request has
       // been made yet.
       if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
           if (mFocusRequest != null) audioManager.abandonAudioFocusRequest(mFocusRequest);
       } else if (mFocusListener != null) {
           audioManager.abandonAudioFocus(mFocusListener);
       }
   }

}
