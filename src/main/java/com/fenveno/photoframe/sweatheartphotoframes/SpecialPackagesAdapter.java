package com.fenveno.photoframe.sweatheartphotoframes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import model.PackageItem;

class SpecialPackagesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    final ArrayList<PackageItem> items;
    final Context context;
    final int cardWidth;

    SpecialPackagesAdapter(ArrayList<PackageItem> items, Context context, int cardWidth) {
        this.items = items;
        this.context = context;
        this.cardWidth = cardWidth;
    }

    View.OnClickListener clickListener() {
        return PackageSelectionActivity.specialPackagesClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.package_item, parent, false);
        view.getLayoutParams().width = cardWidth;
        view.setOnClickListener(clickListener());
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PackageItem item = items.get(position);
        TextView name = holder.itemView.findViewById(R.id.txt_category_name);
        name.setText(item.getName());
        name.setTag(item.getTag());
        holder.itemView.findViewById(R.id.txt_category_id).setTag(item.getId());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
