// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library.adapter.base.BaseQuickAdapter),
// written from this app's calls, not from the makers' code.
package com.chad.library.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.recyclerview.widget.RecyclerView;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {
    private static final int EMPTY = 0x10000555;
    private final int layoutResId;
    private List<T> mData = new ArrayList<>();
    private View emptyView;
    private RequestLoadMoreListener loadMoreListener;
    private RecyclerView loadMoreView;
    private boolean loading, loadEnd;
    private OnItemClickListener itemClick;
    OnItemChildClickListener childClick;
    protected Context mContext;

    public interface OnItemClickListener { void onItemClick(BaseQuickAdapter adapter, View view, int position); }
    public interface OnItemChildClickListener { void onItemChildClick(BaseQuickAdapter adapter, View view, int position); }
    public interface RequestLoadMoreListener { void onLoadMoreRequested(); }

    public BaseQuickAdapter(int layoutResId) { this.layoutResId = layoutResId; }

    protected abstract void convert(K helper, T item);

    public List<T> getData() { return mData; }

    public void setNewData(List<T> data) {
        // The library 2.x keeps the caller's list as its data; this stub copies it, so later
        // changes to that list do not reach the adapter.
        mData = data == null ? new ArrayList<>() : new ArrayList<>(data);
        loading = false;
        loadEnd = false;
        notifyDataSetChanged();
    }

    public void addData(Collection<? extends T> data) {
        mData.addAll(data);
        notifyDataSetChanged();
    }

    public View getEmptyView() { return emptyView; }

    public void setEmptyView(View view) {
        emptyView = view;
        notifyDataSetChanged();
    }

    public void setOnLoadMoreListener(RequestLoadMoreListener listener, RecyclerView recyclerView) {
        loadMoreListener = listener;
        loadMoreView = recyclerView;
    }

    public void loadMoreComplete() { loading = false; }

    public void loadMoreEnd() { loading = false; loadEnd = true; }

    public void setOnItemClickListener(OnItemClickListener listener) { itemClick = listener; }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) { childClick = listener; }

    private boolean showsEmpty() { return mData.isEmpty() && emptyView != null; }

    @Override public int getItemCount() { return showsEmpty() ? 1 : mData.size(); }

    @Override public int getItemViewType(int position) { return showsEmpty() ? EMPTY : 0; }

    @SuppressWarnings("unchecked")
    @Override public K onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        if (viewType == EMPTY) {
            // The empty view moves into a fresh frame, so it never has two parents.
            FrameLayout frame = new FrameLayout(mContext);
            frame.setLayoutParams(new RecyclerView.LayoutParams(-1, -1));
            if (emptyView.getParent() != null) ((ViewGroup) emptyView.getParent()).removeView(emptyView);
            frame.addView(emptyView, -1, -1);
            return (K) new BaseViewHolder(frame);
        }
        K holder = (K) new BaseViewHolder(LayoutInflater.from(mContext).inflate(layoutResId, parent, false));
        holder.adapter = this;
        holder.itemView.setOnClickListener(v -> {
            if (itemClick != null) itemClick.onItemClick(this, v, holder.getLayoutPosition());
        });
        return holder;
    }

    @Override public void onBindViewHolder(K holder, int position) {
        if (holder.getItemViewType() == EMPTY) return;
        convert(holder, mData.get(position));
        // The library adds a load-more footer row and asks for more when that footer is bound;
        // this stub adds no footer and asks when the last data row is bound. loadMoreEnd therefore
        // shows no end-of-list footer here.
        if (position == mData.size() - 1 && loadMoreListener != null && !loading && !loadEnd) {
            loading = true;
            View poster = loadMoreView != null ? loadMoreView : holder.itemView;
            poster.post(loadMoreListener::onLoadMoreRequested);
        }
    }
}
