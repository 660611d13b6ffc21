/*
 * Holds the name, icon and card views of one list row, looked up once when the holder is made so
 * that binding a row does no lookups; the tests read tvName on the more-apps list.
 */
package jalmebex.adapter;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import jalmebex.R;

public class AdViewHolder extends RecyclerView.ViewHolder {
	public TextView tvName;
	public ImageView imageView;
	public CardView cardView;

	public AdViewHolder(View itemView) {
		super(itemView);
		tvName = itemView.findViewById(R.id.tvName);
		imageView = itemView.findViewById(R.id.imageView);
		cardView = itemView.findViewById(R.id.cardView);
	}
}
