/*
 * Binds bank-card models to list rows, each showing a bank name, a masked card number, a masked
 * holder name and an edit button. CeeBaseAdapter drives the rows through createCellView,
 * createCellHolder and bindData. bindData finds the bank name by using the card's genus_bank as an
 * index into the shared banks list.
 */
package com.cyrerex.livetranslation.ui.my.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.external.cee.CeeBaseAdapter;
import com.cyrerex.livetranslation.R;
import com.cyrerex.livetranslation.model.CardModel;

import java.util.ArrayList;

public class CardEditAdapter extends CeeBaseAdapter
{
	private Context context;
	/**
	 * This is the same list object as the activity's banks, so names refilled there appear here on
	 * the next bind.
	 */
	private ArrayList banks;
	
	public CardEditAdapter(Context context, ArrayList arrayList,ArrayList banks)
	{
		super(context, arrayList);
		this.banks = banks;
		this.context = context;
	}

	public class CategoryHolder extends CeeBaseAdapter.CeeCellHolder
	{
		TextView bank;
		TextView card;
		TextView name;
		Button edit;
	}

	@Override
	protected CeeBaseAdapter.CeeCellHolder createCellHolder(View cellView)
	{
		CategoryHolder holder = new CategoryHolder();
		holder.bank = (TextView) cellView.findViewById(R.id.bank);
		holder.card = (TextView) cellView.findViewById(R.id.card_id);
		holder.name = (TextView) cellView.findViewById(R.id.name);
		holder.edit = (Button) cellView.findViewById(R.id.edit);

		return holder;
	}

	@Override
	protected View bindData(int position, View cellView, ViewGroup parent,CeeBaseAdapter.CeeCellHolder cellHolder)
	{
		final CardModel model = (CardModel) dataList.get(position);
		CategoryHolder holder = (CategoryHolder) cellHolder;
		try
		{
			
			// genus_bank is parsed as an integer index, so "2" selects the third name. A
			// non-numeric or out-of-range value throws, is logged below, and leaves the rest of
			// the row unbound.
			holder.bank.setText((String) banks.get(Integer.valueOf(model.genus_bank)));
			holder.card.setText(shadowText(model.bank_number,true));
			holder.name.setText(shadowText(model.name,false));
			
			
			holder.edit.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, ManageAccountActivity.class);
					Bundle b1 = new Bundle();
					// The card is passed as a Serializable, together with the bank table and type
					// "modify".
					b1.putSerializable("cardmodel", model);
					b1.putStringArrayList("banks", banks);
					b1.putString("type","modify");
					intent.putExtras(b1);
					
					context.startActivity(intent);
				}
			});
		} catch (Exception e)
		{
			Log.e("debug", e.getMessage());
		}

		return cellView;
	}
	
	// 卡号只显示前后四位，姓名只显示最后一个字
	private String shadowText(String text, boolean isCard) {
		// A card number longer than four characters keeps its first and last four, so
		// 6222020012345678 becomes 6222*********5678; a shorter number is returned unchanged.
		if (isCard) {
			if (text.length() > 4) {
				text = text.substring(0, 4) + "*********"
						+ text.substring(text.length() - 4, text.length());
			} 
		} else {
			// A name keeps only its last character after two stars, so a two-character name ending
			// in X becomes **X; a one-character or empty name becomes a single star.
			if (text.length() > 1) {
				text = "**"
						+ text.substring(text.length() - 1, text.length());
			} else
				text = "*";
		}
		return text;
	}

	@Override
	public View createCellView()
	{
		View cellView = mInflater.inflate(R.layout.my_card_item, null);
		return cellView;
	}

	
}
