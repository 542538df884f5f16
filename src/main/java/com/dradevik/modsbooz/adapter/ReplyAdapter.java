/*
 * Holds the replies of one comment and shows each one's text and date in an item_cmt_reply row.
 * CommentAdapter creates one per comment row and refills it through setItems on every bind.
 */
package com.dradevik.modsbooz.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import common.app.base.model.DataMap;

import com.dradevik.modsbooz.R;
import com.dradevik.modsbooz.keys.CommentKeys;

import java.util.ArrayList;

public class ReplyAdapter extends RecyclerView.Adapter<ReplyAdapter.ReplyViewHolder> {
    private ArrayList<DataMap> items = new ArrayList();


    public class ReplyViewHolder extends RecyclerView.ViewHolder {
        TextView contentText;
        TextView timeText;

        public ReplyViewHolder(View itemView) {
            super(itemView);
            this.contentText = itemView.findViewById(R.id.tvContentReply);
            this.timeText = itemView.findViewById(R.id.tvTimeReply);
        }
    }

    /**
     * The activity argument is not kept; the adapter needs no context beyond the parent view's.
     */
    public ReplyAdapter(Activity activity) {
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(ReplyViewHolder holder, int position) {
        DataMap theItem = getItem(position);
        holder.contentText.setText(theItem.getString(CommentKeys.commentKey, ""));
        // Missing fields show as empty text.
        holder.timeText.setText(theItem.getString(CommentKeys.commentDateKey, ""));
    }

    /**
     * Copies the entries into the adapter's own list, so later additions to or removals from the
     * passed list do not show up until the next call.
     */
    public void setItems(ArrayList<DataMap> theItems) {
        this.items.clear();
        for (int i = 0; i < theItems.size(); i++) {
            this.items.add(theItems.get(i));
        }

        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public ReplyViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        return new ReplyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cmt_reply, parent, false));
    }


    public DataMap getItem(int position) {
        return this.items.get(position);
    }
}
