/*
 * Binds each ProductModel of a list owned by the caller to an inflated row, showing name, price
 * with currency symbol and two decimals, and cart quantity. The +/- buttons do not change the
 * quantity themselves: they pass the product and direction to the caller's callback, then redraw
 * every row so whatever the callback changed in the shared models shows.
 */
package com.valrevia.apps.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valrevia.apps.R;
import com.valrevia.apps.model.api.ProductModel;

import java.util.List;

import rx.functions.Action2;

/**
 * Product rows with name, price, cart quantity and +/-. A tap on + or - goes to the callback as
 * (product, isPlus); the list is redrawn afterwards.
 */
public class ShelfDetailAdapter extends RecyclerView.Adapter<ShelfDetailAdapter.ViewHolder> {

    protected final Context context;
    /**
     * Held by reference, so changes the callback makes to these models appear after the redraw.
     */
    protected final List<ProductModel> data;
    private final Action2<ProductModel, Boolean> onQtyChange;

    public ShelfDetailAdapter(Context context, List<ProductModel> data, Action2<ProductModel, Boolean> onQtyChange) {
        this.context = context;
        this.data = data;
        this.onQtyChange = onQtyChange;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_shelf_product, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ProductModel model = data.get(position);
        holder.txtName.setText(model.getName());
        // A price of 3.5 shows as the currency symbol followed by 3.50; String.format uses the
        // default locale, so the decimal separator may be a comma.
        holder.txtPrice.setText(context.getString(R.string.currency_symbol) + String.format("%.2f", model.getPrice()));
        holder.txtQty.setText(String.valueOf(model.getQty()));
        // Listeners are set again on every bind, so a recycled row always acts on the product it
        // currently shows.
        holder.btnPlus.setOnClickListener(v -> changeQty(model, true));
        holder.btnMinus.setOnClickListener(v -> changeQty(model, false));
    }

    private void changeQty(ProductModel model, boolean isPlus) {
        onQtyChange.call(model, isPlus);
        // Redraws all rows rather than one, so the new quantity shows whichever models the
        // callback changed.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView txtName;
        final TextView txtPrice;
        final TextView txtQty;
        final View btnPlus;
        final View btnMinus;

        ViewHolder(View itemView) {
            super(itemView);
            txtName = itemView.findViewById(R.id.txtName);
            txtPrice = itemView.findViewById(R.id.txtPrice);
            txtQty = itemView.findViewById(R.id.txtQty);
            btnPlus = itemView.findViewById(R.id.btnPlus);
            btnMinus = itemView.findViewById(R.id.btnMinus);
        }
    }
}
