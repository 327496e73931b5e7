package com.bp.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bp.model.WallpaperModel;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.List;

import live.wallpaper.winter.snow.flake.R;

/**
 * The banner's cards, one per wallpaper of the list it is given (kept by reference). A card is a
 * portrait 16:9 of the list's height; a native-ad card holds the ad under a cover.
 */
public class ResPreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final List<WallpaperModel> wallpapers;
    /** Fixed by the first card, so cards made while the ad bar shortens the list keep its width. */
    private int cardWidth;

    public ResPreAdapter(Context context, List<WallpaperModel> wallpapers) {
        this.context = context;
        // Not copied; the caller must notify this adapter after changing the list.
        this.wallpapers = wallpapers;
    }

    @Override
    public int getItemViewType(int position) {
        // The model's item type picks the layout, ad or card.
        return wallpapers.get(position).getItemType();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        boolean ad = viewType == WallpaperModel.ITEM_TYPE_AD;
        View view = LayoutInflater.from(context).inflate(ad ? R.layout.w_item_banner_ad : R.layout.w_item_banner,
                parent, false);
        if (cardWidth == 0) {
            // Portrait 16:9 of the list's height: a 1600 px list gives 1600 / 1.778 = 899 px. A
            // list not yet laid out gives 0, and the next card tries again.
            cardWidth = (int) (parent.getHeight() / 1.778f);
        }
        view.getLayoutParams().width = cardWidth;
        return ad ? new GoogleAdHolder(view) : new CardHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Ad cards are not bound here.
        if (holder instanceof CardHolder) {
            WallpaperModel model = wallpapers.get(position);
            CardHolder card = (CardHolder) holder;
            card.title.setText(model.title);
            File local = model.getLocalFile();
            // A downloaded local preview wins; otherwise the remote one is loaded.
            Glide.with(context).load(local != null && local.exists() ? local : model.larPrePath).into(card.preview);
        }
    }

    @Override
    public int getItemCount() {
        return wallpapers.size();
    }

    static class CardHolder extends RecyclerView.ViewHolder {
        final ImageView preview;
        final TextView title;

        CardHolder(View itemView) {
            super(itemView);
            preview = itemView.findViewById(R.id.iv_banner_preview);
            title = itemView.findViewById(R.id.tv_banner_title);
        }
    }

    public static class GoogleAdHolder extends RecyclerView.ViewHolder {
        /** Covers the ad card while a neighbouring card is selected. */
        public final View adCover;

        GoogleAdHolder(View itemView) {
            super(itemView);
            adCover = itemView.findViewById(R.id.view_ad_cover);
        }
    }
}
