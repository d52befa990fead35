/*
 * Renders a list of Chat_Bubble items as chat rows, inflating the left bubble layout for items
 * whose myMessage() is true and the right one otherwise. getView chooses between an image row,
 * loaded with Glide from the item's file path, and a text row, and stamps each with the current
 * clock time. The static forDots flag, shared by every instance, turns the last row into an
 * animated jumping-dots indicator in place of its content. A private ViewHolder looks up each
 * row's child views and applies the Roboto Medium font to the message text.
 */
package com.renrorio.www.zwtappnew.common.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.github.siyamed.shapeimageview.RoundedImageView;
import com.renrorio.www.zwtappnew.R;
import com.renrorio.www.zwtappnew.common.models.Chat_Bubble;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import net.frakbot.jumpingbeans.JumpingBeans;

public class Message_Adapter extends ArrayAdapter<Chat_Bubble> {

    /**
     * Read only when the row being built is the last in the list; being static, setting it affects
     * every adapter instance, and a row only changes the next time getView builds that position.
     */
    public static boolean forDots = false;
    private Activity activity;
    /**
     * The same list handed to the superclass, kept here to compare positions against its size when
     * deciding which row is last.
     */
    private List<Chat_Bubble> messages;

    public Message_Adapter(Activity context, int resource, List<Chat_Bubble> objects) {
        super(context, resource, objects);
        this.activity = context;
        this.messages = objects;
    }

    @Override
    public int getViewTypeCount() {
        // return the total number of view types. this value should never change
        // at runtime.
        return 2;
    }

    /**
     * Alternates by position only: rows 0, 2 and 4 get type 0 and rows 1 and 3 get type 1, whoever
     * sent the message.
     */
    @Override
    public int getItemViewType(int position) {
        // return a value between 0 and (getViewTypeCount - 1)
        return position % 2;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        ViewHolder holder;

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);

        Chat_Bubble message = getItem(position);

        int layoutResource = 0; // determined by the message's sender
        // Own messages (myMessage() true) use the left bubble layout, all others the right one.
        layoutResource = message.myMessage() ? R.layout.left_chat_bubble
                : R.layout.right_chat_bubble;
        // Both branches inflate a fresh view, so a passed-in convertView is never reused; only the
        // null branch stores the holder as the view's tag.
        if (convertView != null) {
            if (position == (messages.size() - 1)) {
                Log.d("Ran", "once");
            }
            v = inflater.inflate(layoutResource, parent, false);
            holder = new ViewHolder(v);

        } else {
            v = inflater.inflate(layoutResource, parent, false);
            holder = new ViewHolder(v);
            v.setTag(holder);
        }


