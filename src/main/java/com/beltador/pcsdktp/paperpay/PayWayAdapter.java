/*
 * Lists pay methods in a RecyclerView with one selected at a time. setList swaps in the caller's
 * list and redraws. Each row shows an icon, a name, an optional tag text and a selected or
 * unselected mark, with a divider above every row except the first. A row click clears isSelect on
 * every entity, sets it on the clicked one and redraws all rows, so getSelectedPayWay then returns
 * that entity.
 */
package com.beltador.pcsdktp.paperpay;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltador.pcsdktp.R;
import com.beltador.pcsdktp.paperlogin.ResourceHelper;

import java.util.ArrayList;
import java.util.List;

public class PayWayAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Starts empty so getItemCount is 0 before setList; setList must not be given null, because
     * getItemCount calls size() on it.
     */
    private List<PayWayEntity> mList = new ArrayList<>();

    public void setList(List<PayWayEntity> list) {
        // Keeps the caller's list object itself, so the caller's later changes to it show after
        // the next notify.
        mList = list;
        notifyDataSetChanged();
    }

    public PayWayEntity getSelectedPayWay() {
        // Returns the first entity marked selected, or null when none is, for example when no row
        // has been clicked and none came in preselected.
        for (PayWayEntity payWayEntity : mList) {
            if (payWayEntity.isSelect()) {
                return payWayEntity;
            }
        }
        return null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PayWayVH(LayoutInflater.from(parent.getContext())
                .inflate(ResourceHelper.getLayout(parent.getContext(), "item_pay_way"), parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((PayWayVH) holder).setData(mList.get(position));
    }

    @Override
    public int getItemViewType(int position) {
        return position == mList.size() ? 1 : 0;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class PayWayVH extends RecyclerView.ViewHolder {
        private ImageView mIcon;
        private TextView mName;
        private TextView mRecommend;
        private ImageView mSelect;
        private View splitV;

        private PayWayVH(View itemView) {
            super(itemView);

            mIcon = itemView.findViewById(ResourceHelper.getId(itemView.getContext(), "pay_way_icon"));
            mName = itemView.findViewById(ResourceHelper.getId(itemView.getContext(), "pay_way_name"));
            mRecommend = itemView.findViewById(ResourceHelper.getId(itemView.getContext(), "pay_way_recommend"));
            mSelect = itemView.findViewById(ResourceHelper.getId(itemView.getContext(), "pay_way_select"));
            splitV = itemView.findViewById(ResourceHelper.getId(itemView.getContext(), "split_v"));
        }

        private void setData(final PayWayEntity entity) {
            // indexOf uses equals, which PayWayEntity does not override, so this is the entity's
            // first position by identity; only the row at index 0 hides its divider.
            splitV.setVisibility(mList.indexOf(entity) == 0 ? View.GONE : View.VISIBLE);
            mIcon.setImageResource(entity.getIconId());
            mName.setText(entity.getName());
            mRecommend.setVisibility(entity.isShowTag() ? View.VISIBLE : View.GONE);
            mRecommend.setText(entity.getTagContent());
            mSelect.setImageResource(entity.isSelect() ? R.mipmap.pay_select : R.mipmap.pay_unselect);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing every entity first keeps at most one selected, and the full notify
                    // rebinds each row so the old mark goes away.
                    for (PayWayEntity payWayEntity : mList) {
                        payWayEntity.setSelect(false);
                    }
                    entity.setSelect(true);
                    notifyDataSetChanged();
                }
            });
        }
    }

}
