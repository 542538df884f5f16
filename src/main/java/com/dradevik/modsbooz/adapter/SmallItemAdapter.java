/*
 * Shows up to ten related posts in random order inside DetailActivity, with the same counters,
 * like adjustment and shimmer thumbnail as ItemAdapter. Only the row at position 4 requests a
 * banner, and DetailActivity.onBannerFinished is called whatever the outcome. Tapping a row shows
 * an interstitial, then starts a new DetailActivity for that post and finishes the current one, so
 * detail screens replace each other instead of stacking. setItems and replaceItems take the same
 * steps: clear, copy and shuffle.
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
import com.dradevik.modsbooz.keys.ItemKeys;
import com.dradevik.modsbooz.keys.PostKeys;
import com.dradevik.modsbooz.settings.AdIdProvider;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;

public class SmallItemAdapter extends RecyclerView.Adapter<SmallItemAdapter.SmallItemViewHolder> {
    private ArrayList<DataMap> items = new ArrayList<>();
    Activity activity;
    LayoutInflater inflater;
    /**
     * Scratch values rewritten on every bind, as in ItemAdapter.
     */
    int likeCount = 0;
    boolean liked;

    public SmallItemAdapter(Activity activity) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getItemCount() {
        // Caps the row count at ten: 25 items give 10 rows, 4 items give 4. Because the list is
        // shuffled first, the ten shown are a random sample.
        return this.items.size() > 10 ? 10 : this.items.size();
    }

    @Override
    public void onBindViewHolder(SmallItemViewHolder holder, int position) {
        // As in ItemAdapter, a row's banner slot is filled once.
        if (holder.bannerView.getChildCount() == 0) {
            // The test reduces to position == 4, so a banner appears only when at least five items
            // exist. Example: 4 items give rows 0 to 3 and no banner.
            if (position != 1 && position == 4) {
                // Both outcomes call onBannerFinished, so the hosting activity must be
                // DetailActivity or the cast throws.
                AdsManager.getInstance(activity).showBanner(holder.bannerView, 2, new AdCallback() {
                    @Override
                    public void onSuccess() {
                        ((DetailActivity) SmallItemAdapter.this.activity).onBannerFinished();

                    }

                    @Override
                    public void onFailure() {
                        ((DetailActivity) SmallItemAdapter.this.activity).onBannerFinished();
                    }
                });
            }
        }
        DataMap theItem = getItem(position);

        holder.nameText.setText(theItem.getString(PostKeys.nameKey, ""));
        holder.likeText.setText(theItem.getString(PostKeys.postLikeKey, ""));
        holder.downloadText.setText(theItem.getString(PostKeys.downloadKey, ""));
        holder.viewText.setText(theItem.getString(PostKeys.viewsKey, ""));
        liked = AdIdProvider.isLiked(theItem.getString(PostKeys.postIdKey, ""),activity);
        // A missing, empty or non-numeric like field counts as 0.
        likeCount = theItem.getInt(PostKeys.postLikeKey, 0);

        if (liked) {
            likeCount++;
            // Example: stored likes "7" on a post marked liked show "8"; unliked posts keep the
            // raw string.
            holder.likeText.setText("" + likeCount);
        }
        // Every load outcome stops the shimmer that onLoadingStarted began.
        ImageLoader.getInstance().displayImage(theItem.getString(PostKeys.thumbnailKey, ""), holder.image, MyApplication.createImageOptions(), new ImageLoadingListener() {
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
     * Replaces the list and shuffles it. The full list is kept even though at most ten rows are
     * shown, so each call can surface a different ten.
     */
    public void setItems(ArrayList<DataMap> theItems) {
        this.items.clear();

            this.items.addAll(theItems);

        Collections.shuffle(this.items);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Per-position view types keep the banner row's holder from being reused at other
        // positions.
        return position;
    }

    @Override
    public SmallItemViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        return new SmallItemViewHolder( inflater.inflate(R.layout.item, parent, false));
    }

    /**
     * Same steps as setItems, with the same result.
     */
    public void replaceItems(ArrayList<DataMap> theItems) {
        this.items.clear();

            this.items.addAll(theItems);

        Collections.shuffle(this.items);
        notifyDataSetChanged();
    }


    public DataMap getItem(int position) {
        return this.items.get(position);
    }

    public class SmallItemViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView nameText;
        TextView likeText;
        TextView downloadText;
        TextView viewText;
        ShimmerFrameLayout shimmerLayout;
        LinearLayout bannerView;

        public SmallItemViewHolder(View itemView) {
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
                    // Starts loading the full-size image before the next detail screen opens; the
                    // result is not used here.
                    ImageLoader.getInstance().loadImage(item.getString(ItemKeys.imageKey, ""), null);
                    Intent intent = new Intent(activity, DetailActivity.class);
                    intent.putExtra("data", item);
                    // A fixed type string, unlike ItemAdapter, which forwards its own type.
                    intent.putExtra("type", "smalllisst");
                    // The category extra carries the post's own name rather than a category read
                    // from the activity.
                    intent.putExtra("category", item.getString(ItemKeys.nameKey, ""));
                    // The new detail screen replaces the current one whether or not the interstitial was shown
                    AdsManager.getInstance(activity).showInterstitial(new RewardCallback() {
                        @Override
                        public void onRewarded() {
                            SmallItemAdapter.this.activity.startActivityForResult(intent, 1);
                            // finish() runs right after startActivityForResult, so the current
                            // screen will not be around to receive a result for request code 1.
                            activity.finish();
                        }

                        @Override
                        public void onFailed() {
                            SmallItemAdapter.this.activity.startActivityForResult(intent, 1);
                            activity.finish();
                        }
                    });
                }
            });
        }
    }
}
