/*
 * Builds a 42-cell month grid of attendance records for a GridView. The constructor first works
 * out the shown month from today's date plus a month offset. It then fills dayNumbers with
 * "day-month" strings through getCalendar and getweek, and loads sign records into five maps keyed
 * by date. getView and the click helpers (getSignTime, getisunusual, getDateStr and the two color
 * checks) rebuild a yyyy-MM-dd key from a cell and read those maps, so dayNumbers and the maps
 * must be filled before any of them run. Records come from the default Realm, or from the passed
 * list when the database holds none. unusualSum and maintainedSum count exceptional records from
 * whichever source was used.
 */
package com.iflytek.sign.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iflytek.sign.R;
import com.iflytek.storage.model.SignRecordInfo;

import io.realm.Realm;
import io.realm.RealmQuery;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 *   日历gridview中的每一个item显示的textview
 */
public class CalendarAdapter extends BaseAdapter {
    private boolean isLeapyear = false;  //是否为闰年
    private int daysOfMonth = 0;      //某月的天数
    /**
     * Number of leading cells taken by the previous month; getweek uses it as the grid index of
     * day 1.
     */
    private int dayOfWeek = 0;        //某月第一天是星期几
	private int lastDaysOfMonth = 0;  //上一个月的总天数
	private Context context;
    /**
     * Each entry is "day-month" with no zero padding, e.g. "29-5"; getweek writes month-1 and
     * month+1 unchanged, so leading and trailing cells can carry month 0 or 13.
     */
    private String[] dayNumbers = new String[42];  //一个gridview中的日期存入此数组中
    private SpecialCalendar sc = null;
    /**
     * Grid index of today's cell, set by getweek only when the shown year and month match the
     * system date; otherwise it stays -1.
     */
    private int currentFlag = -1;     //用于标记当天
    /**
     * getisunusual, getDateStr and the two color checks build every lookup key with currentYear,
     * including keys for cells of the neighbouring months.
     */
    private String currentYear = "";
    private String currentMonth = "";
    /**
     * Written by getweek for each in-month cell, so after construction it equals currentYear;
     * getView builds its keys from this field instead.
     */
    private String showYear = "";
    private String showMonth = "";
    private String animalsYear = "";
    private String leapMonth = "";   //闰哪一个月
    static class ViewHolder
    {
    	static TextView dateTextView;
        static TextView startWorkTimeTextView;
        static TextView offWorkTimeTextView;
        
    }
    // 系统当前时间
    private String sys_year = "";
    /**
     * Stored unpadded (from the yyyy-M-d format) so getweek can compare them with String.valueOf
     * of the shown year, month and day.
     */
    private String sys_month = "";
    private String sys_day = "";

    /**
     * Shared by every lookup: parsing a yyyy-M-d key and formatting it back pads it, so a key
     * ending in -6-5 comes back ending in -06-05. The default lenient parse also rolls month 0 or
     * 13 into the neighbouring year.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    
    /**
     * Date to 工作日 when the attendance type is "001", and to 休息日 for any other type.
     */
    private HashMap<String, String> dateDicMap = new HashMap<String, String>();
    /**
     * Text for the first and last sign of each date: the recorded time, 未打卡, 已维护, or a single
     * space.
     */
    private HashMap<String, String> sub1TimetxtMap = new HashMap<String, String>();
    private HashMap<String, String> sub2TimetxtMap = new HashMap<String, String>();
    /**
     * Per-date codes 200 to 204, mapped from sign status 0 to 4. getView turns 201, 202 and 203
     * into red, yellow and blue backgrounds, and getisunusual and the color checks read the same
     * codes.
     */
    private HashMap<String, String> sub1colortxtMap = new HashMap<String, String>();
    private HashMap<String, String> sub2colortxtMap = new HashMap<String, String>();
    

    // 异常次数与已维护次数
    private int unusualSum;
    private int maintainedSum;

    
    
    /**
     * month is an offset from the current month, e.g. -1 for last month. The grid is computed
     * before records load, so if loading throws, the exception is caught and printed and the grid
     * still shows, with no sign data.
     */
    public CalendarAdapter(Context context, Resources rs, int year, int month, List<SignRecordInfo> list) {
        initCalendarAdapter(context, rs, year, month);
        try {
            selectThreeMonthSignData(list);
        }catch (Exception e)
        {
            e.printStackTrace();
        }

    }
    
