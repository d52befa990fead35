/*
 * Adapts the items list to list rows. getView reuses a recycled row when one is given and
 * otherwise inflates into_video_list_item, then sets the title and has Glide load the thumbnail
 * URL, showing default_research until the image arrives. Item ids are simply the positions.
 */
package com.renrorio.www.zwtappnew.common.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrorio.www.zwtappnew.R;
import com.renrorio.www.zwtappnew.common.models.IntoVideoInfoHolder;

import java.util.ArrayList;

/**
 * Rows of the company intro's video list: the video's thumbnail and title. The fragment fills
 * items on the UI thread and notifies.
 */
public class IntoVideoListAdapter extends BaseAdapter {

    /**
     * The list is read directly by getCount and getView, so every change must be followed by
     * notifyDataSetChanged.
     */
    public ArrayList<IntoVideoInfoHolder> items = new ArrayList<>();

    Context mContext;

    public IntoVideoListAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.into_video_list_item, parent, false);
        }
        IntoVideoInfoHolder holder = items.get(position);

        // The views are looked up on every call, because no holder is kept on the row.
        TextView tvVideoTitle = (TextView) view.findViewById(R.id.tvVideoTitle);
        ImageView ivVideoThumbnail = (ImageView) view.findViewById(R.id.ivVideoThumbnail);

        tvVideoTitle.setText(holder.getVideoTitle());
        // Glide replaces any load still pending on a recycled image view, so a fast scroll does
        // not leave an old thumbnail in place.
        Glide.with(mContext)
                .load(holder.getVideoThumbnailUrl())
                .placeholder(R.drawable.default_research)
                .into(ivVideoThumbnail);
        return view;
    }
}
