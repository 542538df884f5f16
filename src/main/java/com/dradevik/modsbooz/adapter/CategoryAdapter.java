/*
 * Shows the category list and opens SubActivity for the category tapped. setItems copies only the
 * enabled entries into the adapter's own list. Binding then picks a bundled icon for known
 * category ids, or loads the image URL through the shared ImageLoader. Row clicks read the item
 * back by adapter position, so they see whatever list setItems last installed.
 */
package com.dradevik.modsbooz.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import common.app.base.model.DataMap;

import com.dradevik.modsbooz.MyApplication;
import com.dradevik.modsbooz.R;
import com.dradevik.modsbooz.activity.SubActivity;
import com.dradevik.modsbooz.keys.ItemKeys;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {
    private ArrayList<DataMap> items = new ArrayList<>();
    Activity activity;
    LayoutInflater inflater;

    public CategoryAdapter(Activity activity) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        DataMap theItem = getItem(position);
        // -1 marks "no bundled icon". It stays -1 for any id not matched below, including a
        // missing id, which reads as "".
        int imageResource = -1;
        // Built-in categories use bundled icons, others load their image remotely
        switch (theItem.getString(ItemKeys.idKey, ""))
        {
            case "servers":
                imageResource = R.drawable.servers;
                break;
            case"packs":
                imageResource = R.drawable.packs;
                break;
            case "textures":
                imageResource = R.drawable.textures;
                break;
            case "seeds":
                imageResource = R.drawable.seeds;
                break;
            case "maps":
                imageResource = R.drawable.maps;
                break;
            case "mods":
                imageResource = R.drawable.mods;
                break;
            case "builder":
                imageResource = R.drawable.building;
                break;
        }
        if(imageResource != -1)
            holder.image.setImageResource(imageResource);
        else
            ImageLoader.getInstance().displayImage(theItem.getString(ItemKeys.imageKey, ""), holder.image, MyApplication.createImageOptions());
        // Example: count "250" and name "Maps" give "250 Maps"; with no count the row reads
        // "coming soon 100+ Maps".
        holder.countText.setText(theItem.getString(ItemKeys.countKey, "coming soon 100+") + " " + theItem.getString(ItemKeys.nameKey, ""));
    }

    /**
     * Rebuilds the list from scratch, skipping entries whose disable flag is true; a missing flag
     * counts as enabled. Example: three items with one disabled leave two rows.
     */
    public void setItems(ArrayList<DataMap> theItems) {
        this.items.clear();
        for (int i = 0; i < theItems.size(); i++) {
            DataMap theItem = theItems.get(i);
            if(theItem.getBoolean(ItemKeys.disableKey, false) == false)
            this.items.add(theItem);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so RecyclerView never rebinds a holder made for
        // one position to another.
        return position;
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        return new CategoryViewHolder(inflater.inflate( R.layout.category, parent, false));
    }

    public DataMap getItem(int position) {
        return this.items.get(position);
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        TextView countText;
        ImageView image;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            this.countText = itemView.findViewById(R.id.tvCount);
            this.image = itemView.findViewById(R.id.img);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tapped category travels as the "data" extra, and request code 1 routes
                    // any result back to the hosting activity's onActivityResult.
                    Intent intent = new Intent(CategoryAdapter.this.activity, SubActivity.class);
                    intent.putExtra("data", getItem(getAdapterPosition()));
                    CategoryAdapter.this.activity.startActivityForResult(intent, 1);
                }
            });
        }
    }
}
