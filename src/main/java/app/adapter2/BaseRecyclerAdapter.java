/*
 * Wraps a list of items for RecyclerView and adds an optional header row at position 0, an
 * optional loading footer as the last row, and click callbacks for the data rows. Subclasses
 * create and bind data rows through onCreateItem and onBindItem. This class turns adapter
 * positions into indexes in data by subtracting one when a header counts. A header counts only
 * when hasHeader is true and headerLayoutId is positive, and counting, typing and position mapping
 * all use that same test, so they stay aligned.
 */
package app.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.nortetix.zhengjzlibrary.R;

import java.util.ArrayList;
import java.util.List;

/**
 * recyclerview 没有onItemClick onItemLongClick 接口方法，这里自己实现,头部和 底部已经实现
 * 只支持一个头部，如果增加多个头部，需要自己实现
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter {
    /**
     * Public and changed in place; changes made directly to this list reach RecyclerView only
     * after a notify call.
     */
    public ArrayList<T> data = new ArrayList<>();
    public Context context;

    public BaseRecyclerAdapter(Context context) {
        this.context = context;
    }

    /**
     * Adds to the end and refreshes every row; a null list still triggers the refresh.
     */
    public void appendData(List<T> ls) {
        if (ls != null)
            data.addAll(ls);
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return data;
    }

    public T getItem(int position) {
        // Only the upper bound is checked, so a position at or past the end gives null; showsItem
        // rules out negative positions before calling.
        return data.size() <= position ? null : data.get(position);
    }

    public int getDataPosition(RecyclerView.ViewHolder holder) {
        // Example: with a header, the holder at layout position 3 maps to data index 2, and the
        // header itself maps to -1.
        int p = holder.getLayoutPosition();//当前holder的位置
        if (hasHeader && headerLayoutId > 0)//有头部时减去头部占的位置
            p--;
        return p;
    }

    /**
     * Whether the holder still shows this item, e.g. when a late image callback arrives after the
     * row was recycled for another item.
     */
    public boolean showsItem(RecyclerView.ViewHolder holder, T item) {
        int p = getDataPosition(holder);
        // Compares by reference, so an equal but distinct object counts as a different item.
        return p >= 0 && getItem(p) == item;
    }

    public abstract RecyclerView.ViewHolder onCreateItem(ViewGroup parent, int viewType);

    public abstract void onBindItem(RecyclerView.ViewHolder holder, int position);


    //增加的底部
    public boolean hasFooter = false;
    public boolean hasHeader = false;
    /**
     * Read only when the footer view is inflated in onCreateViewHolder; changing it later leaves
     * an existing footer as it is.
     */
    public boolean hideFooter = false;
    /**
     * Must be a layout resource id; zero or less turns the header off even when hasHeader is true.
     */
    public int headerLayoutId;

    public boolean getHasFooter() {
        return hasFooter;
    }

    public void setHasFooter(boolean hasFooter) {
        this.hasFooter = hasFooter;
    }

    /**
     * Replaces the whole content; null leaves the list empty.
     */
    public void setData(List<T> ls) {
        data.clear();
        if (null != ls) data.addAll(ls);
        notifyDataSetChanged();
    }

    public void setHideFooter(boolean hide) {
        hideFooter = hide;
    }

    @Override
    public int getItemCount() {
        // Example: 3 items with a header and a footer give 5 rows: position 0 is the header, 1 to
        // 3 are items, and 4 is the footer.
        int size = data == null ? 0 : data.size();
        if (hasFooter) {
            size++;
        }
        if (hasHeader && headerLayoutId > 0) size++;
        return size;
    }

    @Override
    public int getItemViewType(int position) {
        int size = getItemCount();
        if (position == 0 && hasHeader && headerLayoutId > 0) {//有头部并且头部的位置是第一位,头部是一个itemType
            return 1;
        }
        if (size-1 == position && hasFooter) {//有底部并且底部的位置是最后一位,底部是一个itemType，没有底部则都是0 .
            return 2;
        }
        // Data rows get type 0, so onCreateItem receives 0 unless a subclass overrides this
        // method.
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final int viewType = getItemViewType(position);
        // Takes the data index from the holder's layout position, not from the position argument.
        final int p = getDataPosition(holder);
        if (viewType != 2 && viewType != 1) {
            onBindItem(holder, p);
            final T item = getItem(p);
            // Listeners are attached only if they were set before binding. item and p are captured
            // at bind time, so a click reports the values from the latest bind of that holder.
            if (onItemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClickListener.onItemClick(v, item, p);
                    }
                });
            }
            if (onItemLongClickListener != null) {
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        onItemLongClickListener.onItemLongClick(v, item, p);
                        return true;
                    }
                });
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {//头部
            return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(headerLayoutId, parent, false));
        } else if (viewType == 2) {//底部
            // footerView keeps the footer that was inflated most recently.
            footerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_foot_loading, parent, false);
            if (hideFooter)
                footerView.setVisibility(View.INVISIBLE);
            return new FooterViewHolder(footerView);
        }
        return onCreateItem(parent, viewType);
    }

    //底部
    public View footerView;

    public class FooterViewHolder extends RecyclerView.ViewHolder {

        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public ItemViewHolder(View itemView) {
            super(itemView);
        }
    }


    public interface OnItemClickListener<T> {
        void onItemClick(View view, T t, int position);
    }

    /**
     * Read at bind time; rows that are already bound keep their earlier listener state.
     */
    public OnItemClickListener<T> onItemClickListener;

    public void setOnItemClickListener(final OnItemClickListener<T> listener) {
        this.onItemClickListener = listener;
    }

    public interface OnItemLongClickListener<T> {
        void onItemLongClick(View view, T t, int position);
    }

    public OnItemLongClickListener<T> onItemLongClickListener;


}
