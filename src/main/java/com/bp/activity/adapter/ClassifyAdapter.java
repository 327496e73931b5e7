/*
 * A RecyclerView adapter over its own copy of a list of entries, each row showing a name and an
 * icon loaded with Glide. Tapping a row passes that entry's package name to the listener, if one
 * is set.
 */
package com.bp.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bp.model.ClassifyModel;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import live.wallpaper.winter.snow.flake.R;

/**
 * The "more" panel's list: each entry's icon and name; a tap hands its package name to the
 * listener.
 */
public class ClassifyAdapter extends RecyclerView.Adapter<ClassifyAdapter.Holder> {

    private final Context context;
    private final List<ClassifyModel> items = new ArrayList<>();
    /**
     * May stay null; taps are then ignored.
     */
    private OnValueListener listener;

    public ClassifyAdapter(Context context) {
        this.context = context;
    }

    /** Shows a copy of the list, so later changes to it reach the panel only through this call. */
    public void setData(List<ClassifyModel> data) {
        items.clear();
        items.addAll(data);
        // Redraws every row, because the whole list may have changed.
        notifyDataSetChanged();
    }

    public void setOnValueListener(OnValueListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row is inflated against the parent so it gets its layout params, but it is not
        // attached; RecyclerView attaches it.
        return new Holder(LayoutInflater.from(context).inflate(R.layout.w_item_classify, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        ClassifyModel model = items.get(position);
        holder.name.setText(model.name);
        Glide.with(context).load(model.iconUrl).into(holder.icon);
        // The click handler is set again at each bind, so a recycled row always reports the entry
        // now bound to it.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.setValue(model.pkgName);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;

        Holder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_classify_icon);
            name = itemView.findViewById(R.id.tv_classify_name);
        }
    }

    public interface OnValueListener {
        void setValue(String pkgName);
    }
}
