/*
 * List adapter that draws one row per MultiPoiInfo held in a Vector the caller fills through
 * getMultiPoiData. Each row's two buttons and info area carry the row position as their tag and
 * share one click listener, so that listener finds the tapped row from the tag. getItem returns
 * null, so callers index the vector directly.
 */
package cn.com.mirarex.android.navidog.map;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.mirarex.android.navidog.R;
import cn.com.mirarex.mapnavictrl.MultiPoiInfo;

import java.util.Vector;

public class MultiPoiAdapter extends BaseAdapter
{  
	/**
	 * Bubble drawables indexed by POI color, from 0 to 3; getView uses only column 0, as the row
	 * background.
	 */
	public static final int[][] COLOR = 
	{
		{R.drawable.theme_icon_bubble__black2, R.drawable.theme_icon_bubble__black3},
		{R.drawable.theme_icon_bubble__red2, R.drawable.theme_icon_bubble__red3},
		{R.drawable.theme_icon_bubble__green2, R.drawable.theme_icon_bubble__green3},
		{R.drawable.theme_icon_bubble__orange2, R.drawable.theme_icon_bubble__orange3},
	};
	
    private LayoutInflater mInflater;  
    private Vector<MultiPoiInfo> mMultiPoiData = new Vector<MultiPoiInfo>();;  
    private View.OnClickListener mOnClickListener;
  
    public MultiPoiAdapter(Context context, View.OnClickListener onClickListener)  
    {
    	mInflater = LayoutInflater.from(context);
    	mOnClickListener = onClickListener;
    }  
      
    /**
     * Returns the live vector itself, so changes made by the caller are what getCount and getView
     * read.
     */
    public Vector<MultiPoiInfo> getMultiPoiData()  
    {
        return mMultiPoiData;  
    }  
  
    public int getCount()  
    {
        return mMultiPoiData.size();
    }  
  
    /**
     * Always null; rows are looked up in the vector by position instead.
     */
    public Object getItem(int position)  
    {
        return null;  
    }  
  
    public long getItemId(int position)  
    {
        return position;  
    }  
  
    /**
     * Recycles rows with a ViewHolder so that findViewById runs only when a row is first inflated.
     */
    public View getView(final int position, View convertView, ViewGroup parent)  
    {
        ViewHolder holder = null;  
        if (convertView == null)
        {
            convertView = mInflater.inflate(R.layout.multipoi_item, null);
            holder = new ViewHolder();  
            holder.mBtnLeft = (Button)convertView.findViewById(R.id.multipoi_btn_left);
            holder.mBtnRight = (Button)convertView.findViewById(R.id.multipoi_btn_right);
            holder.mPoiName = (TextView)convertView.findViewById(R.id.multipoi_info_name);
            holder.mPoiMsg = (TextView)convertView.findViewById(R.id.multipoi_info_msg);
            holder.mPoiInfoLayout = (LinearLayout)convertView.findViewById(R.id.multipoi_info_layout);
            
            convertView.setTag(holder);
        }  
        else
        {  
            holder = (ViewHolder) convertView.getTag();  
        }  
        
        MultiPoiInfo poiInfo = mMultiPoiData.elementAt(position);
        // A color above 3 falls back to 0; for example, color 5 gives the black bubble.
        int color = poiInfo.color <= 3 ? poiInfo.color : 0;
        convertView.setBackgroundResource(MultiPoiAdapter.COLOR[color][0]);
        holder.mPoiName.setText(poiInfo.poicontent1);
        holder.mPoiMsg.setText(poiInfo.poicontent2);
		// The second line is hidden when it is null or only whitespace, and shown again for other
		// data, because recycled rows keep their old visibility.
		if (poiInfo.poicontent2 == null || poiInfo.poicontent2.trim().length() == 0) 
		{
			holder.mPoiMsg.setVisibility(View.GONE);
		} 
		else 
		{
			holder.mPoiMsg.setVisibility(View.VISIBLE);
		}
		// The left button shows a phone icon when the POI has a phone to show, and the other icon
		// otherwise.
		if (poiInfo.isShowPhone()) 
		{
			holder.mBtnLeft.setBackgroundResource(R.drawable.theme_button_phone);
		} 
		else 
		{
			holder.mBtnLeft.setBackgroundResource(R.drawable.map_button_circum);
		}
		// Tags are reset on every bind because a recycled row still carries the position it was
		// last drawn for.
		holder.mBtnLeft.setTag(position);
		holder.mBtnRight.setTag(position);
		holder.mPoiInfoLayout.setTag(position);
		
		holder.mBtnLeft.setOnClickListener(mOnClickListener);
		holder.mBtnRight.setOnClickListener(mOnClickListener);
		holder.mPoiInfoLayout.setOnClickListener(mOnClickListener);
		
        return convertView;  
    }  
  
    private class ViewHolder
    {  
    	Button mBtnLeft;
    	Button mBtnRight;
        TextView mPoiName;
        TextView mPoiMsg;
        LinearLayout mPoiInfoLayout;
    }  
}
