/*
 * Binds each supplier payment record into an item_erp row through BaseQuickAdapter's convert
 * callback. For each item, convert fills the header text views and rebuilds the ll_content
 * container with three InfoRowView rows: reconciliation number, payment type and amount. It then
 * loads the avatar or a default drawable and turns the exstate code into a label, text colour and
 * tinted badge. Last, it colours the first match of the current keyword. The keyword is shared
 * adapter state that setKeyword stores and convert reads on every bind, so rows show a new keyword
 * only once they are bound again.
 */
package com.example.dingtong.ui.work_bench.erp.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.graphics.drawable.DrawableCompat;

import com.blankj.utilcode.util.ColorUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.dingtong.work.erp_entity.ErpSupPayment;
import com.makeramen.roundedimageview.RoundedImageView;

import util.StringUtils;

import app.view.InfoRowView;

import dingtong.saichuang.R;

import image.ImageLoader;

//供应商付款单列表
public class SuppPaymentAdapter extends BaseQuickAdapter<ErpSupPayment, BaseViewHolder> {

    /**
     * Used to build the InfoRowView children and to load the default avatar drawable. The
     * constructor sets it once.
     */
    public Context context;
    private ErpSupPayment payment = new ErpSupPayment();
    /**
     * Search term applied to every row. When it is empty, convert skips highlighting.
     */
    public String keyword;
    /**
     * One span object, coloured with R.color.main, reused for every highlight this adapter
     * applies.
     */
    public final ForegroundColorSpan highlightSpan = new ForegroundColorSpan(ColorUtils.getColor(R.color.main));
    /**
     * A single loader shared by all rows for avatar images.
     */
    public final ImageLoader imageLoader = new ImageLoader();
    /**
     * Passing the layout id to BaseQuickAdapter makes every view holder inflate item_erp.
     */
    public SuppPaymentAdapter(Context con) {
        super(R.layout.item_erp);
        this.context = con;
    }
    /**
     * Marks convert as needing API level 26 (Android O) for lint checks.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public void convert(@NonNull BaseViewHolder baseViewHolder, ErpSupPayment erpSupPayment) {
        // The caption next to the number field is overwritten with a fixed text on every bind.
        TextView tv_tips = baseViewHolder.getView(R.id.tv_d1);
        LinearLayout ll_content = baseViewHolder.getView(R.id.ll_content);
        TextView tvStatus = baseViewHolder.getView(R.id.tv_status);
        TextView tv_company_name = baseViewHolder.getView(R.id.tv_company_name);
        TextView tv_co_number = baseViewHolder.getView(R.id.tv_co_number);
        TextView tvOrderTime = baseViewHolder.getView(R.id.tv_create_time);
        TextView tv_user_name = baseViewHolder.getView(R.id.tv_user_name);
        RoundedImageView iv_avatar = baseViewHolder.getView(R.id.iv_avatar);

        tv_tips.setText("收款单号：");

        // A recycled row still holds the InfoRowViews of the item it last showed. Clearing first
        // keeps the count at three instead of adding three more on each rebind.
        ll_content.removeAllViews();
        // New InfoRowView instances are created on every bind, using the adapter's context.
        InfoRowView irv_drderId = new InfoRowView(context);
        irv_drderId.setInfo("对账单号：",erpSupPayment.getStnumber());
        InfoRowView irv_oinv_number = new InfoRowView(context);
        irv_oinv_number.setInfo("付款类型类型：",erpSupPayment.getPayType());
        InfoRowView irv_account_money = new InfoRowView(context);
        irv_account_money.setInfo("付款金额：", erpSupPayment.getPayMoney());
        // Only the amount row gets a red content colour.
        irv_account_money.setContentColor(ColorUtils.getColor(R.color.qmui_config_color_red));

        // The order of these calls sets the display order: reconciliation number, then type, then
        // amount.
        ll_content.addView(irv_drderId);
        ll_content.addView(irv_oinv_number);
        ll_content.addView(irv_account_money);

        tv_company_name.setText(erpSupPayment.getFullname());
        tv_co_number.setText(erpSupPayment.getNumber());
        tvOrderTime.setText(erpSupPayment.getPaytime());
        tv_user_name.setText(erpSupPayment.getUserName());

        // Only a null path falls back to the bundled userpic drawable. Any non-null path, even an
        // empty one, goes to the loader.
        if (erpSupPayment.getImgpath() != null) {
            imageLoader.load(iv_avatar, erpSupPayment.getImgpath());
        } else {
            iv_avatar.setImageDrawable(context.getDrawable(R.mipmap.userpic));
        }

        // The tint is applied through the DrawableCompat wrapper of the badge's current
        // background, so the same call works through the compat tint API.
        Drawable tv_status = DrawableCompat.wrap(tvStatus.getBackground());
        // The codes map as follows: 0 not submitted, 1 under review, 2 approved, 3 failed. Codes 0
        // and 3 share the red/warning colours. Any other code changes nothing, so a recycled row
        // keeps the text and tint of the item it showed before.
        if(erpSupPayment.getExstate()==0){
            tvStatus.setText("未提交");
            tvStatus.setTextColor(ColorUtils.getColor(R.color.qmui_config_color_red));
            DrawableCompat.setTint(tv_status,ColorUtils.getColor(R.color.warning));
        }else if(erpSupPayment.getExstate()==1){
            tvStatus.setText("审核中");
            tvStatus.setTextColor(ColorUtils.getColor(R.color.yellow));
            DrawableCompat.setTint(tv_status,ColorUtils.getColor(R.color.wupin_bg_bg));
        }else if(erpSupPayment.getExstate()==2){
            tvStatus.setText("已审核");
            tvStatus.setTextColor(ColorUtils.getColor(R.color.ing_ex));
            DrawableCompat.setTint(tv_status,ColorUtils.getColor(R.color.ing_ex_bg));
        }else if(erpSupPayment.getExstate()==3){
            tvStatus.setText("审核失败");
            tvStatus.setTextColor(ColorUtils.getColor(R.color.qmui_config_color_red));
            DrawableCompat.setTint(tv_status,ColorUtils.getColor(R.color.warning));
        }

        // Each searched field is checked on its own, and only the first match is coloured because
        // indexOf is used. Matching is case-sensitive. Example: keyword "AB" in text "XABY" gives
        // start 1 and end 3, so characters 1 and 2 are coloured.
        if (!StringUtils.isEmpty(keyword)) {
            // Any exception in the highlighting is caught and ignored. The plain text already set
            // above then stays as it is.
            try {
                //使用SpannableString处理关键词高亮
                if (!StringUtils.isEmpty(tv_company_name.getText().toString())) {
                    int start = tv_company_name.getText().toString().indexOf(keyword);
                    if (start != -1) {
                        int end = start + keyword.length();
                        // The builder starts from the plain string just set, so the only span on
                        // it is the one added here.
                        SpannableStringBuilder spannable = new SpannableStringBuilder(tv_company_name.getText().toString());
                        // With EXCLUSIVE_EXCLUSIVE, text later inserted at either edge of the
                        // match does not take on the colour.
                        spannable.setSpan(highlightSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tv_company_name.setText(spannable);
                    }
                }
                if (!StringUtils.isEmpty(tv_co_number.getText().toString())) {
                    int start = tv_co_number.getText().toString().indexOf(keyword);
                    if (start != -1) {
                        int end = start + keyword.length();
                        SpannableStringBuilder spannable = new SpannableStringBuilder(tv_co_number.getText().toString());
                        spannable.setSpan(highlightSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tv_co_number.setText(spannable);
                    }
                }
                // The third searched field is the content view of the reconciliation-number row,
                // reached through getTvContent. The type and amount rows are not searched.
                if (!StringUtils.isEmpty(irv_drderId.getTvContent().getText().toString())) {
                    int start = irv_drderId.getTvContent().getText().toString().indexOf(keyword);
                    if (start != -1) {
                        int end = start + keyword.length();
                        SpannableStringBuilder spannable = new SpannableStringBuilder(irv_drderId.getTvContent().getText().toString());
                        spannable.setSpan(highlightSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        irv_drderId.getTvContent().setText(spannable);
                    }
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Only stores the term. Rows already on screen keep their old highlighting until they are
     * bound again.
     */
    public void setKeyword(String mKeyword) {
        this.keyword = mKeyword;
    }
}
