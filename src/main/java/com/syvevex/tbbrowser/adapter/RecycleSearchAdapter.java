/*
 * Binds a list of SearchShopping results to RecyclerView rows inflated from item_shopping_search.
 * The list is held by reference, and getItemCount reads its size on each call. Each bind fills the
 * title, location, promotion price, seller nick and sales volume, then loads the product picture
 * with Picasso.
 */
package com.syvevex.tbbrowser.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.syvevex.leaf.tbbrowser.R;
import com.syvevex.tbbrowser.entity.SearchShopping;

import java.util.List;

public class RecycleSearchAdapter extends RecyclerView.Adapter<RecycleSearchAdapter.SearchHolder> {

    Context context;
    List<SearchShopping> mDatas;

    public RecycleSearchAdapter(Context context, List<SearchShopping> mDatas) {
        this.context = context;
        this.mDatas = mDatas;
    }

    @Override
    public SearchHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // With a null parent the row root's XML layout width and height are dropped, so
        // RecyclerView gives the row default layout params.
        View v = LayoutInflater.from(context).inflate(R.layout.item_shopping_search, null, false);
        return new SearchHolder(v);
    }

    @Override
    public void onBindViewHolder(SearchHolder searchHolder, int position) {
        SearchShopping data = mDatas.get(position);
        searchHolder.name.setText(data.getTitle());
        searchHolder.city.setText(data.getItem_location());
        // The promotion price is shown with a yen prefix, so 25.5 becomes "￥25.5".
        searchHolder.kind_good_pintai.setText("￥" + data.getPromotion_price());
        searchHolder.pic.setImageURI(Uri.parse(data.getPic_url()));
        searchHolder.shopping_name.setText(data.getNick());
        // The volume is shown with a piece suffix, so 35 becomes "35件".
        searchHolder.month_sale.setText(data.getVolume() + "件");
        // Picasso fetches the picture asynchronously and cancels any earlier pending load on the
        // same recycled ImageView.
        Picasso.with(context).load(data.getPic_url()).into(searchHolder.pic);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * Caches the row's child view lookups, done once when the row is inflated.
     */
    class SearchHolder extends RecyclerView.ViewHolder {

        TextView name;
        TextView city;
        TextView back_money;
        TextView shopping_name;
        TextView month_sale;
        TextView kind_good_pintai;
        ImageView pic;

        public SearchHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.tv_name);
            city = (TextView) view.findViewById(R.id.tv_city);
            back_money = (TextView) view.findViewById(R.id.tv_back_money);
            shopping_name = (TextView) view.findViewById(R.id.tv_shopping_name);
            month_sale = (TextView) view.findViewById(R.id.tv_month_sale);
            kind_good_pintai = (TextView) view.findViewById(R.id.tv_kind_good_pintai);
            pic = (ImageView) view.findViewById(R.id.img_pic);
        }
    }
}
