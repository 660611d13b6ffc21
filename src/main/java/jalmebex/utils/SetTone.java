/*
 * Fetches a tone file in the background, then registers and applies it on the main thread.
 * doInBackground puts the file in an app-named folder on external storage and returns "Success" or
 * "fail". It reuses an existing copy, else downloads from onlineUrl + fName, else copies the
 * bundled raw resource. onPostExecute upserts the file's MediaStore row and, by type, sets a
 * default sound, opens the contact picker, or shares the file. The file field carries the result
 * between the two stages; the loading dialog from onPreExecute is hidden first in onPostExecute.
 */
package jalmebex.utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import jalmebex.MainActivity;
import jalmebex.R;

public class SetTone extends AsyncTask<String, String, String> {
	/**
	 * A RingtoneManager TYPE_ constant, or 100 (contact picker) or 101 (share), as handled in
	 * onPostExecute.
	 */
	int type;
	String fName;
	String dName;
	/**
	 * Set in doInBackground and read in onPostExecute, so it is null until the task has run.
	 */
	File file;
	Context _context;
	String onlineUrl;

	public SetTone(String _fName, String _dName,String _onlineUrl, int _type, Context context) {
		fName = _fName;
		dName = _dName;
		onlineUrl = _onlineUrl;
		type = _type;
		_context = context;
	}

	@Override
	protected void onPreExecute() {
		CDialog.showLoading(_context);
	}

	@Override
	protected String doInBackground(String... params) {
		try {
			File cFolder = new File(Environment.getExternalStorageDirectory() + File.separator + _context.getResources().getString(R.string.app_name));
			// The result of mkdir is ignored, so an already existing folder is fine.
			cFolder.mkdir();

			file = new File(cFolder, fName);
			// An existing file of that name counts as done and is reused instead of being fetched
			// again.
			if(file.exists()){
				return "Success";
			}			

			if(onlineUrl != null){
				// fName is appended to onlineUrl and spaces become %20, e.g. "My Tone.mp3" is
				// requested as "My%20Tone.mp3"; no other characters are escaped.
				URL url = new URL((onlineUrl + fName).replace(" ", "%20"));
				HttpURLConnection urlConnection = (HttpURLConnection) url
						.openConnection();
				urlConnection.setRequestMethod("GET");
				urlConnection.setDoOutput(false);
				urlConnection.connect();

				try (InputStream inputStream = urlConnection.getInputStream();
						FileOutputStream fileOutput = new FileOutputStream(file)) {
					byte[] buffer = new byte[1024];
					int bufferLength = 0;
					while ((bufferLength = inputStream.read(buffer)) > 0) {
						fileOutput.write(buffer, 0, bufferLength);
					}
				} finally {
					urlConnection.disconnect();
				}
				return "Success";					
			}else{
				// copy the bundled raw resource of the same base name
				Uri rawUri = Uri.parse("android.resource://" + _context.getPackageName() + "/raw/" + fName.substring(0, fName.lastIndexOf('.')));
				ContentResolver resolver = _context.getContentResolver();    		        
				AssetFileDescriptor afDesc = null;
				try {
					afDesc = resolver.openAssetFileDescriptor(rawUri, "r");
				} catch (FileNotFoundException e) {
					// A missing resource returns before the output file is created, so there is
					// nothing to delete.
					return "fail";
				}
				byte[] buf = new byte[1024];
				// closing the stream closes the descriptor
				try (FileInputStream fis = afDesc.createInputStream();
						FileOutputStream fos = new FileOutputStream(file)) {
					for (int n = fis.read(buf);  n != -1; n = fis.read(buf))
						fos.write(buf, 0, n);
				}

				return "Success";				
			}
		} catch (IOException e) {
			file.delete(); // no partial copy stands in for the tone next time
			Log.d("Error....", e.toString());
			return "fail";
		}
	}

	@Override
	protected void onProgressUpdate(String... params) {
		
	}

	@Override
	protected void onPostExecute(String result) {
		CDialog.hideLoading();
		if (result.equals("Success")) {
			ContentValues values = new ContentValues();
			ContentResolver resolver = _context.getContentResolver();
			values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
			values.put(MediaStore.MediaColumns.TITLE, dName);
			// Every tone is recorded with the audio/mp3 type, whatever its extension.
			values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
			values.put(MediaStore.MediaColumns.SIZE, file.length());
			values.put(MediaStore.Audio.Media.ARTIST, _context.getString(R.string.app_name));
			
			// Types 100 and 101 fall through to default and are flagged as ringtones in the row.
			switch(type){
			case RingtoneManager.TYPE_RINGTONE:
				values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
				Toast.makeText(_context, dName + _context.getString(R.string.ringi_info_setringtoast), Toast.LENGTH_SHORT).show();
				break;
			case RingtoneManager.TYPE_ALARM:
				values.put(MediaStore.Audio.Media.IS_ALARM, true);
				Toast.makeText(_context, dName + _context.getString(R.string.ringi_info_setalarmtoast), Toast.LENGTH_SHORT).show();
				break;
			case RingtoneManager.TYPE_NOTIFICATION:
				values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
				Toast.makeText(_context, dName + _context.getString(R.string.ringi_info_setnotifitoast), Toast.LENGTH_SHORT).show();
				break;
			default:
				values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
			}

			Uri uri = MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath());           
			// Looks up an existing row for the same absolute path, so repeated runs update that
			// row rather than insert a duplicate.
			final Cursor cursor = resolver.query(uri, new String[] { MediaStore.MediaColumns._ID }, MediaStore.MediaColumns.DATA + "=?", new String[] {file.getAbsolutePath()}, null);
			Uri newUri;
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				final long id = cursor.getLong(0);
				try{
					resolver.update(uri, values, MediaStore.MediaColumns.DATA + "=?", new String[] {file.getAbsolutePath()});
				}catch(Exception e){}
				// The URI is built from the queried id, so it is used even if the update threw.
				newUri = ContentUris.withAppendedId(uri, id);
				cursor.close(); 
			} else {
				if (cursor != null) cursor.close();
				newUri = resolver.insert(uri, values);
			} 
			// insert can return null; in that case nothing is applied or shared.
			if(newUri == null)
				return; 
			
			if(type == 100){
				try {
					// The URI is kept in Const.selUrl before the contact picker opens with request
					// code 1.
					Const.selUrl = newUri.toString();
					Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
					((MainActivity) _context).startActivityForResult(intent, 1);
				} catch (Throwable th) {}
			}else if(type == 101){
				final Intent shareIntent = new Intent(Intent.ACTION_SEND);
		        shareIntent.putExtra(Intent.EXTRA_STREAM, newUri);
		        shareIntent.setType("audio/mp3");
		        // The read grant lets the receiving app open the content URI.
		        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		        _context.startActivity(Intent.createChooser(shareIntent, "Share audio File"));
			}else{	
				// Here type is passed straight to RingtoneManager, so it must be one of its TYPE_
				// constants, and the context must be a MainActivity.
				RingtoneManager.setActualDefaultRingtoneUri(_context, type, newUri);
				((MainActivity) _context).showImmediateAd();
			}
			
		} else {
			Toast.makeText(_context, _context.getString(R.string.dwld_error), Toast.LENGTH_LONG).show();
		}
	}
}
