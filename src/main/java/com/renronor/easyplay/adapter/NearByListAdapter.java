/*
 * Adapts a list of nearby users into rows showing avatar, nickname, age over a sex icon, distance
 * from the device and signature text. getView reuses recycled rows through a Holder kept as the
 * view tag. Distance compares each user's stored location with the device coordinates held in
 * MyApplication and becomes a coarse label. Static helpers parse timestamp strings and render them
 * as relative time.
 */
package com.renronor.easyplay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bmob.v3.datatype.BmobGeoPoint;

import com.renronor.easyplay.MyApplication;
import com.renronor.easyplay.R;
import com.renronor.easyplay.bean.MyUser;
import com.renronor.easyplay.utils.ImageLoadOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.List;

public class NearByListAdapter extends BaseAdapter {
	
	Context mContext;
	List<MyUser> nearbylist;
	
	/**
	 * Radius in metres, so DistanceOfTwoPoints returns metres and its thresholds are in metres.
	 */
	private static final double EARTH_RADIUS = 6378137.0;  
	
	
	public NearByListAdapter(Context mContext,List<MyUser> nearbylist){
		this.mContext = mContext;
		this.nearbylist = nearbylist;
	}
	
	public List<MyUser> getMyUsers() {
		return nearbylist;
	}

	/**
	 * Appends to the current list rather than replacing it, then notifies so the new rows appear.
	 */
	public void setMyUsers(List<MyUser> hotlist) {
		this.nearbylist.addAll(hotlist);
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		
		// A null list counts as empty, so the view shows no rows.
		return nearbylist == null ? 0 : nearbylist.size();
	}

	@Override
	public Object getItem(int position) {
	
		return nearbylist.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder ;
		 // Only a freshly inflated row looks up its child views; a recycled row returns the same
		 // Holder from its tag.
		 if(convertView ==  null){
			 
			 convertView = LayoutInflater.from(mContext).inflate(R.layout.item_near_by_layout, null);
			 holder = new Holder();
			 
			 holder.avatar =  (ImageView)convertView.findViewById(R.id.iv_near_by_logo);
			
			 holder.mName = (TextView)convertView.findViewById(R.id.tv_near_name);

			 holder.mSex = (TextView)convertView.findViewById(R.id.iv_sex_icon);

			 holder.mAway  = (TextView)convertView.findViewById(R.id.tv_away);
			 holder.mTime  = (TextView)convertView.findViewById(R.id.tv_near_time);

			 convertView.setTag(holder);
		}else{
			 
			 holder = (Holder)convertView.getTag();
		}
		 
		MyUser person  = nearbylist.get(position);
		 
		String avatar = person.getHeadPic();
		// Null or empty URLs fall back to the default avatar, which also replaces any image left
		// on a recycled row.
		if(!(avatar == null || avatar.equals(""))){
			ImageLoader.getInstance().displayImage(avatar, holder.avatar,ImageLoadOptions.getOptions());
		}else{
			holder.avatar.setImageResource(R.drawable.me_avavter);
		}
		
		holder.mName.setText(person.getNickName());
		// The age goes into the view whose background is the sex icon; a null age shows " 0".
		if(person.getAge() != null){
			holder.mSex.setText(person.getAge() +"");
		}else{
			holder.mSex.setText(" 0");
		}

		// Sex 2 uses the male icon and 1 the female icon. Other values clear the background.
		if (person.getSex() ==2) {
			holder.mSex.setBackgroundResource(R.drawable.icon_sex_man);
		} else if(person.getSex() == 1)  {
			holder.mSex.setBackgroundResource(R.drawable.icon_sex_female);
		} else {
			// Clearing with 0 stops a recycled row from keeping the previous user's icon.
			holder.mSex.setBackgroundResource(0);
		}


		BmobGeoPoint location = person.getLocation();
		
		String currentLat = MyApplication.getInstance().getLatitude();
		String currentLong = MyApplication.getInstance().getLongtitude();
		
		
		// Needs both the user's location and non-empty device coordinates, which are stored as
		// strings and parsed here; otherwise a fixed unknown label is shown.
		if(location!=null && !currentLat.equals("") && !currentLong.equals("")){
			
			String distance = DistanceOfTwoPoints(Double.parseDouble(currentLat), Double.parseDouble(currentLong), 
				person.getLocation().getLatitude(), person.getLocation().getLongitude());
			
			holder.mAway.setText(distance);
		}else{
		
			holder.mAway.setText("未知");
		}
		
	 
		holder.mTime.setText(person.getPersonalitySign());
						
		 return convertView;
	}
	
	
	/**
	 * 计算两个位置之间的距离
	 * @param lat1
	 * @param lng1
	 * @param lat2
	 * @param lng2
	 * @return
	 */
	public static String DistanceOfTwoPoints(double lat1, double lng1, double lat2, double lng2) {
	    double radLat1 = rad(lat1);
	    double radLat2 = rad(lat2);
	    double a = radLat1 - radLat2;
	    double b = rad(lng1) - rad(lng2);
	    // Haversine formula, giving the central angle in radians between the two points.
	    double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2) + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
	    s = s * EARTH_RADIUS;
	    // Math.round yields a long and 10000 is an int, so the division keeps whole metres:
	    // 1234.5678 becomes 12345678, then 1234.
	    s = Math.round(s * 10000) / 10000;
	    
