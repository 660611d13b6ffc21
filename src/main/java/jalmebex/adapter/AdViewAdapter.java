/*
 * Feeds a RecyclerView with ad cards built from a JSON object whose "list" array holds the entries
 * and whose "url" string prefixes each icon path. Each row shows the entry's "nm" text and loads
 * its icon with Glide. Tapping a row opens a view intent for the share-link string plus the
 * entry's "id". refresh swaps in a new object and redraws the list.
 */
package jalmebex.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import jalmebex.R;
import jalmebex.utils.Const;

public class AdViewAdapter extends RecyclerView.Adapter<AdViewHolder>{
	LayoutInflater inflater;
	Context context;
	JSONArray adList;
	String appLink,iconPath;
	public AdViewAdapter(Context context,JSONObject mainObj) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		try {
			this.adList = mainObj.getJSONArray("list");
			iconPath=mainObj.getString("url");
		} catch (JSONException e) {
			// Any failure, including a missing "url" after "list" was read, leaves an empty array,
			// so getItemCount returns 0 instead of failing.
			adList=new JSONArray();
		}
		appLink = context.getString(R.string.menu_share_link);
	}

	public void refresh(JSONObject mainObj) {
		try {
			adList = mainObj.getJSONArray("list");
			iconPath = mainObj.getString("url");
			// Runs only when both keys parse; on failure the exception is printed and no redraw is
			// requested.
			notifyDataSetChanged();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	@Override
	public AdViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = inflater.inflate(R.layout.ad_item, parent, false);
		AdViewHolder vh = new AdViewHolder(view);
		return vh;
	}

	@Override
	public void onBindViewHolder(AdViewHolder holder, int position) {
		try {
			// If the entry or any key is missing, binding stops and the exception is printed, so a
			// reused holder keeps its previous content.
			JSONObject mainObj=adList.getJSONObject(position);
			// The URL is plain string concatenation with no separator added.
			final String imageUrl=iconPath+mainObj.getString("ic");
			final String appUrl = appLink+mainObj.getString("id");
			holder.tvName.setText(mainObj.getString("nm"));
			Glide.with(context).load(imageUrl).apply(Const.albumoption).into(holder.imageView);
			holder.cardView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Intent.ACTION_VIEW,
							Uri.parse(appUrl));
                context.startActivity(intent);
                }
		});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public int getItemCount() {
		return adList.length();
	}
}
