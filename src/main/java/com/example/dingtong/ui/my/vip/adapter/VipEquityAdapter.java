/*
 * Binds each SysEquityVip's title and detail into a two-column item_equity_vip row. It gives the
 * last row rounded bottom-corner backgrounds and every other row flat colours.
 */
package com.example.dingtong.ui.my.vip.adapter;

import android.content.Context;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.ColorUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.dingtong.home.entity.SysEquityVip;

import dingtong.saichuang.R;

public class VipEquityAdapter extends BaseQuickAdapter<SysEquityVip, BaseViewHolder> {

	public Context context;

	public VipEquityAdapter(Context context) {
		super(R.layout.item_equity_vip);
		this.context = context;
	}


	@Override
	public void convert(@NonNull BaseViewHolder helper, SysEquityVip equityVip) {
		TextView title = helper.getView(R.id.tv_title);
		TextView detail = helper.getView(R.id.tv_detail);
		title.setText(equityVip.getTitle());
		detail.setText(equityVip.getDetail());

		// Position plus one equals the list size only for the last row, for example index 4 of 5
		// items. The else branch resets the backgrounds because rows are recycled and could
		// otherwise keep the rounded drawables.
		if(helper.getAdapterPosition() + 1 == getData().size()){

			title.setBackground(context.getDrawable(R.drawable.round_left_bottom_vip));
			detail.setBackground(context.getDrawable(R.drawable.round_right_bottom_vip));
		}else{

			title.setBackgroundColor(ColorUtils.getColor(com.kwad.sdk.R.color.white));
			detail.setBackgroundColor(ColorUtils.getColor(R.color.vip_equity_bg));
		}
	}


}
