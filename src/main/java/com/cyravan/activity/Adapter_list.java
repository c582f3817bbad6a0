/*
 * Feeds a ListView with recharge records. Each row is inflated from records_item only when no
 * recycled row is given, then filled from one Item through text, which finds each TextView by
 * resource name. The goods count shown is derived from the amount and Multiple.
 */
package com.cyravan.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyravan.common.Item;

import java.math.BigDecimal;
import java.util.List;

/**
 * 充值记录列表：每行显示金额和状态，点开后显示订单号、商品数量、支付方式和时间
 */
public class Adapter_list extends BaseAdapter {
	private Context context;
	private List<Item> listitems;
	/**
	 * Goods units per unit of amount; getView multiplies each record's amount by this value.
	 */
	private int Multiple;

	public Adapter_list(Context context, List<Item> listitems, int Multiple) {
		this.context = context;
		this.listitems = listitems;
		this.Multiple = Multiple;
	}

	public int getCount() {
		return listitems.size();
	}

	public Object getItem(int position) {
		return listitems.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Runs only when the list has no row to reuse, so a recycled row keeps its views and
			// is just refilled.
			convertView = LayoutInflater.from(context).inflate(context.getResources().getIdentifier("records_item", "layout",
					context.getPackageName()), null);
		}
		Item item = listitems.get(position);
		// Status "1" shows success and "2" shows failure. Any other value, including null, keeps
		// the waiting text.
		String status = "等待支付";
		if ("1".equals(item.getStatus())) {
			status = "充值成功";
		} else if ("2".equals(item.getStatus())) {
			status = "充值失败";
		}
		text(convertView, "records_amount", "金额：" + item.getAmount() + "元");
		text(convertView, "records_status", status);
		text(convertView, "records_billno", "订单号：" + item.getBillno());
		// Amount is parsed as a double, multiplied exactly and truncated toward zero. For example,
		// "9.9" with Multiple 10 gives 99, and "0.55" with 3 gives 1.65, shown as 1. An amount
		// that does not parse throws NumberFormatException.
		text(convertView, "records_goods", "商品：" + BigDecimal.valueOf(Double.parseDouble(item.getAmount())).multiply(BigDecimal.valueOf(Multiple)).intValue());
		text(convertView, "records_paytype", "支付方式：" + item.getPay_type());
		text(convertView, "records_time", "时间：" + item.getDateline());
		return convertView;
	}

	private void text(View row, String id, String text) {
		((TextView) row.findViewById(context.getResources().getIdentifier(id, "id", context.getPackageName())))
				.setText(text);
	}
}
