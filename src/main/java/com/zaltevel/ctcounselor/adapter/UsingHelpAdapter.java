/*
 * Shows help entries as a list in which at most one entry at a time is expanded to reveal its
 * content. Expansion state lives in map, from position to expanded, which is filled with false for
 * each entry at construction. The tag field records whether any entry is open, and visibleTag
 * records which one. A tap on a row calls visibleItem, which updates the map and calls
 * notifyDataSetChanged. getView then redraws each row's detail visibility and arrow icon from the
 * map.
 */
package com.zaltevel.ctcounselor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltevel.ctcounselor.R;

import java.util.HashMap;
import java.util.List;

public class UsingHelpAdapter extends BaseAdapter{
private Context mcontext;
private int colorValue;
private List<UsingHelpBean.Help> mlist;
private LayoutInflater inflater;
/**
 * Keys exist only for positions present when the constructor ran. map.get returns null for a
 * missing key, and getView then throws NullPointerException when it unboxes that null, so the list
 * must not grow unless the map is refilled.
 */
private HashMap<Integer, Boolean> map;
private int visibleTag;
/**
 * True while an entry is expanded; the expanded entry's position is then held in visibleTag.
 */
public boolean tag=false;
    public UsingHelpAdapter(Context context,List<UsingHelpBean.Help> list,int ColorValue){
	super();
	this.mcontext=context;
	this.mlist=list;
	this.colorValue=ColorValue;
	inflater=(LayoutInflater) mcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    map=new HashMap<Integer, Boolean>();
    initMap();
    }
	@Override
	public int getCount() {
		return mlist==null ? 0 : mlist.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.adapter_usinghelp, null);
			TextView tv_help_detail=(TextView) convertView.findViewById(R.id.tv_help_detail);
			LinearLayout lt_usinghelp=(LinearLayout) convertView.findViewById(R.id.lt_usinghelp_item);
			TextView tv_Using_title=(TextView) convertView.findViewById(R.id.tv_using_title);	
			ImageView img_helpdetail=(ImageView) convertView.findViewById(R.id.img_helpdetail);
			View grey_Line=convertView.findViewById(R.id.view_greyline);
			viewHolder.tv_Help_Detail=tv_help_detail;
			viewHolder.lt_UsingHelp=lt_usinghelp;
			viewHolder.tv_UsingTitle=tv_Using_title;
			viewHolder.imgHelpDetail=img_helpdetail;
			viewHolder.grey_Line=grey_Line;
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();	
			TextView tvHelpDetail=viewHolder.tv_Help_Detail;
			LinearLayout LtUsingHelp=viewHolder.lt_UsingHelp;
			TextView tvUsingTitle=viewHolder.tv_UsingTitle;
			ImageView imgHelpDetail=viewHolder.imgHelpDetail;
			View grey_line=viewHolder.grey_Line;
		}
		viewHolder.grey_Line.setVisibility(View.VISIBLE);
		// The listener is re-created on every bind, so a recycled row always toggles the position
		// it currently shows.
		viewHolder.lt_UsingHelp.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) {
				   visibleItem(position);				
			}
		});
		// An expanded entry shows its content with the ic_down icon; a collapsed entry hides the
		// content and shows ic_arrow_right.
		if(map.get(position)){
			viewHolder.tv_Help_Detail.setVisibility(View.VISIBLE);
			viewHolder.imgHelpDetail.setImageDrawable(mcontext.getResources().getDrawable(R.drawable.ic_down));
	    }	
		else{
			viewHolder.tv_Help_Detail.setVisibility(View.GONE);
			viewHolder.imgHelpDetail.setImageDrawable(mcontext.getResources().getDrawable(R.drawable.ic_arrow_right));
		}
		viewHolder.tv_UsingTitle.setText(mlist.get(position).title);
		viewHolder.tv_Help_Detail.setText(mlist.get(position).content);
		
		return convertView;
	}
	private final class ViewHolder {
		private TextView tv_Help_Detail;
		private TextView tv_UsingTitle;
		private LinearLayout lt_UsingHelp;
		private ImageView imgHelpDetail;
		private View grey_Line;
	}
	
	/**
	 * Toggles expansion with at most one entry open. With nothing open, tapping 3 opens 3; tapping
	 * 5 then closes 3 and opens 5; tapping 5 again closes it and clears tag.
	 */
	public void visibleItem(int position) {
		if (tag) {
			if (visibleTag == position) {
				map.put(position, false);
				tag = false;
			} else {
				map.put(visibleTag, false);
				map.put(position, true);
				visibleTag = position;
			}

		} else {
			tag = true;
			visibleTag = position;
			map.put(visibleTag, true);
		}
  // Rebinds the rows so their detail text and icons follow the updated map.
  notifyDataSetChanged();
	   }
  private void initMap() {
		if(mlist!=null)
		for (int i = 0; i < mlist.size(); i++) {
			map.put(i, false);
		}
	}
}
