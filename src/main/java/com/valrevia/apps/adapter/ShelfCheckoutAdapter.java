/*
 * Reuses the row binding of ShelfDetailAdapter, including its +/- quantity callback, and adds a
 * whole-row click that reports the row's current adapter position to an optional listener.
 */
package com.valrevia.apps.adapter;

import android.content.Context;
import android.view.View;

import com.valrevia.apps.model.api.ProductModel;

import java.util.List;

import rx.functions.Action2;

/**
 * The cart's rows: the product rows of ShelfDetailAdapter, and a tap on a row goes to the item
 * click listener.
 */
public class ShelfCheckoutAdapter extends ShelfDetailAdapter {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private OnItemClickListener onItemClickListener;

    public ShelfCheckoutAdapter(Context context, List<ProductModel> data, Action2<ProductModel, Boolean> onQtyChange) {
        super(context, data, onQtyChange);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Returns the same list the adapter draws, not a copy.
     */
    public List<ProductModel> getData() {
        return data;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // The listener is read at click time, so one set after binding still gets taps, and
        // getAdapterPosition reports where a moved row is now rather than where it was bound.
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(v, holder.getAdapterPosition());
            }
        });
    }
}
