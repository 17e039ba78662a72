/*
 * Static logger that sends each message to Android's Log and appends it to a daily text file under
 * the app's files directory. Every public level method first stores the passed Context in a shared
 * static field, and the file path is built from that field. So getLogDirPath and delFile need at
 * least one earlier logging call. Files are grouped into one folder per year and Monday-based
 * week.
 */
package com.landeto.dashboard.common;

import android.content.Context;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class LogUtils {
    /**
     * Holds the last Context passed to any logging call; it is overwritten on each call and read
     * only by getLogDirPath.
     */
    private static Context context;
    private static Boolean MYLOG_SWITCH = true; // 日志文件总开关
    private static Boolean MYLOG_WRITE_TO_FILE = MYLOG_SWITCH;// 日志写入文件开关
    /**
     * With 'v', every level reaches its matching Log method; under any other setting, levels not
     * admitted by the checks in log fall through to Log.v instead of being dropped.
     */
    private static char MYLOG_TYPE = 'v';// 输入日志类型，w代表只输出告警信息等，v代表输出所有信息
    /**
     * Subtracted from today's date in getDateBefore; at 0, delFile targets today's file.
     */
    private static int SDCARD_LOG_FILE_SAVE_DAYS = 0;// sd卡中日志文件的最多保存天数
    private static String LOG_FILE_NAME = "Log.txt";// 本类输出的日志文件名称
    private static SimpleDateFormat logSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private static SimpleDateFormat logFileSdf = new SimpleDateFormat(
            "yyyy-MM-dd");// log日志名中的时间格式

    public static void w(String tag, Object msg, Context context) { // 警告信息
        LogUtils.context = context;
        log(tag, msg.toString(), 'w');
    }

    public static void e(String tag, Object msg, Context context) { // 错误信息
        LogUtils.context = context;
        log(tag, msg.toString(), 'e');
    }

    public static void d(String tag, Object msg, Context context) {// 调试信息
        LogUtils.context = context;
        log(tag, msg.toString(), 'd');
    }

    public static void i(String tag, Object msg, Context context) {
        LogUtils.context = context;
        log(tag, msg.toString(), 'i');
    }

    public static void v(String tag, Object msg, Context context) {
        LogUtils.context = context;
        log(tag, msg.toString(), 'v');
    }

    public static void w(String tag, String text, Context context) {
        LogUtils.context = context;
        log(tag, text, 'w');
    }

    public static void e(String tag, String text, Context context) {
        LogUtils.context = context;
        log(tag, text, 'e');
    }

    public static void d(String tag, String text, Context context) {
        LogUtils.context = context;
        log(tag, text, 'd');
    }

    public static void i(String tag, String text, Context context) {
        LogUtils.context = context;
        log(tag, text, 'i');
    }

    public static void v(String tag, String text, Context context) {
        LogUtils.context = context;
        log(tag, text, 'v');
    }

    private static void log(String tag, String msg, char level) {
        if (MYLOG_SWITCH) {
            // Nothing is output when MYLOG_SWITCH is false; otherwise the console method is chosen
            // here, and the file write below runs for every level regardless of MYLOG_TYPE.
            if ('e' == level
                    && ('e' == MYLOG_TYPE || 'v' == MYLOG_TYPE)) { // 输出错误信息
                Log.e(tag, msg);
            } else if ('w' == level && ('w' == MYLOG_TYPE || 'v' == MYLOG_TYPE)) {
                Log.w(tag, msg);
            } else if ('d' == level && ('d' == MYLOG_TYPE || 'v' == MYLOG_TYPE)) {
                Log.d(tag, msg);
            } else if ('i' == level
                    && ('d' == MYLOG_TYPE || 'v' == MYLOG_TYPE)) {
                Log.i(tag, msg);
            } else {
                Log.v(tag, msg);
            }
            if (MYLOG_WRITE_TO_FILE)
                writeLogtoFile(String.valueOf(level), tag, msg);
        }
    }

    private static void writeLogtoFile(String mylogtype, String tag, String text) {// 新建或打开日志文件
        Date nowtime = new Date();
        String needWriteFile = logFileSdf.format(nowtime);
        String needWriteMessage = logSdf.format(nowtime) + "  " + mylogtype
                + "  " + tag + " " + text;
        String myLogDirPath = getLogDirPath();
        File file = new File(myLogDirPath);
        if (!file.exists()){
            System.out.println("文件不存在");
            System.out.println(file.mkdirs());
        }
        // The file name is the day in yyyy-MM-dd form followed by Log.txt, so all messages of one
        // day share a file.
        File myLogFile = new File(file.toString(), needWriteFile + LOG_FILE_NAME);
        if (!myLogFile.exists()) {
            try {
                myLogFile.createNewFile();
            } catch (Exception e) {
            }
        }
        // Append mode keeps earlier lines; try-with-resources flushes and closes both writers even
        // when the write fails.
        try (FileWriter fileWriter = new FileWriter(myLogFile, true);
             BufferedWriter bufWriter = new BufferedWriter(fileWriter)) {
            bufWriter.write(needWriteMessage);
            bufWriter.newLine();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    //删除指定的日志文件
    public static void delFile() {
        String needDelFile = logFileSdf.format(getDateBefore());
        // Looks only in the current week's folder, so a file from an earlier week is never found.
        File file = new File(getLogDirPath(), needDelFile + LOG_FILE_NAME);// 删除的指定的文件
        if (file.exists()) {
            file.delete();
        }
    }

    private static Date getDateBefore() {
        Date nowtime = new Date();
        Calendar now = Calendar.getInstance();
        now.setTime(nowtime);
        // Calendar is lenient by default, so subtracting past the first of the month rolls back
        // into the previous month.
        now.set(Calendar.DATE, now.get(Calendar.DATE)
                - SDCARD_LOG_FILE_SAVE_DAYS);
        return now.getTime();
    }

    /**
     * 获取日志保存路径
     * @return 路径
     */
    public static String getLogDirPath(){
        Date nowTime = new Date();
        String myLogPath = context.getFilesDir().getAbsolutePath()   + File.separator + "dashboard" + File.separator +"logs" + File.separator;//获取日志路径
        Calendar cd = Calendar.getInstance();
        //每周的第一天为周一
        cd.setFirstDayOfWeek(Calendar.MONDAY);
        cd.setTime(nowTime);
        String week = String.valueOf(cd.get(Calendar.WEEK_OF_YEAR));
        SimpleDateFormat dateFormatYear = new SimpleDateFormat("yyyy");
        // WEEK_OF_YEAR can already be 1 for the last days of December; moving 7 days forward makes
        // the year format give the following year. Those days then land in that year's week-1
        // folder.
        if ("1".equals(week) && cd.get(Calendar.MONTH) == Calendar.DECEMBER) cd.add(Calendar.DATE, 7);//12月底的第1周属于下一年
        String year = dateFormatYear.format(cd.getTime());//周所属的年份
        myLogPath += year+"-"+week+File.separator;
        return myLogPath;
    }
}
