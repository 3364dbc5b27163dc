/*
 * Displays one row per similarity record of a face order. Each row shows the client type and three
 * percentage scores, plus a verification block with name, bank card, ID card, phone, result and
 * time when that record carries verification info. The list is held by reference and never
 * replaced here, so a caller that changes it must notify the adapter itself. Because
 * getItemViewType returns the position, RecyclerView treats every row as its own view type and
 * only reuses a holder for the same position.
 */
package com.qualevel.gsfaceview.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualevel.gsfaceview.R;
import com.qualevel.gsfaceview.mvp.model.bean.FaceOrderDetailBean;

import java.util.List;

public class SimilarityAdapter extends RecyclerView.Adapter<SimilarityAdapter.ViewHolder> {

    /**
     * Backing list shared with the caller rather than copied; getItemCount and onBindViewHolder
     * both read it directly.
     */
    private List<FaceOrderDetailBean.DataBean.SimilarityBean> similarityBeans;
    private Context context;

    public SimilarityAdapter(Context context, List<FaceOrderDetailBean.DataBean.SimilarityBean> similarityBeans) {
        this.context = context;
        this.similarityBeans = similarityBeans;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_face_order_similarity, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        FaceOrderDetailBean.DataBean.SimilarityBean similarityBean = similarityBeans.get(position);
        holder.tv_type.setText(similarityBean.getClientType());
        // TextUtils.isEmpty is true for both null and "", so a missing score shows as 0% instead
        // of a bare percent sign; e.g. "87.5" shows as 87.5%, while null or "" shows 0%.
        if(TextUtils.isEmpty(similarityBean.getSimilarity())) {
            holder.tv_similarity.setText("0%");
        }else {
            holder.tv_similarity.setText(similarityBean.getSimilarity() + "%");
        }
        // The same empty-to-0% rule is applied separately to the card-police and person-police
        // scores.
        if(TextUtils.isEmpty(similarityBean.getCardPoliceSimilarity())) {
            holder.tv_cardPoliceSimilarity.setText("0%");
        }else {
            holder.tv_cardPoliceSimilarity.setText(similarityBean.getCardPoliceSimilarity() + "%");
        }
        if(TextUtils .isEmpty(similarityBean.getPersonPoliceSimilarity())) {
            holder.tv_personPoliceSimilarity.setText("0%");
        }else {
            holder.tv_personPoliceSimilarity.setText(similarityBean.getPersonPoliceSimilarity() + "%");
        }
        // Visibility is set in both branches, so a holder rebound to a record without verification
        // info does not keep showing the block.
        FaceOrderDetailBean.DataBean.SimilarityBean.FourValidateInfoVO fourValidateInfoVO = similarityBean.getFourValidateInfoVO();
        if(fourValidateInfoVO != null) {
            holder.layout_verify.setVisibility(View.VISIBLE);
            // Verification fields go to setText exactly as returned, without the empty-to-0%
            // handling used for the scores.
            holder.tv_name.setText(fourValidateInfoVO.getUsername());
            holder.tv_bank_card.setText(fourValidateInfoVO.getBankCard());
            holder.tv_id_card.setText(fourValidateInfoVO.getIdCard());
            holder.tv_phone.setText(fourValidateInfoVO.getMobile());
            holder.tv_verify_result.setText(fourValidateInfoVO.getResult());
            holder.tv_verify_time.setText(fourValidateInfoVO.getValidateTime());
        }else {
            holder.layout_verify.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return similarityBeans.size();
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_type;
        private TextView tv_similarity;
        private TextView tv_cardPoliceSimilarity;
        private TextView tv_personPoliceSimilarity;
        private LinearLayout layout_verify;
        private TextView tv_name;
        private TextView tv_bank_card;
        private TextView tv_id_card;
        private TextView tv_phone;
        private TextView tv_verify_result;
        private TextView tv_verify_time;

        /**
         * Every child view is looked up once here, so binding only assigns text and visibility.
         */
        public ViewHolder(View view) {
            super(view);
            tv_type = (TextView) view.findViewById(R.id.tv_type);
            tv_similarity = (TextView) view.findViewById(R.id.tv_similarity);
            tv_cardPoliceSimilarity = (TextView) view.findViewById(R.id.tv_cardPoliceSimilarity);
            tv_personPoliceSimilarity = (TextView) view.findViewById(R.id.tv_personPoliceSimilarity);
            layout_verify = (LinearLayout) view.findViewById(R.id.layout_verify);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_bank_card = (TextView) view.findViewById(R.id.tv_bank_card);
            tv_id_card = (TextView) view.findViewById(R.id.tv_id_card);
            tv_phone = (TextView) view.findViewById(R.id.tv_phone);
            tv_verify_result = (TextView) view.findViewById(R.id.tv_verify_result);
            tv_verify_time = (TextView) view.findViewById(R.id.tv_verify_time);
        }
    }
}
