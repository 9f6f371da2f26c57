/*
 * Shows the stored login history in a RecyclerView, one row per AccountDB, and passes taps back
 * through operateListener. setList swaps in the rows and looks up the most-used account once, so
 * each bind only compares strings to mark that row. The layout and view ids are found by name
 * through ResourceHelper, while the fallback icons come from R.mipmap. When a UI config entity is
 * available, its file paths replace the bundled type and delete icons.
 */
package com.beltador.pcsdktp.paperlogin;

import android.graphics.drawable.Drawable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltador.compat.SdkVersion;
import com.beltador.gamelib.DALREMEX;
import com.beltador.gamelib.model.bean.UiConfigEntity;
import com.beltador.gamelib.utils.StringUtils;
import com.beltador.gamelib.utils.TimeUtils;
import com.beltador.pcsdktp.R;

import java.util.ArrayList;
import java.util.List;

public class AccountHisAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Starts empty, so getItemCount is 0 until setList is called.
     */
    private List<AccountDB>  mList = new ArrayList<>();
    private operateListener  mListener;
    private String           mUsualAccount;

    /**
     * Keeps the caller's list reference rather than copying it, and re-queries the most-used
     * account each time; call it again after a delete to refresh both.
     */
    public void setList(List<AccountDB> list) {
        mList = list;
        mUsualAccount = AccountDAO.getUsuallyAccount();
        notifyDataSetChanged();
    }

    public void setListener(operateListener listener) {
        mListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        // The row layout is looked up by the name item_account_info at runtime, and every view
        // type gets this same layout.
        return new AccountVH(LayoutInflater.from(viewGroup.getContext()).inflate(ResourceHelper.getLayout(viewGroup.getContext(), "item_account_info"), viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int pos) {
        ((AccountVH) viewHolder).setData(mList.get(pos));
    }

    @Override
    public int getItemViewType(int position) {
        return position == mList.size() ? 1 : 0;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Both callbacks receive the AccountDB bound to the tapped row; the adapter itself never
     * deletes or selects anything.
     */
    public interface operateListener {
        void delete(AccountDB accountDB);

        void select(AccountDB accountDB);
    }

    class AccountVH extends RecyclerView.ViewHolder {
        /**
         * Refreshed on a bind only when the SdkVersion check passes. Otherwise it keeps its
         * previous value, null at first, and the bundled icons are used.
         */
        UiConfigEntity entity;
        private ImageView        mIcon;
        private TextView         mAccountTV;
        private TextView         mTimeTV;
        private ConstraintLayout mDelete;
        private ImageView        mDeleteIV;

        private AccountVH(View itemView) {
            super(itemView);
            mIcon = itemView.findViewById(ResourceHelper.getId(itemView.getContext(), "account_type_iv"));
            mAccountTV = itemView.findViewById(ResourceHelper.getId(itemView.getContext(), "account_tv"));
            mTimeTV = itemView.findViewById(ResourceHelper.getId(itemView.getContext(), "login_time_tv"));
            mDelete = itemView.findViewById(ResourceHelper.getId(itemView.getContext(), "delete_cons"));
            mDeleteIV = itemView.findViewById(ResourceHelper.getId(itemView.getContext(), "delete_iv"));
        }

        private void setData(final AccountDB accountDB) {
            if (SdkVersion.ge("1.6.2")) {
                entity = DALREMEX.getInstance().getUiConfigEntity();
            }
            // Shows the usual-account marker only when this row's account equals the value looked
            // up in setList.
            itemView.findViewById(ResourceHelper.getId(itemView.getContext(), "usually_tv"))
                    .setVisibility(accountDB.getAccount().equals(mUsualAccount) ? View.VISIBLE : View.GONE);
            // Shows a masked form of the account from StringUtils.dimAccount, and the last login
            // time formatted from the stored millis after a fixed prefix.
            mAccountTV.setText(StringUtils.dimAccount(accountDB.getAccount()));
            mTimeTV.setText("\u4e0a\u6b21\u767b\u5f55 " + TimeUtils.getTimeString(accountDB.getLastLoginTime()));
            // Custom icons from the UI config take precedence over the bundled ones
            switch (accountDB.getAccountType()) {
                // Types 1, 2 and 3 pick the phone, email and guest icons; any other type sets no
                // icon here.
                case 1:
                    if (entity != null && !TextUtils.isEmpty(entity.getPhoneIcon())) {
                        mIcon.setImageDrawable(Drawable.createFromPath(entity.getPhoneIcon()));
                    } else {
                        mIcon.setImageResource(R.mipmap.account_phone);
                    }
                    break;
                case 2:
                    if (entity != null && !TextUtils.isEmpty(entity.getEmailIcon())) {
                        mIcon.setImageDrawable(Drawable.createFromPath(entity.getEmailIcon()));
                    } else {
                        mIcon.setImageResource(R.mipmap.account_email);
                    }
                    break;
                case 3:
                    if (entity != null && !TextUtils.isEmpty(entity.getGuestIcon())) {
                        mIcon.setImageDrawable(Drawable.createFromPath(entity.getGuestIcon()));
                    } else {
                        mIcon.setImageResource(R.mipmap.account_guest);
                    }
                    // Guest rows replace the masked text set above with the same masked account
                    // behind a fixed prefix.
                    mAccountTV.setText("\u6e38\u5ba2" + StringUtils.dimAccount(accountDB.getAccount()));
                    break;
                default:
                    break;
            }
            // The delete icon has no bundled fallback here; without a config path, the image from
            // the layout stays.
            if (entity != null && !TextUtils.isEmpty(entity.getAccountDeleteIcon())) {
                mDeleteIV.setImageDrawable(Drawable.createFromPath(entity.getAccountDeleteIcon()));
            }
            // Listeners are recreated on every bind so that each closure captures this position's
            // AccountDB. mListener is read at click time, so setListener may be called after
            // binding.
            mDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.delete(accountDB);
                    }
                }
            });
            // A tap anywhere on the row selects it; the delete area has its own click handler.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.select(accountDB);
                    }
                }
            });
        }
    }
}
