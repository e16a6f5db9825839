/*
 * Date and time helpers built on SimpleDateFormat and Calendar, plus null and blank checks and
 * "{key}" text replacement. Timestamps are in epoch seconds. Offsets come in two forms: numeric
 * hour strings, which are added to the seconds and formatted as UTC by formatTimestampWithOffset,
 * and integer hours, which toGmtOffsetId turns into "GMT+n" zone IDs. Static formatters are shared
 * between calls, and the level fields set how far truncateToLevel clears a date for
 * isSameTimeUnit.
 */
package com.welbetec.android.utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.welbetec.android.api.json.AddressResponse;

public final class DateTimeUtils {
    
    /**
     * One shared instance whose zone timestampToDate sets before each use, so any other caller
     * formats in whichever zone was set last.
     */
    public static final DateFormat DEFAULT_DATITIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public static final DateFormat TIME_12H_FORMAT = new SimpleDateFormat("hh:mm a");
    public static final DateFormat WEEKDAY_FORMAT;
    /**
     * Precision levels for isSameTimeUnit, set in the static block: month 1, day 2, hour 3, minute
     * 4, second 5. A smaller level keeps fewer fields.
     */
    public static Integer dayLevel;
    public static Integer monthLevel;
    public static Integer secondLevel;
    public static Integer minuteLevel;
    public static Integer hourLevel;
    
