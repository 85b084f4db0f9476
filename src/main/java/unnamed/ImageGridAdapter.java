/*
 * Adapter over a list of local image paths that it owns, drawn as thumbnails followed by one add
 * cell while the count is under max. addImages fills the list up to max, getCount and getView
 * supply the extra cell, and taps on cells go to the listener. getImagePaths hands out a copy, so
 * callers cannot change the held list.
 */
package unnamed;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.soldeza.ag.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of picked images (local file paths) with a delete mark on each, followed by an "add" cell
 * while fewer than {@code max} images are held. Tapping the add cell calls onAddImage; tapping a
 * delete mark removes that image and then calls onDeleteImage with its position.
 */
public class ImageGridAdapter extends BaseAdapter {
    private final Context context;
    private final int max;
    private final OnImageActionListener listener;
    private final List<String> paths = new ArrayList<>();

    public ImageGridAdapter(Context context, int max, OnImageActionListener listener) {
        this.context = context;
        this.max = max;
        this.listener = listener;
    }

    public int getImageCount() {
        return paths.size();
    }

    /**
     * Adds images up to the limit; those beyond it are dropped.
     */
    public void addImages(List<String> images) {
        if (images != null) {
            for (String path : images) {
                // Stops at max: with max 3 and two images held, only the first of three passed
                // paths is added.
                if (paths.size() >= max) {
                    break;
                }
                paths.add(path);
            }
        }
        notifyDataSetChanged();
    }

    public List<String> getImagePaths() {
        return new ArrayList<>(paths);
    }

    @Override
    public int getCount() {
        // One extra add cell while under max. With max 3 and 2 paths there are 3 cells, the last
        // one the add cell; with 3 paths there are 3 image cells and no add cell.
        return paths.size() < max ? paths.size() + 1 : paths.size();
    }

    @Override
    public Object getItem(int position) {
        // The add cell has no path, so it returns null.
        return position < paths.size() ? paths.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Views are recycled between image and add cells, so each branch below resets the
        // visibility and click listeners that the other branch sets.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_image_grid, parent, false);
        ImageView image = view.findViewById(R.id.image_grid_image);
        View delete = view.findViewById(R.id.image_grid_delete);
        View addLabel = view.findViewById(R.id.image_grid_add_label);
        if (position < paths.size()) {
            image.setImageBitmap(decodeThumbnail(paths.get(position)));
            delete.setVisibility(View.VISIBLE);
            addLabel.setVisibility(View.GONE);
            // Removes the path at the position this cell was bound with, then redraws, so later
            // images shift left and the add cell can come back. The listener hears of the delete
            // after the list has changed.
            delete.setOnClickListener(v -> {
                paths.remove(position);
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onDeleteImage(position);
                }
            });
            image.setOnClickListener(null);
        } else {
            image.setImageResource(R.drawable.bg_image_grid_add);
            delete.setVisibility(View.GONE);
            addLabel.setVisibility(View.VISIBLE);
            delete.setOnClickListener(null);
            image.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onAddImage(position);
                }
            });
        }
        return view;
    }

    private static android.graphics.Bitmap decodeThumbnail(String path) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        int sample = 1;
        // Doubles the sample while both halved sides stay at least 200 px. For 1600x1200: 800x600
        // passes, giving 2; 400x300 passes, giving 4; 200x150 fails, so 4 is kept and the
        // thumbnail is about 400x300.
        while (bounds.outWidth / (sample * 2) >= 200 && bounds.outHeight / (sample * 2) >= 200) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        // The second decode reads only every sample-th pixel; decodeFile returns null when the
        // file cannot be decoded.
        return BitmapFactory.decodeFile(path, options);
    }

    public interface OnImageActionListener {
        void onDeleteImage(int position);

        void onAddImage(int position);
    }
}