    // 数据库拿数据，数据库为空时使用传入的列表
    private void selectThreeMonthSignData(List<SignRecordInfo> list) {
        // Only the counters are reset. The maps are not cleared, and each record puts into them,
        // so a later record with the same date overwrites an earlier one.
        unusualSum = 0;
        maintainedSum = 0;

        // copyFromRealm returns detached copies, so the results stay readable after the instance
        // is closed in the finally block.
        Realm realm = Realm.getDefaultInstance();
        List<SignRecordInfo> MCRecordInfoRealmResults;
        try {
            RealmQuery<SignRecordInfo> recordInfoRealmQuery = realm.where(SignRecordInfo.class);
            MCRecordInfoRealmResults = realm.copyFromRealm(recordInfoRealmQuery.findAll());
        } finally {
            realm.close();
        }

        // Database records take priority whenever any exist. The passed list is used only when the
        // query returns nothing, and the two sources are never merged.
        if (MCRecordInfoRealmResults.size() != 0) {
            for (SignRecordInfo mcRecordInfo : MCRecordInfoRealmResults) {
                if (mcRecordInfo.getAttendanceType().equalsIgnoreCase("001")) {
                    dateDicMap.put(mcRecordInfo.getAttendanceDate(),"工作日");
                } else{
                    dateDicMap.put(mcRecordInfo.getAttendanceDate(),"休息日");
                }

                // 异常情况次数
                if (mcRecordInfo.getFirstAttendanceStatus().equalsIgnoreCase("1") || mcRecordInfo.getLastAttendanceStatus().equalsIgnoreCase("1")) {
                    // Each record adds at most one count. Status 1 or 2 on either sign counts as
                    // unusual, and 3 counts as maintained only when neither sign is 1 or 2; e.g.
                    // first 3 and last 2 adds only to unusualSum.
                    unusualSum++;
                } else if (mcRecordInfo.getFirstAttendanceStatus().equalsIgnoreCase("2") || mcRecordInfo.getLastAttendanceStatus().equalsIgnoreCase("2")) {
                    unusualSum++;
                } else if (mcRecordInfo.getFirstAttendanceStatus().equalsIgnoreCase("3") || mcRecordInfo.getLastAttendanceStatus().equalsIgnoreCase("3")) {
                    maintainedSum++;
                }

                // 设置字体颜色
                // 第一次打卡时间展示
                if (mcRecordInfo.getFirstAttendanceStatus().equalsIgnoreCase("0")) {
                    // Status 0 keeps the recorded time with code 200, and status 1 keeps it with
                    // code 201. Statuses outside 0 to 4 add no entry, so getView shows a blank
                    // with default colors for that sign.
                    sub1TimetxtMap.put(mcRecordInfo.getAttendanceDate(),mcRecordInfo.getFirstAttendanceTime());
                    sub1colortxtMap.put(mcRecordInfo.getAttendanceDate(),"200");
                } else if (mcRecordInfo.getFirstAttendanceStatus().equalsIgnoreCase("1")) {
                	sub1TimetxtMap.put(mcRecordInfo.getAttendanceDate(),mcRecordInfo.getFirstAttendanceTime());
                    sub1colortxtMap.put(mcRecordInfo.getAttendanceDate(),"201");
                } else if (mcRecordInfo.getFirstAttendanceStatus().equalsIgnoreCase("2")) {// 未打卡
                	sub1TimetxtMap.put(mcRecordInfo.getAttendanceDate(),"未打卡");
                    sub1colortxtMap.put(mcRecordInfo.getAttendanceDate(),"202");
                } else if (mcRecordInfo.getFirstAttendanceStatus().equalsIgnoreCase("3")) {// 已维护
                	sub1TimetxtMap.put(mcRecordInfo.getAttendanceDate(),"已维护");
                    sub1colortxtMap.put(mcRecordInfo.getAttendanceDate(),"203");
                } else if(mcRecordInfo.getFirstAttendanceStatus().equalsIgnoreCase("4")){
                	// Status 4 shows the time unless it is the literal text "null", in which case
                	// a single space is stored.
                	if(!mcRecordInfo.getFirstAttendanceTime().equalsIgnoreCase("null"))
                	{
                		sub1TimetxtMap.put(mcRecordInfo.getAttendanceDate(), mcRecordInfo.getFirstAttendanceTime());
                	}else{
                		sub1TimetxtMap.put(mcRecordInfo.getAttendanceDate(), " ");             		
                	}                 
                    sub1colortxtMap.put(mcRecordInfo.getAttendanceDate(),"204");
                 }
                    // 最后一次打卡时间
                if (mcRecordInfo.getLastAttendanceStatus().equalsIgnoreCase("0")) {
                	sub2TimetxtMap.put(mcRecordInfo.getAttendanceDate(),mcRecordInfo.getLastAttendanceTime());
                    sub2colortxtMap.put(mcRecordInfo.getAttendanceDate(),"200");
                } else if (mcRecordInfo.getLastAttendanceStatus().equalsIgnoreCase("1")) {
                	sub2TimetxtMap.put(mcRecordInfo.getAttendanceDate(),mcRecordInfo.getLastAttendanceTime());
                    sub2colortxtMap.put(mcRecordInfo.getAttendanceDate(),"201");
                } else if (mcRecordInfo.getLastAttendanceStatus().equalsIgnoreCase("2")) {// 未打卡
                	sub2TimetxtMap.put(mcRecordInfo.getAttendanceDate(),"未打卡");
                    sub2colortxtMap.put(mcRecordInfo.getAttendanceDate(),"202");
                } else if (mcRecordInfo.getLastAttendanceStatus().equalsIgnoreCase("3")) {// 已维护
                	sub2TimetxtMap.put(mcRecordInfo.getAttendanceDate(),"已维护");
                    sub2colortxtMap.put(mcRecordInfo.getAttendanceDate(),"203");
                } else if(mcRecordInfo.getLastAttendanceStatus().equalsIgnoreCase("4")){
                	if(!mcRecordInfo.getLastAttendanceTime().equalsIgnoreCase("null"))
                	{
                		sub2TimetxtMap.put(mcRecordInfo.getAttendanceDate(), mcRecordInfo.getLastAttendanceTime());
                	}
                	else{
                		sub2TimetxtMap.put(mcRecordInfo.getAttendanceDate()," ");
                	} 
                	sub2colortxtMap.put(mcRecordInfo.getAttendanceDate(),"204");
                }

                
            }

        } else {
            // Fallback path: the same mapping as the database loop, applied to the caller's list.
            // The list must be non-null here or the loop throws, which the constructor catches.
            for (SignRecordInfo mcrecordinfo : list) {
                if (mcrecordinfo.getAttendanceType().equalsIgnoreCase("001")) {
                	dateDicMap.put(mcrecordinfo.getAttendanceDate(),"工作日");
                } else {
                	dateDicMap.put(mcrecordinfo.getAttendanceDate(),"休息日");
                }
                // 异常情况次数
                if (mcrecordinfo.getFirstAttendanceStatus().equalsIgnoreCase("1") || mcrecordinfo.getLastAttendanceStatus().equalsIgnoreCase("1")) {
                    unusualSum++;
                } else if (mcrecordinfo.getFirstAttendanceStatus().equalsIgnoreCase("2") || mcrecordinfo.getLastAttendanceStatus().equalsIgnoreCase("2")) { // 未打卡
                    unusualSum++;
                } else if (mcrecordinfo.getFirstAttendanceStatus().equalsIgnoreCase("3") || mcrecordinfo.getLastAttendanceStatus().equalsIgnoreCase("3")) { // 已维护
                    maintainedSum++;
                }

                // 设置字体颜色
                // 第一次打卡时间展示
                if (mcrecordinfo.getFirstAttendanceStatus().equalsIgnoreCase("0")) {
                	sub1TimetxtMap.put(mcrecordinfo.getAttendanceDate(),mcrecordinfo.getFirstAttendanceTime());
                    sub1colortxtMap.put(mcrecordinfo.getAttendanceDate(),"200");
                } else if (mcrecordinfo.getFirstAttendanceStatus().equalsIgnoreCase("1")) {
                	sub1TimetxtMap.put(mcrecordinfo.getAttendanceDate(),mcrecordinfo.getFirstAttendanceTime());
                    sub1colortxtMap.put(mcrecordinfo.getAttendanceDate(),"201");
                } else if (mcrecordinfo.getFirstAttendanceStatus().equalsIgnoreCase("2")) {// 未打卡
                	sub1TimetxtMap.put(mcrecordinfo.getAttendanceDate(),"未打卡");
                    sub1colortxtMap.put(mcrecordinfo.getAttendanceDate(),"202");
                } else if (mcrecordinfo.getFirstAttendanceStatus().equalsIgnoreCase("3")) {// 已维护
                	sub1TimetxtMap.put(mcrecordinfo.getAttendanceDate(),"已维护");
                    sub1colortxtMap.put(mcrecordinfo.getAttendanceDate(),"203");
                } else if(mcrecordinfo.getFirstAttendanceStatus().equalsIgnoreCase("4")){
                	if(!mcrecordinfo.getFirstAttendanceTime().equalsIgnoreCase("null"))
                	{
                		sub1TimetxtMap.put(mcrecordinfo.getAttendanceDate(), mcrecordinfo.getFirstAttendanceTime());
                	}else{
                		sub1TimetxtMap.put(mcrecordinfo.getAttendanceDate(), " ");             		
                	}               
                    sub1colortxtMap.put(mcrecordinfo.getAttendanceDate(),"204");
                 }
                // 最后一次打卡时间
                if (mcrecordinfo.getLastAttendanceStatus().equalsIgnoreCase("0")) {
                	 sub2TimetxtMap.put(mcrecordinfo.getAttendanceDate(),mcrecordinfo.getLastAttendanceTime());
                	 sub2colortxtMap.put(mcrecordinfo.getAttendanceDate(),"200");
                } else if (mcrecordinfo.getLastAttendanceStatus().equalsIgnoreCase("1")) {
                	sub2TimetxtMap.put(mcrecordinfo.getAttendanceDate(),mcrecordinfo.getLastAttendanceTime());
                	sub2colortxtMap.put(mcrecordinfo.getAttendanceDate(),"201");
                } else if (mcrecordinfo.getLastAttendanceStatus().equalsIgnoreCase("2")) {// 未打卡
                	sub2TimetxtMap.put(mcrecordinfo.getAttendanceDate(),"未打卡");
                	sub2colortxtMap.put(mcrecordinfo.getAttendanceDate(),"202");
                } else if (mcrecordinfo.getLastAttendanceStatus().equalsIgnoreCase("3")) {// 已维护
                	sub2TimetxtMap.put(mcrecordinfo.getAttendanceDate(),"已维护");
                	sub2colortxtMap.put(mcrecordinfo.getAttendanceDate(),"203");
                } else if (mcrecordinfo.getLastAttendanceStatus().equalsIgnoreCase("4")) {
                	if(!mcrecordinfo.getLastAttendanceTime().equalsIgnoreCase("null"))
                	{
                		sub2TimetxtMap.put(mcrecordinfo.getAttendanceDate(),mcrecordinfo.getLastAttendanceTime());
                	}else{
                		sub2TimetxtMap.put(mcrecordinfo.getAttendanceDate()," ");
                	}            	
                	 sub2colortxtMap.put(mcrecordinfo.getAttendanceDate(),"204");
                }             
            }
        }
   }



