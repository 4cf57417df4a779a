/*
 * Lists countries with their dialing prefix in a RecyclerView, choosing the country-name field by
 * the current language from MyUtils.getLanguage. Each bind attaches a fresh click listener that
 * reports the position and bean to the IItemClick set through setClick. A null data list shows as
 * empty.
 */
package com.m.seek.android.adapters.common;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.m.seek.android.R;
import com.m.seek.android.model.login.CountryPhoneCodeBean;
import com.m.seek.android.utils.MyUtils;

import java.util.List;

public class CountryCodeAdapter extends RecyclerView.Adapter {

    private List<CountryPhoneCodeBean> mData;
    private Context mContext;
    private IItemClick mClick;

    public CountryCodeAdapter(Context context, List<CountryPhoneCodeBean> data) {
        mContext = context;
        mData = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(LayoutInflater.from(mContext).inflate(R.layout.item_country_code, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ItemHolder) {
            final ItemHolder vh = (ItemHolder) holder;
            // Picks the name field: "zh" uses getCountry, "ja" and "ko" their own fields, and any
            // other code, for example "fr", falls back to getCountry_en.
            String lang = MyUtils.getLanguage();
            if (lang.equals("zh")) {
                vh.tvCountry.setText(mData.get(position).getCountry());
            } else if (lang.equals("ja")) {
                vh.tvCountry.setText(mData.get(position).getCountry_ja());
            } else if (lang.equals("ko")) {
                vh.tvCountry.setText(mData.get(position).getCountry_ko());
            } else {
                vh.tvCountry.setText(mData.get(position).getCountry_en());
            }
            // A prefix of 86 is shown as " + 86".
            vh.tvCountryCode.setText(" + " + mData.get(position).getPrefix());
            final int finalPosition = position;
            // The listener is replaced on each bind. It reads mClick when tapped, so calling
            // setClick after binding still takes effect.
            vh.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mClick!=null){
                        mClick.onClick(v, finalPosition, mData.get(finalPosition));
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return mData != null ? mData.size() : 0;
    }


    class ItemHolder extends RecyclerView.ViewHolder {

        private View itemView;
        private TextView tvCountry;
        private TextView tvCountryCode;

        public ItemHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            tvCountry = (TextView) itemView.findViewById(R.id.tv_country);
            tvCountryCode = (TextView) itemView.findViewById(R.id.tv_countryCode);
        }
    }

    public void setClick(IItemClick mClick) {
        this.mClick = mClick;
    }

    public interface IItemClick {
        void onClick(View v, int position, CountryPhoneCodeBean data);
    }
}