	    String result = "";
	    // Up to 1000 m only three buckets are shown; above that kilometres with two decimals, so
	    // 1234 m gives 1.23 km.
	    if (s <= 100) {
	    	result = "100m 以内";
		}else if (s<=500) {
			result = "500m 以内";
		}
	    else if (s<=1000) {
	    	result = "1000m 以内";
		}else {
			DecimalFormat    df   = new DecimalFormat("#0.00");
			result = df.format(s /1000) + " km";
		
		}
	    return result;
	}
	 
	/**
	 * 转换为弧度(rad)
	 * @param d
	 * @return
	 */
	private static double rad(double d) {
	    return d * Math.PI / 180.0;
	}
 
	/**
	 * 计算几分钟前登陆
	 * @param logintime
	 * @return
	 */
	private String getNearLoginTime(String logintime) {
		
		String len = null;
		long  startTime = convertTolong(logintime);
		long endTime = System.currentTimeMillis();
		
		int hour = (int) ((endTime -startTime) / 3600000 );
		int min = 60 * hour;
		
		
		len = min+"分钟前";
		return len;
	}

 
	/**
	 * 时间字符串转换成long型毫秒值
	 * @param date
	 * @return
	 */
	public static long convertTolong(String date) {
		// Stays 0 when parsing fails, because the exception is only printed.
		long time = 0;
		try {
			SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			time = sf.parse(date).getTime();
	
		} catch (Exception e) {
			e.printStackTrace();
		}
	
		return time;
	}
	
	public static String getStandardDate(String timeStr) {
		  
		    StringBuffer sb = new StringBuffer();
		    long t = convertTolong(timeStr);
		    long time = System.currentTimeMillis()-(t);
		    long l = time/1000;
		    // Each unit rounds up: a 90-minute gap gives minute 90, hour 2, day 1, landing in the
		    // hour branch as 2 hours ago.
		    long minute = (long) Math.ceil((time/60/1000f));
		    long hour = (long) Math.ceil((time/60/60/1000f));
		    long day = (long) Math.ceil((time/24/60/60/1000f));
		    
		    // More than 24 hours returns the input unchanged; an unparsable string gives t = 0 and
		    // ends here too.
		    if(day-1>0){
		      sb.append(timeStr);
		    }else if(hour-1>0){
		      if(hour>=24){
		        sb.append("1天前");
		      }else{
		        sb.append(hour+"小时前");
		      }
		    }else if(minute-1>0){
		      // Minute is 60 only for a gap over 59 and up to 60 minutes, where hour is still 1.
		      if(minute==60){
		        sb.append("1小时前");
		      }else{
		        sb.append(minute+"分钟前");
		      }
		    }else{
		      // Gaps of one minute or less, and future times, get the just-now label.
		      sb.append("刚刚");
		    }
		    return sb.toString();
	}  
	
	private class Holder {
	
		public ImageView avatar;

		public TextView mName;
		public TextView mSex;
		public TextView mAway;
		public TextView mTime;
	
	}

}
