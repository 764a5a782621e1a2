/*
 * Shows each Faq as a question in tv_q above its answer in tv_a.
 */
package com.lorbemex.btdownload.ui.adapters;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorbemex.btdownload.R;
import com.lorbemex.btdownload.ui.activitys.faq.Faq;

import java.util.List;

public class FaqAdapter extends BaseQuickAdapter<Faq, BaseViewHolder> {

    public FaqAdapter(List<Faq> data) {
        super(R.layout.item_faq, data);
    }

    /**
     * Both texts are set on every bind, so a recycled row never keeps the previous item's question
     * or answer.
     */
    @Override
    protected void convert(BaseViewHolder helper, Faq item) {
        ((TextView)helper.getView(R.id.tv_q)).setText(item.getQ());
        ((TextView)helper.getView(R.id.tv_a)).setText(item.getA());
    }

}
