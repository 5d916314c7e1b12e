/*
 * Binds a list of LowPriceShopping items to RecyclerView rows inflated from item_low_price. The
 * list is kept by reference, so the caller changes it and notifies the adapter, and getItemCount
 * reads its current size. Each bind loads two images with Picasso, the product picture and an
 * image URL taken from getUser_type, then fills the title, price and sales count.
 */
package com.syvevex.tbbrowser.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.syvevex.leaf.tbbrowser.R;
import com.syvevex.tbbrowser.entity.LowPriceShopping;

import java.util.List;

public class RecycleLowPriceAdapter extends RecyclerView.Adapter<RecycleLowPriceAdapter.SearchHolder> {

    Context context;
    List<LowPriceShopping> mDatas;

    public RecycleLowPriceAdapter(Context context, List<LowPriceShopping> mDatas) {
        this.context = context;
        this.mDatas = mDatas;
    }

    @Override
    public SearchHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflating with a null parent means the row root's layout width and height from XML are
        // ignored, so RecyclerView supplies default layout params.
        View v = LayoutInflater.from(context).inflate(R.layout.item_low_price, null, false);
        return new SearchHolder(v);
    }

    @Override
    public void onBindViewHolder(SearchHolder searchHolder, int position) {
        LowPriceShopping data = mDatas.get(position);
        // Picasso loads asynchronously, and loading into a recycled ImageView cancels that view's
        // earlier pending request, so a reused row does not show a stale picture.
        Picasso.with(context).load(data.getPict_url()).into(searchHolder.iv_zhemm);
        Picasso.with(context).load(data.getUser_type()).into(searchHolder.iv_tianmao);
        String str = data.getTitle();
        // Every occurrence of the tag is removed, so a title of "【包邮】Cup" is shown as "Cup", while
        // titles without it are shown unchanged.
        if (str.contains("【包邮】")) {
            String title = str.replace("【包邮】", "");
            searchHolder.tv_name.setText(title);
        } else {
            searchHolder.tv_name.setText(data.getTitle());
        }
        // The price gets a yen prefix, so 9.9 shows as "￥9.9", and a volume of 120 shows as "已售
        // 120件".
        searchHolder.tv_price.setText("￥" + data.getZk_final_price());
        searchHolder.salenum.setText("已售 " + data.getVolume() + "件");
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * Looks up the row's child views once per inflated row, so binding only sets their content.
     */
    class SearchHolder extends RecyclerView.ViewHolder {

        ImageView iv_zhemm;
        ImageView iv_tianmao;
        TextView tv_name;
        TextView tv_price;
        TextView salenum;


        public SearchHolder(View view) {
            super(view);
            iv_zhemm = (ImageView) view.findViewById(R.id.iv_zhemm);
            iv_tianmao = (ImageView) view.findViewById(R.id.iv_tianmao);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_price = (TextView) view.findViewById(R.id.tv_price);
            salenum = (TextView) view.findViewById(R.id.tv_num);
        }
    }
}
