/*
 * Adapts a list of Provice objects into a two-level expandable list, with one group row per
 * Provice showing its name and one child row per entry of its getCityList() showing the City name.
 * Counts and row contents are read straight from the list given to the constructor, so that list
 * must stay in step with any change notifications the owning view gets. Rows are recycled through
 * a holder kept in each view's tag.
 */
package cn.com.jalrenia.lockscreen.weather;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import cn.com.jalrenia.lockscreen.R;

import java.util.List;

public class WeatherCityListAdapter extends BaseExpandableListAdapter{
	private Context context;
	private List<Provice> proviceList;
	
	public WeatherCityListAdapter(Context context,List<Provice> proviceList){
		this.context=context;
		this.proviceList=proviceList;
	}
	
	@Override
	public int getGroupCount() {
		return proviceList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return proviceList.get(groupPosition).getCityList().size();
	}

	/**
	 * Returns the position itself, not the Provice, so a click handler gets an Integer and must
	 * index proviceList on its own.
	 */
	@Override
	public Object getGroup(int groupPosition) {
		return groupPosition;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	/**
	 * Ids are just positions, so they shift when the list changes, and false tells the view not to
	 * rely on them.
	 */
	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		// Inflates only when no recycled view is given; otherwise the holder stored through setTag
		// saves the findViewById lookup.
		if(convertView==null){
			convertView=LayoutInflater.from(context).inflate(R.layout.dialog_city_list_provice_item, null);
			holder=new ViewHolder();
			holder.dialog_city_list_provice_item_name=convertView.findViewById(R.id.dialog_city_list_provice_item_name);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		
		Provice provice=proviceList.get(groupPosition);
		holder.dialog_city_list_provice_item_name.setText(provice.getName());
		
		return convertView;
	}
	
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHolder2 holder2=null;
		if(convertView==null){
			convertView=LayoutInflater.from(context).inflate(R.layout.dialog_city_list_city_item, null);
			holder2=new ViewHolder2();
			holder2.dialog_city_list_city_item_name=convertView.findViewById(R.id.dialog_city_list_city_item_name);
			convertView.setTag(holder2);
		}else{
			holder2=(ViewHolder2)convertView.getTag();
		}
		
		City city=proviceList.get(groupPosition).getCityList().get(childPosition);
		holder2.dialog_city_list_city_item_name.setText(city.getName());
		
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
	class ViewHolder{
		TextView dialog_city_list_provice_item_name;
	}
	
	class ViewHolder2{
		TextView dialog_city_list_city_item_name;
	}

}
