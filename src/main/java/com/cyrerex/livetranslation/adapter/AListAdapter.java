/*
 * Binds a list of SampleBean items to ListView rows, writing each item's number and name into two
 * text fields of the row layout passed to the constructor. getView inflates that layout only when
 * the list offers no recycled view. It keeps the two TextViews in a ViewHolder stored as the row's
 * tag, so recycled rows skip the lookups.
 */
package com.cyrerex.livetranslation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.cyrerex.livetranslation.R;

import java.util.List;

/**
 * android listview 数据显示的adapter
 */
public class AListAdapter extends ArrayAdapter<SampleBean> {
	/**
	 * Layout resource used for every row; it is the same id handed to the ArrayAdapter superclass.
	 */
	private int resouceViewId;


	public AListAdapter(Context context, int resource, List<SampleBean> objects) {
		super(context, resource, objects);
		this.resouceViewId = resource;
		
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
    	ViewHolder holder;
    	// A recycled row already carries its ViewHolder in the tag, so only new rows pay for
    	// inflation and findViewById.
    	if (convertView == null) {
                   
            LayoutInflater vi = (LayoutInflater) getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with a null parent, so the inflater does not apply layout params from the
            // list to the row's root.
            convertView  = vi.inflate(resouceViewId, null);
       
            holder = new ViewHolder();
            holder.tvNum    = (TextView)convertView.findViewById(R.id.enter_num);
            holder.tvName=(TextView)convertView.findViewById(R.id.enter_text);
            convertView.setTag(holder);
    	} else {
    		 
    		holder = (ViewHolder)convertView.getTag();
    	}

        
        
        // The item comes from the list given to the constructor, indexed by the row position.
        SampleBean item = getItem(position);
        
        holder.tvNum.setText(item.getNum());
        holder.tvName.setText(item.getName());
    	
    	return convertView;
    }
    
    
    class ViewHolder {
    	
    	TextView tvNum;
    	TextView tvName;
    
    	
    }
}
