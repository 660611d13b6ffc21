/*
 * Shows the songs of one category in a vertical list, using an ExpandableRecyclerView adapter
 * filled from SongHelper.getItemByCat. setIndex must run before the view is created, because
 * onCreateView reads the category back from the fragment arguments. onPause pauses the shared
 * MainActivity.mediaPlayer, and onResume clears the adapter class's static ringtone field and
 * redraws the rows.
 */
package jalmebex.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import jalmebex.MainActivity;
import jalmebex.R;
import jalmebex.adapter.ExpandableRecyclerView;
import jalmebex.sqLite.SongHelper;
import jalmebex.utils.SeparatorDecoration;

public class GenralFragment extends Fragment {
    public RecyclerView recyclerview;
    public ExpandableRecyclerView recycleAdapterRegular;
    int category = 0;
    SongHelper songHelper;

    public GenralFragment() {
    }

    /**
     * Stores position + 1, so tab position 0 asks SongHelper for category "1".
     */
    public void setIndex(int position) {
        category = position + 1;
        Bundle args = new Bundle();
        args.putInt("category", category);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The category is read from the arguments, not the field. If setIndex never ran,
        // getArguments() returns null and this line throws.
        category = getArguments().getInt("category");
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.recycler_list_view, container, false);
        recyclerview = view.findViewById(R.id.recyclerView);
        recyclerview.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        // The adapter must exist before the next line attaches it.
        getListRecycleData();
        recyclerview.setAdapter(recycleAdapterRegular);
        recyclerview.addItemDecoration(new SeparatorDecoration(Color.LTGRAY, 1f));
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        MainActivity.mediaPlayer.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        ExpandableRecyclerView.ringtone = "";
        recycleAdapterRegular.notifyDataSetChanged();
        Log.d("Log", category + "");
    }

    private void getListRecycleData() {
        songHelper = new SongHelper(getContext());
        // The category is passed as text, for example category 3 becomes "3".
        recycleAdapterRegular = new ExpandableRecyclerView((MainActivity) getActivity(), songHelper.getItemByCat(category + ""));
    }
}
