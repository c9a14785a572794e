/*
 * Shows ProductVO objects as single-choice rows and keeps the choice in two places: each product's
 * own checked flag, which draws the mark, and checkedProduct, which callers read. A tap updates
 * both and redraws all rows.
 */
package com.elnorex.phonelocation.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import com.elnorex.phonelocation.net.net.common.vo.ProductVO;

import java.util.ArrayList;
import java.util.List;

/**
 * The product grid: name and price; a tap checks that product alone.
 */
public class ProductAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private List<ProductVO> datas = new ArrayList<>();
    /**
     * Null until a row is tapped or setCheckedProduct is called.
     */
    private ProductVO checkedProduct;

    public ProductAdapter(Context context) {
        this.context = context;
    }

    public void setDatas(List<ProductVO> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    public ProductVO getCheckedProduct() {
        return checkedProduct;
    }

    /**
     * Only sets the field; the marks on screen still follow the products' own flags.
     */
    public void setCheckedProduct(ProductVO checkedProduct) {
        this.checkedProduct = checkedProduct;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(context)
                .inflate(android.R.layout.simple_list_item_single_choice, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ProductVO product = datas.get(position);
        CheckedTextView view = (CheckedTextView) holder.itemView;
        // Example: name "A" and price 9.9 give two lines, "A" and "¥9.9".
        view.setText(product.getName() + "\n¥" + product.getPrice());
        view.setChecked(product.isChecked());
        // Set on every bind, since rows are reused for other positions.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (ProductVO other : datas) {
                    // Compared by reference, so only the tapped object is checked, even if another
                    // has equal fields.
                    other.setChecked(other == product);
                }
                checkedProduct = product;
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }
}