    static {
        new SimpleDateFormat("HH:mm");
        new SimpleDateFormat("h a");
        new SimpleDateFormat("H");
        WEEKDAY_FORMAT = new SimpleDateFormat("EEE");
        new SimpleDateFormat("HH:mm");
        new SimpleDateFormat("h:mm");
        new SimpleDateFormat("EEE, d MM");
        new SimpleDateFormat("yyyy-MM-dd-HH-mm");
        new SimpleDateFormat("HH:00");
        new SimpleDateFormat("MM.dd");
        new SimpleDateFormat("MMM");
        new SimpleDateFormat("d日");
        new SimpleDateFormat("HH:mm");
        new Integer(0);
        monthLevel = 1;
        dayLevel = 2;
        hourLevel = 3;
        minuteLevel = 4;
        secondLevel = 5;
        Long.valueOf(86400000L);
        Long.valueOf(3600000L);
        Long.valueOf(60000L);
        String[] weekdayChineseFull = { "", "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };
        String[] weekdayChineseAbbreviated = { "", "周日", "周一", "周二", "周三", "周四", "周五", "周六" };
        String[] weekdayEnglishFull = { "", "Sunday", "Monday","Tuesday","Wednesday","Thursday","Friday","Saturday" };
        String[] weekdayEnglishAbbreviated = { "", "Sun", "Mon","Tue","Wed","Thu","Fri","Sat"};
    }
    
    /**
     * Accepts whatever Double.parseDouble accepts, so "5.5" and "-3" pass while null and "abc"
     * give false. formatTimestampWithOffset uses it to check offset strings.
     */
    public static boolean isNumeric(String str)
    {
        if (str == null)
        {
            return false;
        }

        try
        {
            Double.parseDouble(str);
            return true;
        }
        catch (NumberFormatException nfe)
        {

        }

        return false;
    }

    
    /**
     * Null gives an empty string; otherwise the result is 12-hour text such as "03:07 PM" in the
     * device zone.
     */
    public static final String formatTime12h( Date date ) {
        
        String ret = ""; 
        
        if (date != null){
            
            ret = TIME_12H_FORMAT.format(date).toString();
        }
        
        return ret;
    }
    
    /**
     * Shifts the current epoch seconds by the offset in hours, formats the result as UTC text,
     * then parses that text in the device zone. The returned Date's local fields therefore show
     * the wall clock at that offset, and a non-numeric offset gives empty text and so null.
     */
    public static final Date nowInZone( String timeZone){

        String timeText = formatTimestampDefault(System.currentTimeMillis() / 1000, timeZone);

        return parseDateTime(timeText, "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * Null or empty text gives null, and so does text that does not begin with a yyyy-MM-dd date,
     * after the parse error is printed.
     */
    public static final Date parseDateOnly( String dateStr ){
    	
    	return parseDateTime(dateStr, "yyyy-MM-dd");
    }

    /**
     * A null timestamp gives null. The instant is printed in the GMT offset and read back in the
     * device zone, so timezone 8 yields a Date whose local fields show UTC+8 wall-clock time.
     */
    public static final Date timestampToDate( Long timestamp, Integer timezone ){
        
    	Date ret = null;
        
        if(timestamp != null){
            
            Date date = new Date (timestamp * 1000);
            TimeZone tz = TimeZone.getTimeZone(toGmtOffsetId(timezone));
            // This changes the shared formatter, and the zone stays set after the call returns.
            DEFAULT_DATITIME_FORMAT.setTimeZone(tz);
            ret = parseDateTime(DEFAULT_DATITIME_FORMAT.format(date), "yyyy-MM-dd HH:mm:ss");
        }
        
        return ret;
    }

    /**
     * Builds a new formatter on each call and parses in the device default zone. A parse failure
     * prints the trace and returns null.
     */
    public static final Date parseDateTime( String dateStr, String dateFormat){
        
        Date ret = null;
        
        if( dateStr==null || "".equals(dateStr))
            return ret;

        DateFormat df = new SimpleDateFormat(dateFormat);
        
        try {
            ret = df.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        
        return ret;
    }
    
    /**
     * Formats a UTC date-time text as the hour ("h a") in the given GMT offset.
     */
    public static String formatHourInZone( String date, Integer timeZoneOffset){
        
        return  convertTimeZone(date, "yyyy-MM-dd HH:mm:ss", "h a", timeZoneOffset);
    }

    /**
     * Formats a UTC date-time text as the short weekday name in the given GMT offset.
     */
    public static String formatWeekdayInZone( String date, Integer timeZoneOffset){
        
        return convertTimeZone(date, "yyyy-MM-dd HH:mm:ss", "EEE", timeZoneOffset);
    }
    
    /**
     * <p> @Description: By offset convert time zone
     * <p> @param date
     * <p> @param originatingPattern
     * <p> @param destinationPattern
     * <p> @param timeZoneOffset
     * <p> @return String
     */
    private static String convertTimeZone( String date, String originatingPattern,String destinationPattern, Integer timeZoneOffset){
        
        Date originalDate = null;
        SimpleDateFormat originalSdf = new SimpleDateFormat(originatingPattern);
        // The input is read as UTC and the same instant is formatted in the offset zone, so 12:00
        // UTC with offset 8 prints as "8 PM" under "h a".
        originalSdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        
        try {
            originalDate = originalSdf.parse(date);
        } catch (ParseException e) {

            e.printStackTrace();
        }
        
        SimpleDateFormat destinationSdf =  new SimpleDateFormat(destinationPattern);

        destinationSdf.setTimeZone(TimeZone.getTimeZone(toGmtOffsetId(timeZoneOffset)));
        
        // Unparseable input leaves originalDate null, which yields empty text.
        return originalDate != null ? destinationSdf.format(originalDate.getTime()) : "";
    }
    
    /**
     * Builds a zone ID from whole hours: 8 gives "GMT+8" and -5 gives "GMT-5", where the minus
     * comes from the number itself. Null is treated as 0.
     */
    private static final String toGmtOffsetId(Integer _gmtOffsetId){
        
        Integer gmtOffsetId = _gmtOffsetId;
        gmtOffsetId = _gmtOffsetId != null ? _gmtOffsetId : 0;
        
        return "GMT" + (gmtOffsetId > 0 ? "+" : "") + gmtOffsetId;
    }

    /**
     * Short weekday name in the device zone and locale; null gives an empty string.
     */
    public static final String formatWeekdayOf(Date date) {

        if (date != null)
            return WEEKDAY_FORMAT.format(date).toString();

        return "";
    }
    
    /**
     * A new formatter is made on each call and works in the device zone.
     */
    public static final String formatDate(Date date, String pattern) {

        return new SimpleDateFormat(pattern).format(date);
    }
    
    public static final boolean isEmptyMap(Map<?,?> map) {

        return (null == map || map.isEmpty() == true);
    }

    public static final boolean isNotEmptyMap(Map<?,?> map) {

        return !isEmptyMap(map);
    }

    /**
     * Whitespace-only text counts as blank, so "  " gives true.
     */
    public static final boolean isBlank(String param) {

        return (param == null || param.trim().length() <= 0);
    }

    public static final boolean isNotBlank(String param) {

        return !isBlank(param);
    }

    public static final boolean isEmptyList(List<?> list) {

        return (null == list || list.size() <= 0);
    }

    public static final boolean isNotEmptyList(List<?> list) {

        return !isEmptyList(list);
    }

    public static final boolean isEmptyArray(Object[] arrObject) {

        return (null == arrObject || arrObject.length <= 0);
    }

    public static final boolean isNotEmptyArray(Object[] arrObject) {

        return !isEmptyArray(arrObject);
    }

    /**
     * Gives false whenever either side is null, so a null never compares greater.
     */
    public static final boolean isGreaterLong(Long a, Long b) {

        return (a != null && b != null) && a.compareTo(b) > 0;
    }
    
    /**
     * Compares the current epoch seconds with datatime plus hour*3600. With datatime 1000 and hour
     * 1 the threshold is 4600, and the result is true only once now exceeds it. A null datatime is
     * never older.
     */
    public static boolean isOlderThanHours(Long datatime, int hour ) {
    	
    	Calendar now = Calendar. getInstance(TimeZone.getTimeZone( "UTC" )); 
    	
    	Long nowInString = now.getTime().getTime() / 1000;

    	return datatime != null ? isGreaterLong(nowInString, datatime + (hour * 60 * 60)) : false;
    	
    }
    
    /**
     * Current epoch time in whole seconds, with the milliseconds truncated.
     */
    public static Long nowSeconds(){
        
        return  new Date().getTime() / 1000 ;
    }
    
    /**
     * Like the other compare helpers, this gives false when either value is null.
     */
    public static final boolean isLessOrEqualInt(Integer val, Integer minValue) {

        return (val != null && minValue != null) && val.compareTo(minValue) <= 0;

    }
    
    public static final boolean isGreaterOrEqualInt(Integer val, Integer minValue) {

        return (val != null && minValue != null) && val.compareTo(minValue) >= 0;

    }

    public static final boolean isLessOrEqualLong(Long val, Long minValue) {

        return (val != null && minValue != null) && val.compareTo(minValue) <= 0;
    }
    
    
    /**
     * Truncates both dates to the chosen level in the device zone and compares them, so with
     * dayLevel 09:00 and 23:59 on the same day match. Null dates give false.
     */
    public static boolean isSameTimeUnit(Date date1, Date date2, Integer truncateField){
        
        return date1 != null && date2 != null ? truncateToLevel(date1, truncateField).compareTo(truncateToLevel(date2, truncateField)) == 0 : false;
        
    }
    
    private static Date truncateToLevel(Date date, Integer truncateField){
        
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        
        cal.set(Calendar.MILLISECOND, 0);
        
        // A field is cleared only when its level is above truncateField, and the nesting stops at
        // the first level that is not. With dayLevel (2), seconds, minutes and hours are zeroed
        // and the day is kept; with 0 the day and month are reset as well, leaving only the year.
        if (secondLevel.compareTo(truncateField) > 0) {
            
            cal.set(Calendar.SECOND,0);

            if (minuteLevel.compareTo(truncateField) > 0) {
                
                cal.set(Calendar.MINUTE,0);
                
                if (hourLevel.compareTo(truncateField) > 0) {
                    
                    cal.set(Calendar.HOUR_OF_DAY,0);
                    
                    if (dayLevel.compareTo(truncateField) > 0) {
                        
                        cal.set(Calendar.DAY_OF_MONTH,1);
                        
                        if (monthLevel.compareTo(truncateField) > 0) {
                            
                            cal.set(Calendar.MONTH,0);

                        }
                    }
                }
            }
        }

        return cal.getTime(); 
    }
    
    /**
     * Replaces every "{keyName}" in the text, so ("Hi {name}", "name", "Bob") gives "Hi Bob".
     */
    public static String replaceBraced(String inputText, String keyName, String keyValue) {
        
        return replaceDelimited(inputText, "{", "}", keyName, keyValue);
    }

    private static String replaceDelimited(String inputText, String delimiter1, String delimiter2, String keyName, String keyValue) {

        String ret = inputText;
        // Blank text, a blank key or a blank value leaves the input unchanged.
        if (!isBlank(inputText) && !isBlank(keyName) && !isBlank(keyValue)) {
            if (isBlank(delimiter1) || isBlank(delimiter2)) {
                delimiter1 = "{";
                delimiter2 = "}";
            }

            StringBuilder expBuilder = new StringBuilder();
            // Only the delimiters are escaped. The key goes into the regex as written, so regex
            // characters in it act as pattern syntax.
            expBuilder.append("\\").append(delimiter1).append(keyName).append("\\").append(delimiter2);

            Pattern p = Pattern.compile(expBuilder.toString());
            Matcher m = p.matcher(ret);

            while(m.find()){

                // The matcher scans the original text while replace works on ret. Every match is
                // the same literal text, so the first replace already covers all copies.
                ret = ret.replace(m.group(), keyValue);
            }
        }
        return ret;
    }

    /**
     * Blank text, including whitespace-only text, becomes ""; anything else is returned as given.
     */
    public static String emptyIfBlank( String arg ){
        
        return isNotBlank(arg) ? arg : "";  
    }
    
    public static Date yesterday(Date today) {
        
        Calendar cal = Calendar.getInstance();  
        cal.setTime(today);  
        // On day 1 this sets day 0, which the default lenient calendar rolls to the last day of
        // the previous month. The time of day is kept.
        cal.set(Calendar.DAY_OF_MONTH, cal.get(Calendar.DAY_OF_MONTH) - 1);  
        
        return cal.getTime();  
    }

    public static String formatWeekday(Long timeStamp,String timeZoneOffSet){
        
        return DateTimeUtils.formatTimestampWithOffset(timeStamp, timeZoneOffSet, "EEE");
    }
    
    /**
     * Same behaviour as formatOffsetTimestamp: both pass everything through unchanged.
     */
    public static String formatTimestamp(Long timeStamp,String timeZoneOffSet,String format){
        
        return formatTimestampWithOffset( timeStamp, timeZoneOffSet, format);
    }
    
    public static String formatOffsetTimestamp(Long timeStamp,String timeZoneOffSet,String format){
        
        return formatTimestampWithOffset( timeStamp, timeZoneOffSet, format);
    }
    
    public static String formatTimestampDefault(Long timeStamp,String timeZoneOffSet){
        
        return formatTimestampWithOffset(timeStamp, timeZoneOffSet, "yyyy-MM-dd HH:mm:ss");
    }
    
    /**
     * The offset is a number of hours given as text, and fractions are allowed. Timestamp 0 with
     * "5.5" adds 19800 s and formats as UTC, which shows 05:30:00. A null timestamp or a
     * non-numeric offset gives empty text.
     */
    public static final String formatTimestampWithOffset(Long timeStamp,String timeZoneOffSet,String format){
        
        String ret = "";
        
        if(timeStamp != null && isNumeric(timeZoneOffSet)){
            
            SimpleDateFormat formatter = new SimpleDateFormat(format);  
            formatter.setTimeZone(TimeZone.getTimeZone("utc"));
            float offset = Float.parseFloat(timeZoneOffSet);
            timeStamp = timeStamp + (long)(offset  * 60 * 60);
            timeStamp = timeStamp * 1000;
            ret = formatter.format(timeStamp);
        }
        
        return ret;
    }

    /**
     * Lists each key of the address as "key:value" on its own line. A null address, or one with no
     * keys, gives strForNull.
     */
    public static String jsonToDisplayString(AddressResponse address, String strForNull) {

        StringBuffer sb = new StringBuffer();

        if(address == null){

            return strForNull;
        }

        Iterator<String> iterator = address.keys();

        while (iterator.hasNext()) {

            String fieldName = iterator.next();
            sb.append(fieldName + ":");
            // Removes every [" and "] sequence, which unwraps single-element array text such as
            // ["x"] to x.
            sb.append(address.getString(fieldName).replace("[\"", "").replace("\"]", "") + "\n");
        }

        return isNotBlank(sb.toString()) ? sb.toString() : strForNull;
    }

    /**
     * Uses the device zone and gives, for example, "03:07 PM" in 12-hour form or "15:07" in
     * 24-hour form.
     */
    public static String currentTimeText(boolean use24HourFormat) {

        DateFormat formatFor12H = new SimpleDateFormat("hh:mm a");
        DateFormat formatFor24H = new SimpleDateFormat("HH:mm");

        return ((use24HourFormat ? formatFor24H : formatFor12H).format(new Date())).toString();
    }
}
