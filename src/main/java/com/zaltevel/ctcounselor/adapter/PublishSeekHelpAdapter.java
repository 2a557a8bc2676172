/*
 * Shows a list of text options, at most one of them checked, with a check image on the selected
 * row. A map from row index to Boolean holds each row's checked state. It is filled with false for
 * every row before the constructor applies the initial selection through visibleItem. Row clicks
 * also go through visibleItem, which updates the map, visibleTag and tag and then redraws the
 * list, and getposition and tag let callers read the outcome.
 */
package com.zaltevel.ctcounselor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltevel.ctcounselor.R;

import java.util.HashMap;
import java.util.List;

public class PublishSeekHelpAdapter extends BaseAdapter {

    private List mlist;
    private Context mcontext;
    private LayoutInflater inflater;
    private HashMap<Integer, Boolean> map;
    private int visibleTag,mSelected;
    /**
     * True while some row is selected; visibleTag only names a checked row while this is true.
     */
    public  boolean tag = false;

    public PublishSeekHelpAdapter(Context mcontext, List mlist,int selected) {
    	this.mcontext = mcontext;
    	this.mlist = mlist;
    	this.inflater = (LayoutInflater) mcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	
    	map = new HashMap<Integer, Boolean>();
    	initMap();
    	visibleItem(selected);
    }

    public int getCount() {
        return mlist == null ? 0 : mlist.size();
    }

    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	ViewHolder viewholder;
    	if(convertView == null){
    		viewholder = new ViewHolder();
    		convertView = inflater.inflate(R.layout.select_item, null);
    		viewholder.tv_Content = (TextView) convertView.findViewById(R.id.tv_name);
    		viewholder.rlt_Seekhelp_Select = (RelativeLayout) convertView.findViewById(R.id.rlt_seekhelp_select);
    		viewholder.img_Whether_Select = (ImageView) convertView.findViewById(R.id.img_whether_select);
    		convertView.setTag(viewholder);
    	} else {
    		viewholder = (ViewHolder) convertView.getTag();
    	}
    	
    	// Items are shown through toString, so the list can hold any objects.
    	viewholder.tv_Content.setText(mlist.get(position).toString());
    	
    	// A new listener is attached on each bind so the captured position matches the row shown
    	// now, not the row the view was recycled from.
    	viewholder.rlt_Seekhelp_Select.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				visibleItem(position);
			}
		});
    	
    	// Reads the stored state by row index. initMap puts an entry in place for each position
    	// present at construction.
    	if(map.get(position)){
    		viewholder.img_Whether_Select.setVisibility(View.VISIBLE);
    	}else{
    		viewholder.img_Whether_Select.setVisibility(View.GONE);
    	}
        return convertView;
    }

    private final class ViewHolder{
    	private TextView tv_Content;
    	private RelativeLayout rlt_Seekhelp_Select;
    	private ImageView img_Whether_Select;
    }

    /**
     * Returns the last selected index, which keeps its value after the selection is cleared, so
     * tag tells the two cases apart.
     */
    public int getposition() {
    	
    	return visibleTag;
    }

    // Toggles the selection: clicking the selected item clears it, clicking another moves it
    public void visibleItem(int position){
    	
    	// Example: with row 2 selected, clicking 2 sets it false and clears tag, while clicking 5
    	// unchecks 2, checks 5 and makes 5 the selected index.
    	if(tag){
    		if(visibleTag == position){
    			map.put(position,false);
    			tag = false;
    		}else{
    			map.put(visibleTag,false);
    			map.put(position,true);
    			visibleTag = position;
    		}
    		
    	}else{
    		// With nothing selected, the clicked row becomes the only checked one.
    		tag = true;
    		visibleTag = position;
    		map.put(visibleTag,true);
    	}
        
        notifyDataSetChanged();
    }

    /**
     * Marks every row unchecked; a null list leaves the map empty.
     */
    private void initMap(){
    	
    	if(mlist != null){
    		for (int i = 0; i < mlist.size(); i++){
    			
    			map.put(i,false);
    		}
    	}
    }
}
