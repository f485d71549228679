/*
 * A RecyclerView adapter for CityLimit rows. The first row of each run that shares a first letter
 * shows that letter as a header, and row 0 shows a description when it equals the controller's
 * current city. Tapping a row adds the city to the common cities, replaces the adapter's data with
 * the list the controller returns, and opens AreaRulePage for that city. The view type is itself a
 * layout id chosen by the current orientation.
 */
package com.ellaza.android.viewer.cityrestriction;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.bean.restriction.CityLimit;
import com.ellaza.android.controller.CityLimitController;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.page.cityrestriction.AreaRulePage;

import java.util.ArrayList;
import java.util.List;

public class CityLimitAdapter extends RecyclerView.Adapter<CityLimitAdapter.CityLimitViewHolder> {
    /**
     * The adapter's own list. updateData copies entries in, so it does not keep the caller's list.
     */
    private List<CityLimit> cityLimits = new ArrayList<>();

    /**
     * Only position 0 can be marked as the current city, and the test uses CityLimit.equals.
     */
    private boolean isCurrentCity(int position) {
        if (position != 0) {
            return false;
        }

        return cityLimits.get(position).equals(CityLimitController.getInstance().getCurrentCity());
    }

    /**
     * Position 0 always starts a group. Other rows compare the first character of their upper
     * letter with the previous row's. For example, "BD" after "BJ" stays in the same group, while
     * "CD" after "BD" starts a new one. An empty upper letter makes substring throw.
     */
    private boolean isNewLetterGroup(int position) {
        boolean result = true;

        if (position != 0) {
            result = !cityLimits.get(position - 1).getUpperLetter().substring(0, 1).equals(
                    cityLimits.get(position).getUpperLetter().substring(0, 1));
        }

        return result;
    }

    @Override
    public void onBindViewHolder(CityLimitViewHolder holder, int position) {
        holder.bind(cityLimits.get(position), isNewLetterGroup(position), isCurrentCity(position));
    }

    @Override
    public CityLimitViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is already a layout resource id, so it is inflated directly.
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        CityLimitViewHolder holder = new CityLimitViewHolder(view);
        holder.setItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // v is the container view, and its tag was set in bind.
                CityLimit cityLimit = (CityLimit) v.getTag();
                CityLimitController controller = CityLimitController.getInstance();
                List<CityLimit> cityLimitList = controller.addCommonCity(cityLimit);
                // The list is replaced with the controller's result before the page change.
                updateData(cityLimitList);

                AreaRulePage arp = new AreaRulePage();
                arp.getPageData().setLimit(cityLimit);
                PageManager.go(arp);
            }
        });
        return holder;
    }

    public void updateData(List<CityLimit> newCityLimitList) {
        cityLimits.clear();
        cityLimits.addAll(newCityLimitList);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return cityLimits.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Checked for each position, so after a rotation the new view type makes RecyclerView
        // inflate holders from the other layout.
        boolean horizontal = LayoutUtils.isRealLandscape();
        return horizontal ? R.layout.item_city_limit_land : R.layout.item_city_limit;
    }

    static class CityLimitViewHolder extends RecyclerView.ViewHolder {
        private TextView letterView;
        private TextView nameView;
        private TextView descriptionView;
        private ViewGroup containerView;
        private View.OnClickListener itemClickListener;

        public CityLimitViewHolder(View itemView) {
            super(itemView);
            letterView = itemView.findViewById(R.id.city_limit_letter);
            nameView = itemView.findViewById(R.id.city_restriction_name);
            descriptionView = itemView.findViewById(R.id.city_restriction_description);
            containerView = itemView.findViewById(R.id.city_limit_container);
            containerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onClick(v);
                    }
                }
            });
        }

        public void bind(CityLimit cityLimit, boolean isNewLetterGroup, boolean isCurrentCity) {
            // Recycled holders keep their last visibility, so both optional views are reset to
            // GONE before being turned on as needed.
            letterView.setVisibility(View.GONE);
            if (isNewLetterGroup) {
                letterView.setVisibility(View.VISIBLE);
                String upperLetter = cityLimit.getUpperLetter();
                letterView.setText(upperLetter.substring(0, 1));
                // When the upper letter starts with the common-cities label, the whole label
                // replaces the single character.
                if (upperLetter.startsWith("常用城市")) {
                    letterView.setText("常用城市");
                }
            }
            descriptionView.setVisibility(View.GONE);
            if (isCurrentCity) {
                descriptionView.setVisibility(View.VISIBLE);
            }
            nameView.setText(cityLimit.getCityName());
            // The click listener set in onCreateViewHolder reads this tag back.
            containerView.setTag(cityLimit);
        }

        public void setItemClickListener(View.OnClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
        }
    }

}
