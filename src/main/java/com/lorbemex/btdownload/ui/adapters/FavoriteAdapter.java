/*
 * Shows saved favorites as a poster and a name, with a multi-select mode. The selected set holds
 * layout positions, not items. convert reads it to draw each row's radio icon, and selectAll,
 * clearAll and toggleSelection change it and then refresh the rows. setSelect only shows or hides
 * the radio icons.
 */
package com.lorbemex.btdownload.ui.adapters;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorbemex.btdownload.R;
import com.lorbemex.btdownload.db.entity.FavoriteInfo;

import java.util.HashSet;
import java.util.List;

public class FavoriteAdapter extends BaseQuickAdapter<FavoriteInfo, BaseViewHolder> {

    private Context context;
    private boolean isSelect;
    /**
     * The set keeps its contents when setSelect turns selection mode off; only clearAll and
     * selectAll empty it.
     */
    private HashSet<Integer> selected = new HashSet<>();

    public FavoriteAdapter(List<FavoriteInfo> data, Context context) {
        super(R.layout.item_favorite, data);
        this.context = context;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, FavoriteInfo item) {
        if (isSelect) {
            // setGone with true makes the icon visible, so the radio shows only while selection
            // mode is on.
            helper.setGone(R.id.iv_select, true);
        } else {
            helper.setGone(R.id.iv_select, false);
        }
        if (selected.contains(helper.getLayoutPosition())) {
            Glide.with(context).load(R.drawable.ic_radio_selected).into((ImageView) helper.getView(R.id.iv_select));
        } else {
            Glide.with(context).load(R.drawable.ic_radio_unselected).into((ImageView) helper.getView(R.id.iv_select));
        }
        Glide.with(context).load(item.getIamgeUrl()).error(R.drawable.ic_ui2_load_error_black).into((ImageView) helper.getView(R.id.iv_movie_icon));
        helper.setText(R.id.tv_movie_name, item.getName());
    }

    public void clearAll() {
        selected.clear();
        notifyDataSetChanged();
    }

    public void selectAll() {
        selected.clear();
        // Every index below getItemCount() is added, e.g. 5 rows give {0,1,2,3,4}.
        for (int i = 0; i < getItemCount(); i++) {
            selected.add(i);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the live set, so changes the caller makes show in later binds.
     */
    public HashSet<Integer> getSelected() {
        return selected;
    }

    public void toggleSelection(int pos) {
        if (selected.contains(pos))
            selected.remove(pos);
        else
            selected.add(pos);
        notifyItemChanged(pos);
    }

}
