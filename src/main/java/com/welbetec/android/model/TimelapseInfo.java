/*
 * Builds a five-day strip of timelapse entries from parallel arrays of video and preview URLs,
 * matching each URL to a day by the date text after its last underscore. assemble walks back over
 * six days from today, filling one entry per day through findVideoUrlIndex, which uses
 * findDateFromUrl. It then keeps either the newest five days or the five days before today,
 * depending on the date in the last video URL.
 */
package com.welbetec.android.model;

import com.welbetec.android.app.AppContext;
import com.welbetec.android.core.cache.UserSessionCache;
import com.welbetec.android.utils.DateTimeUtils;
import com.welbetec.welbetec.R;

import java.io.Serializable;
import java.util.Date;

/**
 * 动画信息，TimelapseVideoUrl，TimelapseVideoPreviewUrl
 */
public class TimelapseInfo implements Serializable{
	public static String KEY = "TimelapseInfo";
	private static final long serialVersionUID = -5171648152336052103L;
	private String  videoDate;
	private String  videoWeek;
	private String  videoUrl;
	private String  previewUrl;
	private boolean isValid = false;
	
	/**
	 * Returns five slots ordered oldest first. All of them stay null when any input is missing,
	 * the arrays are empty or differ in length, or the date from the last URL parses to null.
	 */
	public static TimelapseInfo[] assemble(Date  today, String[] videoArray, String[] previewArray, String defaultIcon){
		TimelapseInfo[] returnArray = new TimelapseInfo[5];
		TimelapseInfo[] tempArray   = new TimelapseInfo[6];

		String todayText     = AppContext.getContext().getString(R.string.timelapse_today);
		String yesterdayText = AppContext.getContext().getString(R.string.timelapse_yesterday);
		
		if(null!=today && null!=videoArray && null!=previewArray && videoArray.length>0 && previewArray.length>0 &&videoArray.length==previewArray.length){
			int index = -1;
			Date current = today;
			// Slot 5 is today and slot 0 is five days earlier. With today as D, the loop fills
			// 5:D, 4:D-1 and so on down to 0:D-5, stepping current back one day on each pass.
			for(int i=5;i>=0;i--){
				TimelapseInfo tl = new TimelapseInfo();
				tl.setVideoDate(DateTimeUtils.formatDate(current,"yyyy-MM-dd"));
				
				if(i==5){
					tl.setVideoWeek(todayText);
				}else if(i==4){
					tl.setVideoWeek(yesterdayText);
				}else{
					tl.setVideoWeek(DateTimeUtils.formatWeekdayOf(current));
				}

				index = findVideoUrlIndex(current,videoArray);	
				if(-1 != index){
					// String.replace swaps every ".mp4", so a name like x_D.mp4 becomes x_D_C.mp4.
					if(UserSessionCache.isCelsius()){
						tl.setVideoUrl(videoArray[index].replace(".mp4", "_C.mp4"));
					}else{
						tl.setVideoUrl(videoArray[index]);
					}
					
					if("placeholder".equals(previewArray[index])){
						tl.setPreviewUrl(defaultIcon);
					}else{
						tl.setPreviewUrl(previewArray[index]);
					}
				}else{
					// An empty URL makes isValid false for days that have no video.
					tl.setVideoUrl("");
					tl.setPreviewUrl(defaultIcon);
				}
				tempArray[i] = tl;
				current = DateTimeUtils.yesterday(current);
			}
			
			// when the newest video is already today's, skip the oldest day
			Date latestCameraVideoDate = DateTimeUtils.parseDateOnly(findDateFromUrl(videoArray[videoArray.length-1]));
			if(null!=latestCameraVideoDate){
				if(DateTimeUtils.isSameTimeUnit(today, latestCameraVideoDate, DateTimeUtils.dayLevel)){
					// Copies slots 1..5 (D-4 to D). The else branch copies slots 0..4 (D-5 to
					// D-1).
					System.arraycopy(tempArray, 1, returnArray, 0, returnArray.length);
				}else{
					System.arraycopy(tempArray, 0, returnArray, 0, returnArray.length);
				}			
			}
		}
		return returnArray;
	}
	
	/**
	 * Strips ".mp4" and returns the text after the last underscore, so cam_D.mp4 gives D. A name
	 * without that suffix gives null, and a null name throws.
	 */
	private static String findDateFromUrl(String videoUrl){
		String result = null;
		if(videoUrl.endsWith(".mp4")){
			videoUrl = videoUrl.replace(".mp4", "");
			try{
				String[] tempArray = videoUrl.split("_");
				if(null != tempArray && tempArray.length > 0){
					result = tempArray[tempArray.length-1];
				}
			}catch(Exception e){
				
			}
		}
		
		return result;
	}
	
	private static int findVideoUrlIndex(Date specifyDate,String[] videoUrlArray){
		int result = -1;
		String dateText = DateTimeUtils.formatDate(specifyDate, "yyyy-MM-dd");
		
		if(null!=videoUrlArray){
			for(int i=0;i<videoUrlArray.length;i++){
				if(dateText.equals(findDateFromUrl(videoUrlArray[i]))){
					result = i;
					break;
				}
			}
		}
		return result;
	}

	public String getPreviewUrl() {
		return previewUrl;
	}

	public String getVideoDate() {
		return videoDate;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public String getVideoWeek() {
		return videoWeek;
	}

	public boolean isValid(){
		return DateTimeUtils.isNotBlank(videoDate)&&
				DateTimeUtils.isNotBlank(videoWeek)&&
				DateTimeUtils.isNotBlank(videoUrl);
	}
	
	public void setPreviewUrl(String previewUrl) {
		this.previewUrl = previewUrl;
	}

	public void setVideoDate(String videoDate) {
		this.videoDate = videoDate;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public void setVideoWeek(String videoWeek) {
		this.videoWeek = videoWeek;
	}
}
