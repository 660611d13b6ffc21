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
		tvName = (TextView) itemView.findViewById(R.id.tvName);
		imageView = (ImageView) itemView.findViewById(R.id.imageView);
		cardView = (CardView) itemView.findViewById(R.id.cardView);
	}
}
