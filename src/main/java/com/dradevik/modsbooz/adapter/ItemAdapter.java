/*
 * Shows post cards in random order, with like, download and view counts and a thumbnail whose
 * loading drives a shimmer placeholder. setItems and appendItems both shuffle the whole list, so
 * row order changes on every update. Some rows also get a banner ad through AdsManager, and when
 * an adController fragment was passed, its list is reloaded after each banner attempt. Tapping a
 * card shows an interstitial and then opens DetailActivity with the item, the adapter type and the
 * hosting SubActivity's category.
 */
package com.dradevik.modsbooz.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import common.app.base.model.DataMap;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.dradevik.modsbooz.MyApplication;
import com.dradevik.modsbooz.R;
import com.dradevik.modsbooz.ads.AdCallback;
import com.dradevik.modsbooz.ads.AdsManager;
import com.dradevik.modsbooz.ads.RewardCallback;
import com.dradevik.modsbooz.activity.DetailActivity;
import com.dradevik.modsbooz.activity.SubActivity;
import com.dradevik.modsbooz.fragment.LinearListFragment;
import com.dradevik.modsbooz.keys.ItemKeys;
import com.dradevik.modsbooz.keys.PostKeys;
import com.dradevik.modsbooz.settings.AdIdProvider;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;

public class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.ItemViewHolder> {
    private ArrayList<DataMap> items = new ArrayList<>();
    /**
     * Passed unchanged to DetailActivity as the "type" extra on every click.
     */
    String type = "";
    Activity activity;
    LayoutInflater inflater;
    /**
     * liked and likeCount are scratch values rewritten on each bind; they carry nothing between
     * rows.
     */
    boolean liked;
    int likeCount = 0;
    /**
     * Only the three-argument constructor sets this. The banner callbacks call reloadList on it
     * when it is set.
     */
    LinearListFragment adController;

    public ItemAdapter(Activity activity, String type) {
        this.type = type;
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
    }
    public ItemAdapter(Activity activity, String type, LinearListFragment adController) {
        this.type = type;
        this.activity = activity;
        this.adController = adController;
        this.inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        // Banner slots are only filled once per row, at fixed positions
        if (holder.bannerView.getChildCount() == 0) {
            // Only binds at positions 0, 3 or 6 request a banner. Because view types are per
            // position, the holder is only reused for the same position. If the banner call leaves
            // a child in the container, later binds of that holder skip the request.
            if (position == 0 || position == 3 || position == 6) {
                AdsManager.getInstance(activity).showBanner(holder.bannerView, 1, new AdCallback() {
                    @Override
                    public void onSuccess() {
                        // Success and failure both reload the fragment list; without an
                        // adController the outcome is ignored.
                        if (adController != null) {
                            adController.reloadList();
                        }
                    }

                    @Override
                    public void onFailure() {
                        if (adController != null) {
                            adController.reloadList();
                        }
                    }
                });
            }

        }

        DataMap theItem = getItem(position);
        holder.likeText.setText(theItem.getString(PostKeys.postLikeKey, ""));
        holder.downloadText.setText(theItem.getString(PostKeys.downloadKey, ""));
        holder.viewText.setText(theItem.getString(PostKeys.viewsKey, ""));

        liked = AdIdProvider.isLiked(theItem.getString(PostKeys.postIdKey, ""),activity);
        // A missing, empty or non-numeric like field counts as 0.
        likeCount = theItem.getInt(PostKeys.postLikeKey, 0);

        // Example: stored likes "12" on a post marked liked locally give likeCount 13 and the text
        // "13". When the post is not liked, the raw string set above stays, even if it is not
        // numeric.
        if (liked) {
            likeCount++;
            holder.likeText.setText("" + likeCount);
        }

        holder.nameText.setText(theItem.getString(ItemKeys.nameKey, ""));
        // The shimmer runs from load start until the load completes, fails or is cancelled, so
        // each of those outcomes has to stop it.
        ImageLoader.getInstance().displayImage(theItem.getString(ItemKeys.thumbnailKey, ""), holder.image, MyApplication.createImageOptions(), new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                holder.shimmerLayout.startShimmer();
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                holder.shimmerLayout.stopShimmer();
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                holder.shimmerLayout.stopShimmer();
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                holder.shimmerLayout.stopShimmer();
            }
        });
    }

    /**
     * Adds to the current list and reshuffles everything, so rows already shown can move. Example:
     * 10 rows plus 5 new give 15 rows in a fresh random order.
     */
    public void appendItems(ArrayList<DataMap> theItems) {
        this.items.addAll(theItems);
        Collections.shuffle(this.items);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Per-position view types keep holders, and the banner they hold, from being recycled into
        // other positions.
        return position;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        return new ItemViewHolder( inflater.inflate(R.layout.item, parent, false));
    }

    /**
     * Replaces the list and shuffles it; an empty input leaves no rows.
     */
    public void setItems(ArrayList<DataMap> theItems) {
        this.items.clear();
            this.items.addAll(theItems);

        Collections.shuffle(this.items);
        notifyDataSetChanged();
    }

    public DataMap getItem(int position) {
        return this.items.get(position);
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView nameText;
        TextView likeText;
        TextView downloadText;
        TextView viewText;
        ShimmerFrameLayout shimmerLayout;
        LinearLayout bannerView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            this.image = itemView.findViewById(R.id.img);
            this.nameText = itemView.findViewById(R.id.tvName);
            this.likeText = itemView.findViewById(R.id.tvLike);
            this.downloadText = itemView.findViewById(R.id.tvDownload);
            this.viewText = itemView.findViewById(R.id.tvView);
            this.shimmerLayout = itemView.findViewById(R.id.layoutShimmer);
            this.bannerView = itemView.findViewById(R.id.lnBannerView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DataMap item = getItem(getAdapterPosition());

                    // Starts loading the full-size image before DetailActivity opens; the result
                    // is not used here.
                    ImageLoader.getInstance().loadImage(item.getString(ItemKeys.imageKey, ""), null);
                    Intent intent = new Intent(activity, DetailActivity.class);
                    intent.putExtra("data", item);
                    intent.putExtra("type", ItemAdapter.this.type);
                    // The cast requires this adapter to be hosted in SubActivity; under any other
                    // activity a click throws ClassCastException.
                    intent.putExtra("category", ( (SubActivity) ItemAdapter.this.activity).getCategoryType());
                    // The detail screen opens whether or not the interstitial was shown
                    AdsManager.getInstance(activity).showInterstitial(new RewardCallback() {
                        @Override
                        public void onRewarded() {
                            ItemAdapter.this.activity.startActivityForResult(intent, 1);
                        }

                        @Override
                        public void onFailed() {
                            ItemAdapter.this.activity.startActivityForResult(intent, 1);
                        }
                    });
                }
            });
        }
    }
}
