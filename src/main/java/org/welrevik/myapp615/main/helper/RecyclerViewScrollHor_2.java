package org.welrevik.myapp615.main.helper;

import java.util.ArrayList;

/**
 * Second thumbnail list for screens that show two at once. Same as RecyclerViewScrollHor, but a
 * tap calls its own callback's addImage_2.
 */
public class RecyclerViewScrollHor_2 extends RecyclerViewScrollHor {

    private final MyItemClickCallback callback;

    /**
     * Called by the list owner when a thumbnail is tapped.
     */
    public interface MyItemClickCallback {
        void addImage_2();

        void showImage_2();
    }

    public RecyclerViewScrollHor_2(ArrayList<Integer> drawableIds, MyItemClickCallback callback) {
        super(drawableIds);
        this.callback = callback;
    }

    @Override
    protected void onItemClick() {
        callback.addImage_2();
    }
}
