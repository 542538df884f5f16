/*
 * Lists comments, each row carrying its own nested list of replies. Every holder builds a
 * ReplyAdapter and a vertical RecyclerView for it. Each bind parses the comment's child field into
 * reply entries and hands them to that holder's ReplyAdapter, replacing the replies a recycled
 * holder showed before.
 */
package com.dradevik.modsbooz.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import common.app.base.model.DataMap;
import common.app.base.util.JsonUtils;

import com.dradevik.modsbooz.R;
import com.dradevik.modsbooz.keys.CommentKeys;

import java.util.ArrayList;

import org.json.JSONException;

public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.CommentViewHolder> {
    private ArrayList<DataMap> items = new ArrayList();
    Activity activity;

    public CommentAdapter(Activity activity) {
        this.activity = activity;

    }

    @Override
    public int getItemCount() {

        return this.items.size();
    }

    @Override
    public void onBindViewHolder(CommentViewHolder holder, int position) {
        DataMap theItem = getItem(position);
        // Missing content or date fields show as empty text.
        holder.contentText.setText(theItem.getString(CommentKeys.commentKey, ""));
        holder.timeText.setText(theItem.getString(CommentKeys.commentDateKey, ""));
        try {
            // Replies are stored as a JSON array in the comment's child field
            holder.replyAdapter.setItems(JsonUtils.parseList(theItem.getString(CommentKeys.childsKey, "")));
        } catch (JSONException e) {
            // If the child field is not a valid JSON array, the row shows no replies.
            holder.replyAdapter.setItems(new ArrayList<>());
            e.printStackTrace();
        }
    }

    /**
     * Clears before adding, so despite its name this replaces the whole list, just as setItems
     * does.
     */
    public void appendItems(ArrayList<DataMap> theItems) {
        this.items.clear();
        this.items.addAll(theItems);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // One view type per position keeps a holder, and its nested reply list, tied to a single
        // comment position.
        return position;
    }

    @Override
    public CommentViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        return new CommentViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cmt, parent, false));
    }

    public void setItems(ArrayList<DataMap> theItems) {
        this.items.clear();
        for (int i = 0; i < theItems.size(); i++) {
            this.items.add(theItems.get(i));
        }

        notifyDataSetChanged();
    }

    public DataMap getItem(int position) {
        return this.items.get(position);
    }

    public class CommentViewHolder extends RecyclerView.ViewHolder {
        TextView contentText;
        TextView timeText;
        RecyclerView repliesView;
        ReplyAdapter replyAdapter;

        public CommentViewHolder(View itemView) {
            super(itemView);
            this.contentText = itemView.findViewById(R.id.tvContent);
            this.timeText = itemView.findViewById(R.id.tvTime);
            this.repliesView = itemView.findViewById(R.id.rcItemComment);
            // Each row owns a separate ReplyAdapter, so the reply lists of different comments are
            // not shared.
            this.replyAdapter = new ReplyAdapter(activity);
            // Fixed size tells the nested list that its own size does not depend on its contents,
            // so adapter changes skip a relayout of it.
            this.repliesView.setHasFixedSize(true);
            this.repliesView.setItemAnimator(new DefaultItemAnimator());
            this.repliesView.setLayoutManager(new LinearLayoutManager(activity));
            this.repliesView.setAdapter(this.replyAdapter);
        }
    }
}
