/*
 * Adapts a list of DeliTimePeriod into a list that seems endless. It reports Integer.MAX_VALUE
 * rows and maps each position back into the list with modulo, so scrolling wraps around. Rows show
 * "begin - end" in black at the title item font size and reuse views through a ViewHolder tag.
 */
package com.elvelio.cartpage;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.elvelio.R;

import java.util.List;

public class SubAdapter extends BaseAdapter {  
	private final int maxsize = 4;
    Context context;
	private List<DeliTimePeriod> deliPeriod;
    LayoutInflater layoutInflater;
    public SubAdapter(Context context, List<DeliTimePeriod> deliPeriod){   
        this.context = context;   
        this.deliPeriod = deliPeriod;   
        layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }  
  
    @Override  
    public int getCount() { return Integer.MAX_VALUE; }  
  
    @Override  
    public Object getItem(int position) { return deliPeriod.get(position % deliPeriod.size()); }  
    @Override  
    public long getItemId(int position) { return position; }  
  
    @Override  
    public View getView(int position, View convertView, ViewGroup parent) { 
        //注意此处是convertView==null即用于是否复用convertView问题，
        int location = position % deliPeriod.size();  
        //当然，因为我们期望能够有无限个item，这里当然位置会越界了。所以我们只需把当前位置除上我们实际的列表长度即可。  
        //ViewHolder用法是为了不多次findViewById以节约时间  
        ViewHolder holder;
        if (convertView == null) {  
            convertView = layoutInflater.inflate(R.layout.sublist_item, null);  
            holder = new ViewHolder();   
            holder.textView = (MyTextView)convertView.findViewById(R.id.textview1);  
            convertView.setTag(holder);   
            // The size is set once, when the row is first inflated, in pixels from the dimension
            // resource.
            holder.textView.setTextSize(
            		TypedValue.COMPLEX_UNIT_PX, 
            		context.getResources().getDimensionPixelSize(R.dimen.global_font_size_title_item));
        } else {     
            holder = (ViewHolder)convertView.getTag();  
        }
        holder.textView.setText(deliPeriod.get(location).getbTime()+" - "+deliPeriod.get(location).geteTime());  
        holder.textView.setTextColor(Color.BLACK);
        return convertView;    
    }  
    
    public static class ViewHolder {
    	public MyTextView textView;
    }
}
