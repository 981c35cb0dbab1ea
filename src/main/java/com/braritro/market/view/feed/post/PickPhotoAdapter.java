/*
 * The composer's picture grid. imageUrls holds the draft's pictures, followed by one add cell
 * while editing is allowed and fewer than MAX_COUNT pictures are present. pickImage opens the
 * photo picker with the current paths, and onPickedImageChange rebuilds the list from the picker's
 * full answer. Every change to the list goes through onCountChanged, which refreshes the grid and
 * notifies the count listener.
 */
package com.braritro.market.view.feed.post;

import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.braritro.market.AppHolder;
import com.braritro.market.R;
import com.braritro.market.manager.ActionManager;
import com.braritro.market.model.ImageUrl;
import com.braritro.market.util.CoolFileUtils;
import com.braritro.market.widget.SquareImageView;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action0;

/**
 * The picture grid of the composer: the draft's pictures, each with a delete corner while the
 * pictures may be edited, and an "add" cell that opens the photo picker (up to 9 pictures).
 */
public class PickPhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Caps both the picker's selection and the stored list.
     */
    static final int MAX_COUNT = 9;
    private static final int TYPE_IMAGE = 0;
    private static final int TYPE_ADD = 1;

    private final Fragment fragment;
    private final FeedBaseViewModel viewModel;
    private final List<ImageUrl> imageUrls = new ArrayList<>();
    private boolean editable = true;
    private Action0 onPhotoCountChangeListener;

    public PickPhotoAdapter(Fragment fragment, FeedBaseViewModel viewModel) {
        this.fragment = fragment;
        this.viewModel = viewModel;
    }

    /**
     * Returns a copy, so callers cannot change the grid's list without the grid being refreshed.
     */
    public List<ImageUrl> getImageUrls() {
        return new ArrayList<>(imageUrls);
    }

    /**
     * A null list clears the grid; the listener is told about the new count either way.
     */
    public void setInitList(List<ImageUrl> list) {
        imageUrls.clear();
        if (list != null) imageUrls.addAll(list);
        onCountChanged();
    }

    public void setEditTable(boolean editable) {
        this.editable = editable;
        notifyDataSetChanged();
    }

    public void setOnPhotoCountChangeListener(Action0 listener) {
        onPhotoCountChangeListener = listener;
    }

    /** The picker answers the whole selection: the pictures kept stay, the new ones are added. */
    public void onPickedImageChange(List<String> paths) {
        List<ImageUrl> picked = new ArrayList<>();
        for (String path : paths) {
            // Pictures are matched by the path of their source URL. A match keeps its existing
            // ImageUrl object, with its compressed URL. If several entries match, the last one
            // wins.
            ImageUrl kept = null;
            for (ImageUrl url : imageUrls) {
                if (path.equals(Uri.parse(url.getSourceUrl()).getPath())) kept = url;
            }
            // For example, a grid of a and b, answered with b and c, becomes the kept b followed
            // by a new c created with its path as both of its URLs.
            picked.add(kept != null ? kept : ImageUrl.create(path, path));
        }
        imageUrls.clear();
        // The order follows the picker's answer, and anything beyond 9 entries is dropped.
        imageUrls.addAll(picked.subList(0, Math.min(picked.size(), MAX_COUNT)));
        onCountChanged();
    }

    /** Opens the photo picker with the grid's pictures selected. */
    public void pickImage() {
        List<String> paths = new ArrayList<>();
        for (ImageUrl url : imageUrls) paths.add(Uri.parse(url.getSourceUrl()).getPath());
        ActionManager.startPhotoPickerActivity(fragment, MAX_COUNT, paths);
    }

    private void onCountChanged() {
        notifyDataSetChanged();
        if (onPhotoCountChangeListener != null) onPhotoCountChangeListener.call();
    }

    /**
     * For example, 4 editable pictures give 5 cells, while 9 pictures, or any count when not
     * editable, give no add cell.
     */
    private boolean hasAddCell() {
        return editable && imageUrls.size() < MAX_COUNT;
    }

    @Override
    public int getItemCount() {
        return imageUrls.size() + (hasAddCell() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return position < imageUrls.size() ? TYPE_IMAGE : TYPE_ADD;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both view types get the same image plus delete-corner layout, which is why binding
        // reaches the children by index.
        FrameLayout cell = new FrameLayout(parent.getContext());
        int padding = parent.getResources().getDimensionPixelSize(R.dimen.new_feed_image_padding);
        cell.setPadding(padding, padding, padding, padding);
        ImageView image = new SquareImageView(parent.getContext());
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        cell.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView delete = new TextView(parent.getContext());
        delete.setText("×");
        delete.setTextColor(0xffffffff);
        delete.setBackgroundColor(0x99000000);
        delete.setGravity(Gravity.CENTER);
        // The delete corner is six paddings square, pinned to the top end of the cell.
        cell.addView(delete, new FrameLayout.LayoutParams(padding * 6, padding * 6, Gravity.END | Gravity.TOP));
        return new RecyclerView.ViewHolder(cell) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        ViewGroup cell = (ViewGroup) holder.itemView;
        ImageView image = (ImageView) cell.getChildAt(0);
        View delete = cell.getChildAt(1);
        // The add cell hides the delete corner and opens the picker when the whole cell is tapped.
        if (getItemViewType(position) == TYPE_ADD) {
            image.setImageResource(R.drawable.ic_add_photo);
            delete.setVisibility(View.GONE);
            cell.setOnClickListener(v -> pickImage());
            return;
        }
        ImageUrl url = imageUrls.get(position);
        AppHolder.getFragmentImageLoader().displayImage(fragment, CoolFileUtils.wrap(url.getCompressedUrl()), image);
        delete.setVisibility(editable ? View.VISIBLE : View.GONE);
        delete.setOnClickListener(v -> {
            // The position is read at click time because earlier removals shift the cells. A stale
            // or detached holder yields an index outside the list and is ignored.
            int index = holder.getAdapterPosition();
            if (index >= 0 && index < imageUrls.size()) {
                imageUrls.remove(index);
                onCountChanged();
            }
        });
        // A recycled add cell keeps its click listener, so it is cleared here to stop a picture
        // cell from opening the picker.
        cell.setOnClickListener(null);
    }
}
