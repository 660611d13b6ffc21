/*
 * Loads a list of remote file names and shows each as an expandable row with a search filter. When
 * online, GetData posts two form fields to DataCallingURL in the background. It saves the reply's
 * url, list and cache values in the default SharedPreferences and then calls settabdata. When
 * offline, settabdata runs at once on whatever list was saved before. settabdata reads the saved
 * "list" JSON array and builds a fresh OnlineRecyclerView adapter each time. The search box
 * filters that adapter once it exists.
 */
package jalmebex.fragments;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import jalmebex.MainActivity;
import jalmebex.R;
import jalmebex.adapter.Item;
import jalmebex.adapter.OnlineRecyclerView;
import jalmebex.utils.Const;
import jalmebex.utils.HttpServiceHandler;
import jalmebex.utils.SeparatorDecoration;

public class OnlineFragment extends Fragment {
    /**
     * This field is static, so it holds the bar from the most recently created view of any
     * instance.
     */
    public static ProgressBar progressBar;
    public RecyclerView recyclerview;
    public OnlineRecyclerView recycleAdapterRegular;
    String DataCallingURL = "https://www.ringtones.example/Audio/zCode/Get.php";
    JSONArray jsonArray;
    SharedPreferences sharedpreferences;
    SearchView searchView;
    TextView emptyTxt;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.recycler_list_view, container, false);
        setHasOptionsMenu(true);
        sharedpreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A "DataCallingURL" preference, if stored, replaces the default endpoint.
        DataCallingURL = sharedpreferences.getString("DataCallingURL", DataCallingURL);
        recyclerview = view.findViewById(R.id.recyclerView);
        emptyTxt = view.findViewById(R.id.emptyView);
        progressBar = view.findViewById(R.id.progressBar);
        recyclerview.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        // When offline nothing is fetched. With nothing saved yet, "list" defaults to "[]" and the
        // empty text shows.
        if (Const.isOnline(getContext())) {
            new GetData().execute();
        } else {
            settabdata();
        }
        recyclerview.addItemDecoration(new SeparatorDecoration(Color.LTGRAY, 1f));
        return view;
    }

    /**
     * Shows a dialog with the check_net message that only its OK button can close. The listener is
     * empty, so OK just dismisses it.
     */
    public void open() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        alertDialog.setMessage(getResources().getString(R.string.check_net));
        alertDialog.setCancelable(false);
        alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        AlertDialog alert = alertDialog.create();
        alert.show();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        MenuItem item = menu.add(R.string.search);
        searchView = new SearchView(getActivity());
        item.setActionView(searchView);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit handling to SearchView's default behaviour.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // The adapter is null until settabdata succeeds, so typing before the data loads
                // does nothing.
                if (recycleAdapterRegular != null)
                    recycleAdapterRegular.getFilter().filter(newText);
                return true;
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        MainActivity.mediaPlayer.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes rows and collapses the search box when the user returns, so the fragment comes
        // back unfiltered.
        if (recycleAdapterRegular != null)
            recycleAdapterRegular.refresh();
        if (searchView != null)
            searchView.onActionViewCollapsed();
    }

    private class GetData extends AsyncTask<Void, Void, Void> {
        String response;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress bar
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Creating service handler class instance
            HttpServiceHandler sh = new HttpServiceHandler();
            List<NameValuePair> pair = new ArrayList<>(2);
            pair.add(new BasicNameValuePair("password", "YOUR_API_PASSWORD"));
            pair.add(new BasicNameValuePair("cache", "" + 0));
            // Making a request to url and getting response
            response = sh.makeServiceCall(DataCallingURL, HttpServiceHandler.POST, pair);
            // A null response leaves the saved values untouched, so settabdata shows the previous
            // list.
            if (response != null) {
                try {
                    JSONObject jsonObj = new JSONObject(response);
                    // Only success == 1 writes anything. getString and getInt throw when a key is
                    // missing, and apply() is then skipped, so partial replies are never saved.
                    if (jsonObj.getInt("success") == 1) {
                        // Cache the response in preferences
                        SharedPreferences.Editor editor = sharedpreferences.edit();
                        editor.putString("url", jsonObj.getString("url"));
                        editor.putString("list", jsonObj.getString("list"));
                        editor.putInt("cache", jsonObj.getInt("cache"));
                        editor.putBoolean(Const.data, false);
                        // apply() updates the in-memory preferences at once, so settabdata in
                        // onPostExecute already reads the new list.
                        editor.apply();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // onPostExecute runs on the UI thread, which is where the adapter and views may be
            // touched.
            settabdata();
            // Hide the progress bar
            progressBar.setVisibility(View.GONE);
        }
    }

    public void settabdata() {
        List<Item> items = new ArrayList<>();
        try {
            // A missing "list" value parses as an empty array, which leads to an empty adapter
            // with the empty text shown.
            jsonArray = new JSONArray(sharedpreferences.getString("list", "[]"));
            for (int i = 0; i < jsonArray.length(); i++) {
                String fileName = jsonArray.getString(i);
                // The extension is stripped for display, for example "bell.mp3" shows as "bell". A
                // name without '.' gives lastIndexOf -1, and substring throws. The catch below
                // then skips setting any adapter.
                String showName = fileName.substring(0, fileName.lastIndexOf('.'));
                Item item = new Item(OnlineRecyclerView.HEADER, showName, fileName);
                // Each header starts with one hidden child that has the same names, for the
                // adapter to reveal on expand.
                item.invisibleChildren = new ArrayList<>();
                item.invisibleChildren.add(new Item(OnlineRecyclerView.CHILD, showName, fileName));
                items.add(item);
            }
            // A new adapter replaces any earlier one, which also drops any filter applied to the
            // old one.
            recycleAdapterRegular = new OnlineRecyclerView((MainActivity) getActivity(), items);
            recyclerview.setAdapter(recycleAdapterRegular);
            if (items.size() > 0)
                emptyTxt.setVisibility(View.GONE);
            else
                emptyTxt.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            // On any failure the previous adapter and empty-text visibility stay as they were.
            e.printStackTrace();
        }
    }
}