    private void initCalendarAdapter(Context context1, Resources rs, int year, int month) {
        // 获取当前时间
        Date date = new Date();
        // yyyy-M-d gives unpadded parts, so splitting on "-" yields the year, month and day as
        // plain numbers.
        SimpleDateFormat year_now = new SimpleDateFormat("yyyy-M-d");
        String SysDate = year_now.format(date);
        int sys_year = Integer.parseInt(SysDate.split("-")[0]);
        int sys_month = Integer.parseInt(SysDate.split("-")[1]);
        int sys_day = Integer.parseInt(SysDate.split("-")[2]);
        this.sysTime(sys_year, sys_month, sys_day);// 系统当前时间

        this.context = context1;
        sc = new SpecialCalendar();


        // 加数赋值
        int SysCurrentMonth = sys_month + month;
        int SysCurrentYear;
        if (SysCurrentMonth > 0) {
            // 年
            if (SysCurrentMonth % 12 == 0) {
                SysCurrentYear = sys_year + SysCurrentMonth / 12 - 1;
                SysCurrentMonth = 12;
            } else {
                SysCurrentYear = sys_year + SysCurrentMonth / 12;
                SysCurrentMonth = SysCurrentMonth % 12;
            }
        } else {
            // 年
            SysCurrentYear = sys_year - 1 + SysCurrentMonth / 12;
            // A zero or negative total steps back a year, and Java's truncating / and % do the
            // rest. March with offset -5 gives -2, so year-1 and month 12 + (-2) = 10; offset -15
            // gives -12, so year-2 and month 12.
            SysCurrentMonth = 12 + SysCurrentMonth % 12;
        }
        currentYear = String.valueOf(SysCurrentYear);
        currentMonth = String.valueOf(SysCurrentMonth);
        // Fills dayNumbers for the resolved month; this must come before any lookup, since every
        // key is built from a cell.
        getCalendar(SysCurrentYear, SysCurrentMonth);
    }

