package org.welrevik.myapp615.main.helper;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Horizontal list of drawable thumbnails. A tap remembers the item's position (getMyPos) and
 * calls the callback's addImage.
 */
public class RecyclerViewScrollHor extends RecyclerView.Adapter<RecyclerViewScrollHor.ViewHolder> {

    /** Side of each square thumbnail, in dp. */
    private static final int ITEM_SIZE_DP = 64;
    /** Margin around each thumbnail, in dp. */
    private static final int ITEM_MARGIN_DP = 4;

    private final ArrayList<Integer> drawableIds;
    private final MyItemClickCallback callback;
    private int myPos;

    /**
     * Called by the list owner when a thumbnail is tapped.
     */
    public interface MyItemClickCallback {
        void addImage();

        void showImage();
    }

    public RecyclerViewScrollHor(ArrayList<Integer> drawableIds, MyItemClickCallback callback) {
        this.drawableIds = drawableIds;
        this.callback = callback;
    }

    /**
     * For subclasses that report taps through their own callback (see onItemClick).
     */
    protected RecyclerViewScrollHor(ArrayList<Integer> drawableIds) {
        this(drawableIds, null);
    }

    /**
     * Adapter position of the last tapped item.
     */
    public int getMyPos() {
        return myPos;
    }

    /**
     * Reports a tap; myPos is already set.
     */
    protected void onItemClick() {
        callback.addImage();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        float density = parent.getResources().getDisplayMetrics().density;
        int size = Math.round(ITEM_SIZE_DP * density);
        int margin = Math.round(ITEM_MARGIN_DP * density);

        ImageView image = new ImageView(parent.getContext());
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(size, size);
        params.setMargins(margin, margin, margin, margin);
        image.setLayoutParams(params);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);

        final ViewHolder holder = new ViewHolder(image);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) {
                    return;
                }
                myPos = pos;
                onItemClick();
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.image.setImageResource(drawableIds.get(position));
    }

    @Override
    public int getItemCount() {
        return drawableIds.size();
    }

    /**
     * Holds the thumbnail ImageView.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;

        ViewHolder(ImageView image) {
            super(image);
            this.image = image;
        }
    }
}
