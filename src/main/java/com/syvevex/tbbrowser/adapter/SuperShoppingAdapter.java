/*
 * Binds a list of SuperBack items to RecyclerView rows inflated from item_super_good. The list is
 * kept by reference, so its current size is the item count. Each bind shows the name, yen-prefixed
 * price and picture, and treats getShop_type as an image URL for an optional shop-type badge. The
 * badge is shown only when that URL is present.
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
import com.syvevex.tbbrowser.entity.SuperBack;

import java.util.List;

public class SuperShoppingAdapter extends RecyclerView.Adapter<SuperShoppingAdapter.SearchHolder> {

    Context context;
    List<SuperBack> mDatas;

    public SuperShoppingAdapter(Context context, List<SuperBack> mDatas) {
        this.context = context;
        this.mDatas = mDatas;
    }

    @Override
    public SearchHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // A null parent means the row root's XML layout width and height are not applied, and
        // RecyclerView falls back to default layout params.
        View v = LayoutInflater.from(context).inflate(R.layout.item_super_good, null, false);
        return new SearchHolder(v);
    }

    @Override
    public void onBindViewHolder(SearchHolder searchHolder, int position) {
        SuperBack superback = mDatas.get(position);
        searchHolder.home_lv_p_n.setText(superback.getName());
        // The price gets a yen prefix, so 12 is shown as "￥12".
        searchHolder.tv_kind_good_price.setText("￥" + superback.getPrice());
        Picasso.with(context).load(superback.getPic_url()).into(searchHolder.iv_kind_good_good);
        // Both branches must set visibility, because a recycled holder may have been hidden by an
        // earlier item; null or empty hides the badge with GONE so it takes no space in the row.
        if (superback.getShop_type() != null && !"".equals(superback.getShop_type())) {
            searchHolder.iv_shop_type.setVisibility(View.VISIBLE);
            Picasso.with(context).load(superback.getShop_type()).into(searchHolder.iv_shop_type);
        } else {
            searchHolder.iv_shop_type.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * Holds the row's child views, found once when the row is inflated.
     */
    class SearchHolder extends RecyclerView.ViewHolder {

        ImageView iv_kind_good_good;
        ImageView iv_shop_type;
        TextView home_lv_p_n;
        TextView tv_kind_good_price;
        TextView tv_tv_kind_good_fanli;
        TextView tv_kind_good_pintai;

        public SearchHolder(View view) {
            super(view);
            iv_kind_good_good = (ImageView) view.findViewById(R.id.iv_kind_good_good);
            iv_shop_type = (ImageView) view.findViewById(R.id.iv_shop_type);
            home_lv_p_n = (TextView) view.findViewById(R.id.home_lv_p_n);
            tv_kind_good_price = (TextView) view.findViewById(R.id.tv_kind_good_price);
            tv_tv_kind_good_fanli = (TextView) view.findViewById(R.id.tv_tv_kind_good_fanli);
            tv_kind_good_pintai = (TextView) view.findViewById(R.id.tv_kind_good_pintai);
        }
    }
}