    // 当前时间
    private void sysTime(int year, int month, int day) {
        this.sys_year = String.valueOf(year);
        this.sys_month = String.valueOf(month);
        this.sys_day = String.valueOf(day);
    }

    
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
    	// A reused view keeps its old text and colors, so the text and both time colors are set
    	// again below.
    	if(convertView==null)
    	{
    		LayoutInflater inflater = LayoutInflater.from(context);
    		convertView = inflater.inflate(R.layout.calendar_item, null);
    	}  	
    	TextView dateTextView = (TextView) convertView.findViewById(R.id.dateTextView);
    	TextView startWorkTimeTextView = (TextView) convertView.findViewById(R.id.startWorkTimeTextView);
    	TextView offWorkTimeTextView = (TextView) convertView.findViewById(R.id.offWorkTimeTextView);
    	   	
    	String m = dayNumbers[position];  //第几天-第几月
    	
    	String startWorkTimeTxt = "";
        String offWorkTimeTxt = "";  
           	
    	// Cell "5-6" becomes showYear-6-5; the parse and format below then pad it to yyyy-MM-dd,
    	// the form the maps are looked up with.
    	String setDateStr = showYear+ "-" +dayNumbers[position].split("\\-")[1] + "-" + dayNumbers[position].split("\\-")[0];  //切割日期  yyyy-M-d	

