/*
 * Shows a list of DashboardItem entries as focusable tiles in a RecyclerView, each with a title
 * and a Glide-loaded background image. Row views and their listeners are wired once in
 * onCreateViewHolder, while onBindViewHolder only fills text and image for a position. Clicks pass
 * the current adapter position to an optional OnItemClickListener. Focus changes swap the tile
 * frame between a red border and the default box, and the tile at position 0 requests focus
 * shortly after creation.
 */
package com.landeto.dashboard.androidtvwidget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.landeto.dashboard.R;
import com.landeto.dashboard.androidtvwidget.listener.OnItemClickListener;
import com.landeto.dashboard.entity.DashboardItem;

import java.util.List;

public class DashboardItemAdapter extends RecyclerView.Adapter<DashboardItemAdapter.ViewHolder> {

    /**
     * Stored as given, not copied, so getItemCount and onBindViewHolder always read its current
     * contents.
     */
    private List<DashboardItem> dashboardList;
    private Context context;

    /**
     * Read only when a click happens, so it can be set after the adapter is attached; while null,
     * clicks do nothing.
     */
    private OnItemClickListener listener; // 点击事件监听器

    public DashboardItemAdapter(List<DashboardItem> dashboardList, Context context) {
        this.dashboardList = dashboardList;
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView itemImage;
        public TextView itemTitle;
        public FrameLayout itemBox;

        public ViewHolder(View view) {
            super(view);
            itemImage = view.findViewById(R.id.dashboard_item_image);
            itemTitle = view.findViewById(R.id.dashboard_item_title);
            itemBox = view.findViewById(R.id.dashboard_item_box);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dashboard_item, parent, false);

        // 创建ViewHolder对象
        ViewHolder viewHolder = new ViewHolder(view);

        // 设置点击事件监听器
        view.setOnClickListener(v -> {
            if (listener != null) {
                // Position is looked up at click time, so it matches the row's current place after
                // recycling or moves.
                listener.onItemClick(v, viewHolder.getAdapterPosition());
            }
        });
        view.setFocusable(true);
        // 第一项延迟获取初始焦点
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs once, 300 ms after creation, when the holder has usually been bound; a
                // holder recycled into position 0 later does not request focus again.
                if (viewHolder.getAdapterPosition() == 0) {
                    view.requestFocus(); // 请求焦点
                    view.requestFocusFromTouch();
                }
            }
        }, 300); // 延迟时间，单位为毫秒

        // 设置焦点事件监听器
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View focusedView, boolean hasFocus) {
                if (hasFocus) {
                    // 获取到焦点
                    System.out.println(viewHolder.getAdapterPosition() + "大屏获取焦点");
                    // The border goes on itemBox, not on the focused root view.
                    viewHolder.itemBox.setBackground(focusedView.getResources().getDrawable(R.drawable.border_red));
                } else {
                    // 失去焦点
                    System.out.println(viewHolder.getAdapterPosition() + "大屏获失去焦点");
                    viewHolder.itemBox.setBackground(focusedView.getResources().getDrawable(R.drawable.dashboard_item_box));
                }
            }
        });

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        DashboardItem item = dashboardList.get(position);
        holder.itemTitle.setText(item.getTitle());

        // 使用Glide加载并显示图标
        Glide.with(context)
                .load(item.getBackgroundUrl())
                .into(holder.itemImage);

    }

    @Override
    public int getItemCount() {
        return dashboardList.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item's id changes whenever items shift.
        return position;
    }


}