        if (message.isImageView()) {
            // Typing-indicator case: only the final row, and only while forDots is set, swaps its
            // content for jumping dots.
            if (forDots && (position == (messages.size() - 1))) {
                if (!message.myMessage()) {
                    ((ImageView) v.findViewById(R.id.ivChatDoubleTick)).setVisibility(View.GONE);
                    ((ImageView) v.findViewById(R.id.ivTextTick)).setVisibility(View.GONE);
                }
                holder.msg.setVisibility(View.GONE);
                holder.dots.setVisibility(View.VISIBLE);
                JumpingBeans.with(holder.dots)
                        .appendJumpingDots()
                        .build();
                holder.tvImgTime.setVisibility(View.VISIBLE);
                holder.tvMsgTime.setVisibility(View.GONE);
            } else {
                // Normal image row: messages that are not the user's own show the double tick and
                // hide the single tick and the text time view.
                if (!message.myMessage()) {
                    ((ImageView) v.findViewById(R.id.ivChatDoubleTick)).setVisibility(View.VISIBLE);
                    ((ImageView) v.findViewById(R.id.ivTextTick)).setVisibility(View.GONE);
                    ((TextView) v.findViewById(R.id.tvChatTime)).setVisibility(View.GONE);
                }
                holder.dots.setVisibility(View.GONE);
            }
            // The time shown is the device clock when the row is drawn, not a time stored on the
            // message; for example 14:05 formats as 02:05 PM with the 12-hour hh:mm a pattern.
            Date date = new Date();
            SimpleDateFormat dateFormat = new SimpleDateFormat("hh:mm a");
            String formattedDate = dateFormat.format(date);
            Log.d("Time is:", formattedDate);
            holder.tvImgTime.setText(formattedDate);

            // The profile placeholder stays visible until Glide finishes loading the message's
            // file path as a bitmap into the rounded image.
            holder.img.setImageResource(R.drawable.userprofile);
            Glide.with(activity).load(message.getFilePath()).asBitmap().placeholder(R.drawable.userprofile).into(holder.img);
            holder.img.setVisibility(ImageView.VISIBLE);
            holder.rlChatImageView.setVisibility(RelativeLayout.VISIBLE);
            holder.msg.setVisibility(TextView.GONE);

        } else {
            if (forDots && (position == (messages.size() - 1))) {
                if (!message.myMessage()) {
                    ((ImageView) v.findViewById(R.id.ivTextTick)).setVisibility(View.GONE);
                    ((ImageView) v.findViewById(R.id.ivChatDoubleTick)).setVisibility(View.GONE);
                }
                holder.msg.setVisibility(View.GONE);
                holder.dots.setVisibility(View.VISIBLE);
                JumpingBeans.with(holder.dots)
                        .appendJumpingDots()
                        .build();

            } else {
                // Normal text row: messages that are not the user's own show the single tick and
                // hide the double tick, then the text itself is shown.
                if (!message.myMessage()) {
                    ((ImageView) v.findViewById(R.id.ivTextTick)).setVisibility(View.VISIBLE);
                    ((ImageView) v.findViewById(R.id.ivChatDoubleTick)).setVisibility(View.GONE);
                }
                holder.dots.setVisibility(View.GONE);
                holder.msg.setText(message.getMsgContent());
                holder.msg.setVisibility(View.VISIBLE);
            }
            // findViewById returns null when the inflated layout has no view with that id, so the
            // image container is hidden only when it exists.
            if (holder.rlChatImageView != null) {
                holder.img.setVisibility(View.GONE);
                holder.rlChatImageView.setVisibility(View.GONE);
            }
            holder.tvMsgTime.setVisibility(View.VISIBLE);
            Date date = new Date();
            SimpleDateFormat dateFormat = new SimpleDateFormat("hh:mm a");
            String formattedDate = dateFormat.format(date);
            holder.tvMsgTime.setText(formattedDate);
            holder.tvImgTime.setVisibility(View.GONE);
        }

        return v;
    }

    /**
     * Holds the row's child view lookups; a new holder is built on every getView call, so each row
     * repeats these lookups and the font load.
     */
    private class ViewHolder {
        private TextView msg;
        private RoundedImageView img;
        private TextView tvImgTime, tvMsgTime;
        private TextView dots;
        RelativeLayout rlChatImageView;

        public ViewHolder(final View v) {
            msg = (TextView) v.findViewById(R.id.txt_msg);
            img = (RoundedImageView) v.findViewById(R.id.ivChatViewImage);
            tvImgTime = (TextView) v.findViewById(R.id.tvImgTime);
            tvMsgTime = (TextView) v.findViewById(R.id.tvChatTime);
            rlChatImageView = (RelativeLayout) v.findViewById(R.id.rlChatImageView);
            dots = (TextView) v.findViewById(R.id.txt_dots);

            // Typeface.createFromAsset reads the font file from the app assets each time a holder
            // is constructed.
            Typeface tf = Typeface.createFromAsset(Message_Adapter.this.getContext().getAssets(), "fonts/Roboto-Medium.ttf");
            msg.setTypeface(tf);

        }
    }

}