    	 // 更改时间来达到数据比对    

        try {
            // On a parse failure the unpadded key is kept, and the lookups below find nothing.
            Date date = sdf.parse(setDateStr);
            String newdate = sdf.format(date);
            setDateStr = newdate;
        } catch (ParseException e) {
            e.printStackTrace();
        }
    	dateTextView.setText(m.split("\\-")[0]);
        
        // 取值
        String tempSub1 = sub1TimetxtMap.get(setDateStr);
        String tempSub2 = sub2TimetxtMap.get(setDateStr);
        String tempColor = sub1colortxtMap.get(setDateStr);
        String tempColor1 = sub2colortxtMap.get(setDateStr);

        // A missing entry and the text "null" both show as a single space.
        if (tempSub1 != null) {
            if (tempSub1.equals("null")) {
                startWorkTimeTxt = " ";
            } else {
                startWorkTimeTxt = tempSub1;
            }
        }else{
            startWorkTimeTxt = " ";
        }

        if (tempSub2 != null) {
            if (tempSub2.equals("null")) {
                offWorkTimeTxt = " ";
            } else {
                offWorkTimeTxt = tempSub2;
            }
        }else{
            offWorkTimeTxt = " ";
        }

        // 设置时间和颜色
        startWorkTimeTextView.setText(startWorkTimeTxt);
        offWorkTimeTextView.setText(offWorkTimeTxt);
      //   设置颜色
             startWorkTimeTextView.setBackgroundColor(Color.TRANSPARENT);
             startWorkTimeTextView.setTextColor(Color.parseColor("#999999"));
             offWorkTimeTextView.setBackgroundColor(Color.TRANSPARENT);
             offWorkTimeTextView.setTextColor(Color.parseColor("#999999"));
             if (tempColor != null) {
                 if (tempColor.equalsIgnoreCase("201")) {
                	 startWorkTimeTextView.setBackgroundResource(R.drawable.bg_time_red);
                	 startWorkTimeTextView.setTextColor(Color.WHITE);
                 } else if (tempColor.equalsIgnoreCase("202")) {
                	 startWorkTimeTextView.setBackgroundResource(R.drawable.bg_time_yellow);
                	 startWorkTimeTextView.setTextColor(Color.WHITE);
                 } else if (tempColor.equalsIgnoreCase("203")) {
                	 startWorkTimeTextView.setBackgroundResource(R.drawable.bg_time_blue);
                	 startWorkTimeTextView.setTextColor(Color.WHITE);               
                 }else{
                	 // Codes "200" and "204" take this branch.
                	 startWorkTimeTextView.setBackgroundColor(Color.TRANSPARENT);
              	  	 startWorkTimeTextView.setTextColor(Color.parseColor("#999999"));
                 }
             }

