/*
 * Hands a list adapter the apps JSON cached under the "apps" preference, then fetches a fresh copy
 * from AppsCallingURL in the background and passes it on. The "AppsCallingURL" preference, when
 * set, replaces the built-in URL. The start button opens MainActivity. A fetched reply replaces
 * the cache and refreshes the adapter only when it parses as a JSON object with a "list" key.
 */
package jalmebex;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

import jalmebex.adapter.AdViewAdapter;
import jalmebex.utils.HttpServiceHandler;

// The maker's other apps, then on to MainActivity.
public class AdActivity extends AppCompatActivity {
	String AppsCallingURL = "https://www.ringtones.example/Audio/zCode/Apps.php";
	SharedPreferences sharedpreferences;
	AdViewAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ad);
		sharedpreferences = PreferenceManager.getDefaultSharedPreferences(this);
		AppsCallingURL = sharedpreferences.getString("AppsCallingURL", AppsCallingURL);

		RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		// With nothing cached, the adapter gets an empty JSONObject. A cached string that fails to
		// parse gives it null through toJson.
		adapter = new AdViewAdapter(this, toJson(sharedpreferences.getString("apps", "{}")));
		recyclerView.setAdapter(adapter);

		findViewById(R.id.btnStart).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(AdActivity.this, MainActivity.class));
			}
		});
		new GetApps().execute();
	}

	/**
	 * Gives null instead of throwing when the text is not a JSON object, so every caller must
	 * check for null.
	 */
	static JSONObject toJson(String string) {
		try {
			return new JSONObject(string);
		} catch (JSONException e) {
			return null;
		}
	}

	private class GetApps extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			return new HttpServiceHandler().makeServiceCall(AppsCallingURL, HttpServiceHandler.GET, null);
		}

		@Override
		protected void onPostExecute(String string) {
			JSONObject mainObj = string == null ? null : toJson(string);
			if (mainObj != null && mainObj.has("list")) {
				// The raw reply text is stored, so the next onCreate parses it again. A null,
				// unparsable or list-less reply leaves the old cache and the adapter untouched.
				sharedpreferences.edit().putString("apps", string).apply();
				adapter.refresh(mainObj);
			}
		}
	}
}
