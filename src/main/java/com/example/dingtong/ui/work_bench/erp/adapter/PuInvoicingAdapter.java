/*
 * Binds purchase invoice records into list rows that use the item_erp layout. For each row,
 * convert fills the header text views and loads the avatar. It rebuilds a stack of four
 * label/value InfoRowView rows inside ll_content and turns the numeric exstate into a status badge
 * with its own text, text colour and background tint. A keyword stored through setKeyword is read
 * at the end of each later convert call, where it colours the first match in the supplier name and
 * in the invoice number.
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
import com.example.dingtong.work.erp_entity.ErpPuInvoicing;
import com.makeramen.roundedimageview.RoundedImageView;

import util.StringUtils;

import app.view.InfoRowView;

import dingtong.saichuang.R;

import image.ImageLoader;

public class PuInvoicingAdapter extends BaseQuickAdapter<ErpPuInvoicing, BaseViewHolder> {
    public Context context;
    /**
     * Its colour is resolved from R.color.main once, in the constructor, and the same instance is
     * attached to every highlighted match.
     */
    public final ForegroundColorSpan highlightSpan; // 需要替换的Span
    public final ImageLoader imageLoader;
    /**
     * The search text to highlight. Null or empty skips highlighting entirely, because of the
     * StringUtils.isEmpty check in convert.
     */
    public String keyword;

    public PuInvoicingAdapter(Context context) {
        super(R.layout.item_erp);
        new ErpPuInvoicing();
        highlightSpan = new ForegroundColorSpan(ColorUtils.getColor(R.color.main));
        this.imageLoader = new ImageLoader();
        this.context = context;
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public void convert(@NonNull BaseViewHolder helper, ErpPuInvoicing item) {
        // The item_erp layout is shared, so the label for the number field is set on every bind.
        TextView tv_d1 = helper.getView(R.id.tv_d1);
        tv_d1.setText("开票单号：");
        LinearLayout ll_root = helper.getView(R.id.ll_content);
        TextView tv_status = helper.getView(R.id.tv_status);
//            供应商名称
        TextView tv_company_name = helper.getView(R.id.tv_company_name);
        TextView conumber = helper.getView(R.id.tv_co_number);
        TextView createtime = helper.getView(R.id.tv_create_time);
//            负责人名称
        TextView tv_user_name = helper.getView(R.id.tv_user_name);
//            头像
        RoundedImageView iv_avatar = helper.getView(R.id.iv_avatar);
        // View holders are reused, so the previous item's rows are removed first; without this,
        // each rebind would append four more rows to the old ones.
        ll_root.removeAllViews();
        InfoRowView infoRowView1 = new InfoRowView(context);
        infoRowView1.bind("发票编号：", item.getTicketNumber());
        InfoRowView infoRowView2 = new InfoRowView(context);
        infoRowView2.bind("发票类型：", item.getTypeTitle());

        InfoRowView infoRowView3 = new InfoRowView(context);
        infoRowView3.bind("开票金额：", item.getInvoiceMoney());
        // The amount and the tax that follows are both drawn in qmui_config_color_red.
        infoRowView3.setContentColor(ColorUtils.getColor(R.color.qmui_config_color_red));
        InfoRowView infoRowView4 = new InfoRowView(context);
        // The tax value is passed through toString() before binding, while the amount above is
        // bound as the getter returns it.
        infoRowView4.bind("发票税额：", item.getInvoiceTax().toString());
        infoRowView4.setContentColor(ColorUtils.getColor(R.color.qmui_config_color_red));
        ll_root.addView(infoRowView1);
        ll_root.addView(infoRowView2);
        ll_root.addView(infoRowView3);
        ll_root.addView(infoRowView4);

        tv_company_name.setText(item.getFullname());
        conumber.setText(item.getNumber());
        createtime.setText(item.getCreatetime());
        tv_user_name.setText(item.getUserName());

        // Only a null path falls back to the bundled userpic; any non-null path, including an
        // empty one, is handed to ImageLoader.
        if (item.getImgpath() != null) {
            imageLoader.load(iv_avatar, item.getImgpath());
        } else {
            iv_avatar.setImageDrawable(context.getDrawable(R.mipmap.userpic));
        }
        // mutate() gives this view its own copy of the background drawable before tinting, so
        // recolouring this row's badge does not recolour other views built from the same drawable
        // resource.
        Drawable wrappedDrawable = DrawableCompat.wrap(tv_status.getBackground().mutate());
        // The states -1, 0 and 3 share red text on the warning tint, 1 uses yellow on wupin_bg_bg
        // and 2 uses ing_ex on ing_ex_bg. A value outside -1..3 matches no branch, so the status
        // view gets no new text, colour or tint.
        if (item.getExstate() == -1) {
            tv_status.setText("已撤销");
            tv_status.setTextColor(ColorUtils.getColor(R.color.qmui_config_color_red));
            DrawableCompat.setTint(wrappedDrawable, ColorUtils.getColor(R.color.warning));
        } else if (item.getExstate() == 0) {
            tv_status.setText("未提交");
            tv_status.setTextColor(ColorUtils.getColor(R.color.qmui_config_color_red));
            DrawableCompat.setTint(wrappedDrawable, ColorUtils.getColor(R.color.warning));
        } else if (item.getExstate() == 1) {
            tv_status.setText("审核中");
            tv_status.setTextColor(ColorUtils.getColor(R.color.yellow));
            DrawableCompat.setTint(wrappedDrawable, ColorUtils.getColor(R.color.wupin_bg_bg));
        } else if (item.getExstate() == 2) {
            tv_status.setText("已审核");
            tv_status.setTextColor(ColorUtils.getColor(R.color.ing_ex));
            DrawableCompat.setTint(wrappedDrawable, ColorUtils.getColor(R.color.ing_ex_bg));
        }else if (item.getExstate() == 3) {
            tv_status.setText("审核失败");
            tv_status.setTextColor(ColorUtils.getColor(R.color.qmui_config_color_red));
            DrawableCompat.setTint(wrappedDrawable, ColorUtils.getColor(R.color.warning));

        }
        // 高亮显示搜索关键字
        if(!StringUtils.isEmpty(keyword)){
            // Any exception thrown while highlighting is swallowed, so a failed highlight leaves
            // the plain text that was set above.
            try{
                if(!StringUtils.isEmpty(tv_company_name.getText().toString())){
                    // indexOf is case-sensitive and finds only the first match. For example,
                    // keyword "AB" in "XABYAB" gives start 1 and end 3, so only characters 1–2 are
                    // coloured and the later "AB" stays plain.
                    int start = tv_company_name.getText().toString().indexOf(keyword);
                    if (start != -1) {
                        int end = start + keyword.length();
                        SpannableStringBuilder spannableString = new SpannableStringBuilder(tv_company_name.getText().toString());
                        spannableString.setSpan(highlightSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // 设置更新后的SpannableString
                        tv_company_name.setText(spannableString);
                    }
                }
                // The same first-match highlight is applied to the invoice number. It is built
                // from the view's current text, which was set from item.getNumber() above.
                if(!StringUtils.isEmpty(conumber.getText().toString())){
                    int start = conumber.getText().toString().indexOf(keyword);
                    if (start != -1) {
                        int end = start + keyword.length();
                        SpannableStringBuilder spannableString = new SpannableStringBuilder(conumber.getText().toString());
                        spannableString.setSpan(highlightSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // 设置更新后的SpannableString
                        conumber.setText(spannableString);
                    }
                }
            }catch (Exception ignored) {

            }
        }
    }
    /**
     * Only stores the keyword for later convert calls. It does not redraw rows already on screen.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

}