             if (tempColor1 != null) {
                 if (tempColor1.equalsIgnoreCase("201")) {
                	 offWorkTimeTextView.setBackgroundResource(R.drawable.bg_time_red);
                	 offWorkTimeTextView.setTextColor(Color.WHITE);
                 } else if (tempColor1.equalsIgnoreCase("202")) {
                	 offWorkTimeTextView.setBackgroundResource(R.drawable.bg_time_yellow);
                	 offWorkTimeTextView.setTextColor(Color.WHITE);
                 } else if (tempColor1.equalsIgnoreCase("203")) {
                	 offWorkTimeTextView.setBackgroundResource(R.drawable.bg_time_blue);
                	 offWorkTimeTextView.setTextColor(Color.WHITE);
                 }else{
                	 offWorkTimeTextView.setBackgroundColor(Color.TRANSPARENT);
              	     offWorkTimeTextView.setTextColor(Color.parseColor("#999999"));
                 }
             }
             
             // Cells in the first and last column of the seven-wide grid get gray day numbers.
             if(position%7==0||position%7==6)
             {
            	 dateTextView.setTextColor(Color.parseColor("#999999"));
             }

    
    	return convertView;
    }   
   
    
  //得到某年的某月的天数且这月的第一天是星期几
    public void getCalendar(int year, int month){
        // Results are left in fields for getweek, which runs last and reads all of them. month-1
        // is passed as is, so January asks for month 0.
        isLeapyear = sc.isLeapYear(year);              //是否为闰年
        daysOfMonth = sc.getDaysOfMonth(isLeapyear, month);  //某月的总天数
        dayOfWeek = sc.getWeekdayOfMonth(year, month);      //某月第一天为星期几
        lastDaysOfMonth = sc.getDaysOfMonth(isLeapyear, month-1);   //上一个月的总天数
        getweek(year, month);  
        
    }

    //将一个月中的每一天的值添加入数组dayNuber中
    private void getweek(int year, int month) {
        // Worked example with dayOfWeek 3, daysOfMonth 30, lastDaysOfMonth 31 and month 6. Cells 0
        // to 2 get 29-5, 30-5 and 31-5; cells 3 to 32 get 1-6 to 30-6; cells 33 to 41 get 1-7 to
        // 9-7. j counts the trailing days from 1.
        int j = 1;
    
        for (int i = 0; i < dayNumbers.length; i++){

        	if(i < dayOfWeek){ //前一个月
        	    int temp = lastDaysOfMonth - dayOfWeek+1;
        		dayNumbers[i] = (temp + i)+"-"+(month - 1);           	       
        	}else if(i < daysOfMonth + dayOfWeek){   //本月
        		String day = String.valueOf(i-dayOfWeek+1);   //得到的日期
        		dayNumbers[i] = (i-dayOfWeek+1)+"-"+month;        		
        		//对于当前月才去标记当前日期
        		if(sys_year.equals(String.valueOf(year)) && sys_month.equals(String.valueOf(month)) && sys_day.equals(day)){
            		
            	    //在当前日期上标记
            		currentFlag = i;    		

        		}    		
        		// Rewritten on every in-month cell with the same values, leaving showYear and
        		// showMonth equal to the shown month.
        		setShowYear(String.valueOf(year));
        		setShowMonth(String.valueOf(month));
        	}else{   //下一个月
        		dayNumbers[i]= j+"-"+(month + 1);
        		j++;
        	}          
        } 
   }
    /**
     * Returned as a string; it counts records from whichever source selectThreeMonthSignData used.
     */
    public String getUnusualSum() {
        return (unusualSum + "");
    }
    // 通过点击列表拿到对应的日期，进行一系列操作
    public String getSignTime(String item){
    	 // 绑定的开始时间和结束时间
        String setDateStr = item; // 设置时间 
        // item is a date string in yyyy-M-d or yyyy-MM-dd form. The result is "start-end" with 未打卡
        // and 已维护 blanked and a missing side left empty, e.g. "08:52-" when only the first sign
        // exists.
        try {
            Date date = sdf.parse(setDateStr);
            String newdate = sdf.format(date);
            setDateStr = newdate;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        
        String startTime = sub1TimetxtMap.get(setDateStr);  //上班签到时间
        String endTime = sub2TimetxtMap.get(setDateStr);  //下班签到时间
        String startStr = "";
        String endStr = "";
        String Str[] = {"", ""};

        if (startTime != null) {
            if (startTime.equals("未打卡") || startTime.equals("已维护")) {
                startStr = "";
            } else {
                startStr = startTime;
            }
            Str[0] = startStr;
        }

        if (endTime != null) {
            if (endTime.equals("未打卡") || endTime.equals("已维护")) {
                endStr = "";
            } else {
                endStr = endTime;
            }
            Str[1] = endStr;
        }

        return Str[0] + "-" + Str[1];
    }

    public String getisunusual(int position) {
       // Returns two characters, one per sign: 1 for codes 201 or 202, 2 for 203, 3 for 200, and 0
       // for 204 or no record. E.g. "13" means the first sign was 201 or 202 and the last was 200.
       String setDateStr = currentYear + "-" + dayNumbers[position].split("\\-")[1] + "-" + dayNumbers[position].split("\\-")[0];  //切割日期  yyyy-M-d


        // 更改时间来达到数据比对
        try {
            Date date = sdf.parse(setDateStr);
            String newdate = sdf.format(date);
            setDateStr = newdate;
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // 通过日期对比
        String startColor = sub1colortxtMap.get(setDateStr);
        String endColor = sub2colortxtMap.get(setDateStr);
        String Str[] = {"0", "0"};

        if (startColor != null) {
            if (startColor.equalsIgnoreCase("201") || startColor.equalsIgnoreCase("202")) {
                Str[0] = "1";
            } else if (startColor.equalsIgnoreCase("203")) {
                Str[0] = "2";
            } else if (startColor.equalsIgnoreCase("200")) {
                Str[0] = "3";
            }
        }

        if (endColor != null) {
            if (endColor.equalsIgnoreCase("201") || endColor.equalsIgnoreCase("202")) {
                Str[1] = "1";
            } else if (endColor.equalsIgnoreCase("203")) {
                Str[1] = "2";
            } else if (endColor.equalsIgnoreCase("200")) {
                Str[1] = "3";
            }
        }

        return Str[0] + Str[1];
    }
//拼接字符串
    public String getDateStr(int position) {
        // 绑定的开始时间和结束时间
        String setDateStr = currentYear + "-" + dayNumbers[position].split("\\-")[1] + "-" + dayNumbers[position].split("\\-")[0];  //切割日期  yyyy-M-d
        // date stays null if the key cannot be parsed, and it is handed to Calendar.setTime below.
        Date date = null;
        try {
            date = sdf.parse(setDateStr);
            String newdate = sdf.format(date);
            setDateStr = newdate;
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // 获取星期数
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        String weekStr = "";
        int week_num = calendar.get(Calendar.DAY_OF_WEEK);

        switch (week_num) {
            case Calendar.SUNDAY:
                weekStr = "周日";
                break;
            case Calendar.MONDAY:
                weekStr = "周一";
                break;
            case Calendar.TUESDAY:
                weekStr = "周二";
                break;
            case Calendar.WEDNESDAY:
                weekStr = "周三";
                break;
            case Calendar.THURSDAY:
                weekStr = "周四";
                break;
            case Calendar.FRIDAY:
                weekStr = "周五";
                break;
            case Calendar.SATURDAY:
                weekStr = "周六";
                break;
            default:
                weekStr = "周";
                break;
        }

        // Joined with "=": currentYear, currentMonth, the cell's day, the weekday name, then the
        // first and last sign text. A missing sign appends the text "null", as StringBuffer does
        // for a null String.
        StringBuffer sb = new StringBuffer();
        sb.append(currentYear).append("-");
        sb.append(currentMonth).append("-");
        sb.append(dayNumbers[position].split("\\-")[0]).append("=");
        sb.append(weekStr).append("=");

        sb.append(sub1TimetxtMap.get(setDateStr)).append("=");
        sb.append(sub2TimetxtMap.get(setDateStr));
        return sb.toString();
    }
//第一次颜色判断
    public Boolean getfirstTimeColor(int position) {
         String setDateStr = currentYear + "-" + dayNumbers[position].split("\\-")[1] + "-" + dayNumbers[position].split("\\-")[0];  //切割日期  yyyy-M-d
        // 更改时间来达到数据比对
        try {
            Date date = sdf.parse(setDateStr);
            String newdate = sdf.format(date);
            setDateStr = newdate;
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // 通过日期对比
        String startColor = sub1colortxtMap.get(setDateStr);

        // True only for codes 201 and 202, the red and yellow cases in getView. 203, 200, 204 and
        // dates with no record give false.
        if (startColor != null) {
            if (startColor.equalsIgnoreCase("201") || startColor.equalsIgnoreCase("202")) {
                return true;
            }
        }

        return false;
    }

    public Boolean getendTimeColor(int position) { //第二次颜色判断
        String setDateStr = currentYear + "-" + dayNumbers[position].split("\\-")[1] + "-" + dayNumbers[position].split("\\-")[0];  //切割日期  yyyy-M-d
        // 更改时间来达到数据比对
        try {
            Date date = sdf.parse(setDateStr);
            String newdate = sdf.format(date);
            setDateStr = newdate;
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // 通过日期对比
        String endColor = sub2colortxtMap.get(setDateStr);

        // Same rule as getfirstTimeColor, applied to the last sign's code.
        if (endColor != null) {
            if (endColor.equalsIgnoreCase("201") || endColor.equalsIgnoreCase("202")) {
                return true;
            }
        }

        return false;

    }

    public String getDateByClickItem(int position){  //将点击的那一项的值返回
    	
    	// Raw "day-month" entry, e.g. "29-5" for a leading cell.
    	return dayNumbers[position];
    }
    public String getMonthByClickItem(int position){  //将点击的那一项的值返回

        // e.g. "29-5------6": the cell entry and the shown month, joined by six dashes.
        return dayNumbers[position] +"------" +currentMonth;
    }
    
    public int getStartPositon(){
    	// Grid index of day 1 shifted by 7; dayOfWeek 3 gives 10.
    	return dayOfWeek+7;
    }
    
    public int getEndPosition(){
    	// Index of the month's last day, shifted by 7: dayOfWeek 3 with 30 days gives 3 + 30 + 7 -
    	// 1 = 39.
    	return (dayOfWeek+daysOfMonth+7)-1;
    }

    @Override
    public int getCount() {
        // Always 42 (six rows of seven), whatever the month length.
        return dayNumbers.length;
    }

    @Override
    public Object getItem(int position) {
        return dayNumbers[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 显示某年
     *
     * @return
     */
    public String getShowYear() {
        return showYear;
    }

    /**
     * 设置某年
     *
     */
    public void setShowYear(String showYear) {
        this.showYear = showYear;
    }
    /**
     * 获取某年
     *
     * @return
     */
    public int getIntShowYear() {
        // Integer.parseInt throws NumberFormatException while showYear is still empty.
        return Integer.parseInt(showYear);
    }

    /**
     * 显示某月
     *
     * @return
     */
    public String getShowMonth() {
        return showMonth;
    }

    /**
     * 获取某月
     * @return
     */
    public int getIntShowMonth() {
        // Same rule as getIntShowYear: showMonth must hold a number before this is called.
        return Integer.parseInt(showMonth);
    }


    /**
     * 设置某月
     */
    public void setShowMonth(String showMonth) {
        this.showMonth = showMonth;
    }

    /**
     * 获取属相
     * @return
     */
    public String getAnimalsYear() {
        return animalsYear;
    }

    public void setAnimalsYear(String animalsYear) {
        this.animalsYear = animalsYear;
    }

    /**
     * 获取闰哪一个月
     * @return
     */
    public String getLeapMonth() {
        return leapMonth;
    }

    public void setLeapMonth(String leapMonth) {
        this.leapMonth = leapMonth;
    }

}
