/*
 * Shows videos as fixed-height cells built in code: a centre-cropped poster fills a dark frame,
 * with a white label at the bottom that gives the like count. setType chooses whether the label
 * also names the visibility. setData, update and clearData change the adapter's own copy of the
 * list and redraw. Cell children are found by index, so building and filling a cell depend on the
 * same child order.
 */
package adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.dingtong.entity.Video;

import java.util.ArrayList;
import java.util.List;

import image.ImageLoader;

/**
 * The video grids of a user's page (works, private, liked): one cell per video with its poster
 * and like count. Type 1 is a list of the viewer's own videos, whose cells also say who may see
 * a video that is not public.
 */
public class VideoAdapter extends BaseAdapter {

    public final Context context;
    public final ImageLoader imageLoader = new ImageLoader();
    public List<Video> videos = new ArrayList<>();
    /**
     * Defaults to 0; only 1 adds the visibility text.
     */
    public int type;

    public VideoAdapter(Context context) {
        this.context = context;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setData(List<Video> videos) {
        // Copies the list, so later changes to the caller's list do not show, and clearData
        // empties only this copy.
        this.videos = new ArrayList<>(videos);
        notifyDataSetChanged();
    }

    public void update(List<Video> videos) {
        setData(videos);
    }

    public void clearData() {
        videos.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return videos.size();
    }

    @Override
    public Video getItem(int position) {
        return videos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FrameLayout cell = (FrameLayout) convertView;
        if (cell == null) {
            cell = new FrameLayout(context);
            // Height is 160 dp in pixels, truncated: at density 2.75 it is 440, and at 1.5 it is
            // 240.
            cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (160 * context.getResources().getDisplayMetrics().density)));
            cell.setBackgroundColor(Color.DKGRAY);
            ImageView poster = new ImageView(context);
            poster.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cell.addView(poster, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            TextView label = new TextView(context);
            label.setTextColor(Color.WHITE);
            // This padding is in raw pixels, not dp.
            label.setPadding(8, 4, 8, 4);
            cell.addView(label, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        }
        Video video = videos.get(position);
        imageLoader.load((ImageView) cell.getChildAt(0), video.getCoverUrl());
        // Empty unless type is 1 and a permission type is set; the type is clamped into 0..4
        // before indexing, so 7 takes the last label, and -2 and 0 take the empty one.
        String seen = type != 1 || video.getPermissionType() == null ? "" : new String[]{"", "不给谁看 ", "朋友可见 ", "部分可见 ", "私密 "}[Math.min(Math.max(video.getPermissionType(), 0), 4)];
        ((TextView) cell.getChildAt(1)).setText(seen + "赞 " + video.getLikeNum());
        return cell;
    }
}
