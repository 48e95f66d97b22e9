/*
 * Sends form-encoded HTTP POST requests for login, registration, password change, goal saving and
 * sleep-record upload and download, and turns the server's text replies into broadcast intents.
 * Each public call stores the caller's Context in a shared static field, builds name/value pairs
 * and passes them to postAsync, which starts a NetworkTaskThread. doPost reads a reply as one
 * string, and dispatchResponse routes it by marker text to the handler under a numeric code in a
 * Bundle. The parse methods read such replies, update static user state or upload counters, and
 * broadcast an ACTION_NETWORK_* result. All state is static, so every caller shares one current
 * user, one context and one upload counter.
 */
package com.selmemex.max.helper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.selmemex.max.been.MeasureData;
import com.selmemex.max.been.SleepRecord;
import com.selmemex.max.database.DataRepository;
import com.selmemex.max.global.Global;
import com.selmemex.max.main.MainActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络功能操作辅助类
 * 包括上传，下载，
 */
public class NetworkHelper{
	private static String logTag = "NetworkHelper";
	
	/**
	 * Intent action strings sent by sendBroadcastAction; receivers register for these to learn the
	 * outcome of each request.
	 */
	public static final String ACTION_NETWORK_LOGIN_SUCCESS = "ACTION_NETWORK_LOGIN_SUCCESS";
	public static final String ACTION_NETWORK_LOGIN_FAIL = "ACTION_NETWORK_LOGIN_FAIL";
	public static final String ACTION_NETWORK_REGISTER_SUCCESS = "ACTION_NETWORK_REGISTER_SUCCESS";
	public static final String ACTION_NETWORK_REGISTER_FAIL = "ACTION_NETWORK_REGISTER_FAIL";
	public static final String ACTION_NETWORK_RESET_PASSWORD_SUCCESS = "ACTION_NETWORK_RESET_PASSWORD_SUCCESS";
	public static final String ACTION_NETWORK_UPLOAD_SUCCESS = "ACTION_NETWORK_UPLOAD_SUCCESS";
	public static final String ACTION_NETWORK_UPLOAD_FAIL = "ACTION_NETWORK_UPLOAD_FAIL";
	public static final String ACTION_NETWORK_DOWNLOAD_SUCCESS = "ACTION_NETWORK_DOWNLOAD_SUCCESS";
	public static final String ACTION_NETWORK_DOWNLOAD_FAIL = "ACTION_NETWORK_DOWNLOAD_FAIL";
	public static final String ACTION_NETWORK_NO_DATA = "ACTION_NETWORK_NO_DATA";
	
	/**
	 * Holds the response of the most recent doPost; it is overwritten by each request.
	 */
	private static HttpResponse lastResponse = null;
	/**
	 * Created once when the class loads and receives the coded messages built by dispatchResponse.
	 */
	private static Handler handler = new NetworkHandler();
	
	private static String userId = null;
	private static String userName = null;
	private static String userPassword = null;
	/**
	 * Set by most public calls; sendBroadcastAction needs it to be set before any reply is parsed.
	 */
	static Context context = null;
	
	// 上传总数计数
	private static int uploadTotal = 0;
	// 上传成功计数
    private static int uploadedCount = 0; 
	
	/**
	 * Profile id looked up during an upload; -1 means no profile, and then nothing is uploaded.
	 */
	static int profileId = -1;
	
	/**
	 * Uses the static context, so at least one call that stores a Context must have run first.
	 */
	static void sendBroadcastAction(String actionString)
	{
		Intent intent = new Intent(actionString);
		Log.i(logTag, "********广播***********");
		context.sendBroadcast(intent);
    }
	
	
	
	/**
	 * Codes used by dispatchResponse: 0 login, 1 register, 4 reset password, 6 last upload time, 7
	 * upload, 8 download.
	 */
	private static void sendToHandler(int flag, Bundle data)
	{
		Message message = new Message();
		message.setData(data);
		message.what = flag;
		handler.sendMessage(message);
	}
	
	public static String getID()
	{
		return userId;
	}
	public static String getName()
	{
		return userName;
	}
	public static String getPassword()
	{
		return userPassword;
	}
	public static void setID(String val)
	{
		userId = val;
	}
	public static void setName(String val)
	{
		userName = val;
	}
	public static void setPassword(String val)
	{
		userPassword = val;
	}
	
    /**
     * A reply with the wrong-credentials marker fails at once; otherwise the first entry of the
     * "user" array gives the id, name and password. Any JSON error also broadcasts a login failure
     * and returns null. Name and password are stored here, but the returned id is not.
     */
    static String parseLoginResult(String data) {
    	String result = null;
    	if(data.contains("账号或密码错误"))
    	{
    		result = null;
    		sendBroadcastAction(ACTION_NETWORK_LOGIN_FAIL);
    		System.out.println("fail login");
    	}
    	else
    	{
    		try {
    			JSONObject json =  new JSONObject(data);
    			JSONArray ItemList =  json.getJSONArray("user");
    			JSONObject ItemObj = (JSONObject)ItemList.opt(0);
    			result = ItemObj.getString("id");
    			userName = ItemObj.getString("name");
    			userPassword = ItemObj.getString("password");
    			System.out.println("id = " + result + "    name = " + userName);
    			sendBroadcastAction(ACTION_NETWORK_LOGIN_SUCCESS);
			} catch (JSONException e) {
				e.printStackTrace();
				result = null;
				sendBroadcastAction(ACTION_NETWORK_LOGIN_FAIL);
			}
    	}
    	return result;
    }
    
    /**
     * Replies with neither the success nor the name-taken marker cause no broadcast.
     */
    static void parseRegisterResult(String data) {
    	if(data.contains("注册成功"))
    	{
    		sendBroadcastAction(ACTION_NETWORK_REGISTER_SUCCESS);
    	} else if(data.contains("用户名已存在")) {
    		sendBroadcastAction(ACTION_NETWORK_REGISTER_FAIL);
    	}
    	
    }
    
    static void parseResetPasswordResult(String data) {
    	if(data.contains("修改成功"))
    	{
    		sendBroadcastAction(ACTION_NETWORK_RESET_PASSWORD_SUCCESS);
    	}
    }
    
    /**
     * 上传数据返回处理
     * @param data 服务器响应返回的数据
     */
    static void countUploadSuccess(String data) {
    	// Each upload reply adds one; when the count reaches uploadTotal, for example the third
    	// reply when three records were sent, success is broadcast and the count returns to zero.
    	uploadedCount++;
    	System.out.println("count = " + uploadTotal + "   temp = " + uploadedCount);
    	if(uploadedCount == uploadTotal) {
    		sendBroadcastAction(ACTION_NETWORK_UPLOAD_SUCCESS);
    		uploadedCount = 0;
    	}
    }
    
    /**
     * 下载数据返回处理
     * @param data 服务器响应返回的数据
     * @return 解析得到的记录列表
     */
    static List parseSleepData(String data){
    	// Reads the "sleepData" array into SleepRecords. walkCount goes to duration, score to
    	// heart rate and calorie to distance. A record whose date fails to parse is skipped; any
    	// other error ends the loop and returns the records read so far.
    	List list = new ArrayList();
    	try {
			JSONObject sleepData = new JSONObject(data);
			JSONArray ItemList =  sleepData.getJSONArray("sleepData");
			for(int i=0; i< ItemList.length(); i++) {
				JSONObject ItemObj = (JSONObject)ItemList.opt(i);
				String dateString = ItemObj.getString("date");
				String walkCount = ItemObj.getString("walkCount");
				String calorie = ItemObj.getString("calorie");
				String score = ItemObj.getString("score");
				
				// Any score containing the text "101" is replaced with 0 before parsing.
				if(score.contains("101")) {
					score = "0";
				}
				
				Date dueDate = null;
				try {
					dueDate = Global.sdf_3.parse(dateString);
					System.out.println("date_time == " + dueDate);
					Calendar calendar = Calendar.getInstance();
					calendar.setTime(dueDate);
					SleepRecord realData = new SleepRecord();
					realData.setDate(calendar);
					realData.setDuration(Integer.parseInt(walkCount));
					realData.setHeartRate(Integer.parseInt(score));
					realData.setDistance(Double.parseDouble(calorie));
					list.add(realData);
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    	return list;
    }
    

    static String parseLastUploadTime(String data){
    	// Keeps only the first 13 characters of the reply; a reply shorter than that throws
    	// StringIndexOutOfBoundsException.
    	if(data.contains("时间为空")) {
    		return null;
    	} else {
    		data = data.substring(0, 13);
    		Log.i(logTag, "last upload time = " + data);
    	}
    	return data;
    }
    
    
    
    
    private static void dispatchResponse(String rawData)
    {
    	// The login test comes first, because a login reply also contains text that could match
    	// later markers. Replies that match no branch are dropped without a message.
    	if((rawData != null && rawData != "") 
    			&& (rawData.contains("user") && rawData.contains("id") && rawData.contains("name") 
    					&& rawData.contains("password") && rawData.contains("hight") && rawData.contains("weight") 
    					&& rawData.contains("sex") && rawData.contains("money")|| rawData.contains("账号或密码错误")))
    	{
    		// 登录结果：用户信息或账号密码错误
        	Bundle data = new Bundle();
        	data.putString("LOGIN", rawData);
        	sendToHandler(0, data);
    	} else if((rawData.contains("注册成功") || rawData.contains("用户名已存在"))) {
    		Bundle data = new Bundle();
        	data.putString("REGISTER", rawData);
        	sendToHandler(1, data);
    	} else if(rawData.contains("sleepData")) {
    		Bundle data = new Bundle();
        	data.putString("DOWNLOAD", rawData);
        	sendToHandler(8, data);
    	} else if((rawData.contains(":00:00.0") || rawData.contains("时间为空"))) {
    		Bundle data = new Bundle();
        	data.putString("LAST_TIME", rawData);
        	sendToHandler(6, data);
    	}  else if(rawData.contains("添加成功")) {
    		Bundle data = new Bundle();
        	data.putString("UPLOAD", rawData);
        	sendToHandler(7, data);
    	}  else if(rawData.contains("修改成功")) {
    		Bundle data = new Bundle();
        	data.putString("RESET_PASSWORD", rawData);
        	sendToHandler(4, data);
    	}
    }
    
    
    
    /**
     * The request runs on another thread, so the returned value is whatever userId held before
     * this call, not the id from this login.
     */
    public static String loginUser(Context context, String name, String password)
    {
    	NetworkHelper.context = context;
    	List param = new ArrayList();
    	
    	BasicNameValuePair nameParam = new BasicNameValuePair("name", name);
        BasicNameValuePair passwordParam = new BasicNameValuePair("password", password);
    	
        param.add(nameParam);
        param.add(passwordParam);
        
    	postAsync("loginUserAction.action", param);
    	return userId;
    }
    
    public static void resignUser(Context context, String name, String password, String hight, 
    		String weight, String sex){
    	NetworkHelper.context = context;
    	// keys and values are parallel arrays: the i-th key pairs with the i-th value, and "money"
    	// is always sent as 100.
    	String keys[] = {"name", "password", "hight", "weight", "sex", "money"};
    	List args = new ArrayList();
    	String values[] = {name, password, hight, weight, sex, String.valueOf(100)};
    	for (int i = 0; i < keys.length; ++i) {
    		args.add(new BasicNameValuePair(keys[i], values[i]));
        }
        postAsync("resignUserAction.action", args);
    }
    
    public static void resetPassword(Context context, String password) {
    	NetworkHelper.context = context;
    	List param = new ArrayList();
    	
    	// Uses the stored userId, so a user id must be set before calling.
    	BasicNameValuePair idParam = new BasicNameValuePair("id", userId);
        BasicNameValuePair passwordParam = new BasicNameValuePair("password", password);
    	
        param.add(idParam);
        param.add(passwordParam);
        
    	postAsync("updatePasswordUserAction.action", param);
    }
    
    public static void findAllProduct()
    {
    }
    
    
    /**
     * Does not store the context, so any broadcast caused by the reply uses the context from an
     * earlier call.
     */
    public static void findTheFineMoveRank(Context context, String phase)
    {
        List param = new ArrayList();
        BasicNameValuePair reqParam = new BasicNameValuePair("period", phase);
        param.add(reqParam);
        postAsync("findTheFineMoveRankAction.action", param);
    }
    
    public static void getLastUpateTime(Context context) {
    	NetworkHelper.context = context;
    	List param = new ArrayList();
    	BasicNameValuePair reqParam;
        reqParam = new BasicNameValuePair("userId", userId);
        param.add(reqParam);
        postAsync("findLastTimeByUserIdMoveDataAction.action", param);
    }
    
    public static void saveOrUpdateTarget(Context context) {
    	NetworkHelper.context = context;
    	// If no goal is stored for the profile, the defaults of 2000 steps, 100 calorie and 8
    	// sleep hours are sent. The stored goal's distance is sent as calorie and its speed as
    	// sleep hours.
    	int uid = MainActivity.initProfileID(context);
    	MeasureData measure = DataRepository.getGoal(context, uid);
    	int count = 2000;
    	double calorie = 100;
    	double sleepHours = 8;
		if(measure!=null){
			count = measure.getCount();
			calorie = measure.getDistance();
			sleepHours = measure.getSpeed();
		}		
    	List param = new ArrayList();
    	BasicNameValuePair userIdParam = new BasicNameValuePair("userId", userId);
        BasicNameValuePair walkCountParam = new BasicNameValuePair("walkCount", String.valueOf(count));
        BasicNameValuePair calorieParam = new BasicNameValuePair("calorie", String.valueOf(calorie));
        BasicNameValuePair sleepHoursParam = new BasicNameValuePair("sleepHours", String.valueOf(sleepHours));
        
    	param.add(userIdParam);
        param.add(walkCountParam);
        param.add(calorieParam);
        param.add(sleepHoursParam);
        postAsync("saveOrUpdateTargetAction.action", param);
    }
    
    @SuppressWarnings("deprecation")
	static void uploadSleepData(Context context, String date) {
    	NetworkHelper.context = context;
    	// Resets the reply counter before new posts so that countUploadSuccess compares against
    	// this batch only.
    	uploadedCount = 0;
    	// Nothing is sent, and nothing is broadcast, when there is no user id or no profile.
    	if(userId != null) {
    		List<SleepRecord> list = null;
        	String keys[] = {"userId", "date", "hour", "walkCount", "calorie", "distance", "score"};
        	profileId = MainActivity.initProfileID(context);
        	if(profileId != -1) {
        		Calendar[] timeRange = CalendarUtils.getWeekRange(CalendarUtils.getTodayStart());
        		// With a date, records are read from that time up to the second entry of the
        		// current week range; without one, they are read between the range's first and
        		// second entries.
        		if(date != null) {
        			Date tempTime = null;
					try {
						tempTime = Global.sdf_3.parse(date);
					} catch (ParseException e) {
						e.printStackTrace();
					}
	        		Calendar c = Calendar.getInstance();
	        		c.setTime(tempTime);
	        		list = DataRepository.getHourHistoryRange(context, profileId, 
	        				c, timeRange[1]);
        		} else {
        			list = DataRepository.getHourHistoryRange(context, profileId, 
        					timeRange[0], timeRange[1]);
        		}
        	}
        	if(list != null) {
        		// Every record is posted as its own request, so uploadTotal replies are expected
        		// before the success broadcast.
        		uploadTotal = list.size();
        		System.out.println("count = " + uploadTotal);
        		if(uploadTotal == 0) {
        			sendBroadcastAction(ACTION_NETWORK_NO_DATA);
        		}
        		else {
	        		for(SleepRecord record : list){
		        		if(record != null){
		        			String date_time = Global.sdf_3.format(record.getDate().getTime());
		        			System.out.println("date_time = " + date_time);
		        			// The formatted time is split at the space; the part before it is sent
		        			// as the date and the part after as the hour. If the text were "D 14",
		        			// "date" would be "D 14:00:00" and "hour" would be "14".
		        			String s = date_time.split(" ")[0];
		        			String t = date_time.split(" ")[1];
		        			System.out.println(String.valueOf(s));
		        			// Values follow the order of keys: distance goes to calorie, heart
		        			// rate goes to score, and distance is always sent as 0.0.
		        			String values[] = {userId, String.valueOf(s +" "+ t + ":00:00"), String.valueOf(t), String.valueOf(record.getDuration()), 
		        					String.valueOf(record.getDistance()), String.valueOf(0.0), String.valueOf(record.getHeartRate())};
		        			List param = new ArrayList();
					        for (int i = 0; i < keys.length; ++i) {
					        	param.add(new BasicNameValuePair(keys[i], values[i]));
					        }
					        postAsync("saveSleepDataAction.action", param);
		        		}
		        	}
        		}
        	}
    	}
    }
        
    public static void downData(Context context) {
    	NetworkHelper.context = context;
    	List param = new ArrayList();
    	BasicNameValuePair userIdParam = new BasicNameValuePair("userId", userId);
        param.add(userIdParam);
        postAsync("findByUserIdSleepDataAction.action", param);
    }
    
    private static void postAsync(String cmd, List arg)
    {
    	new NetworkTaskThread(cmd, arg).start();
    }
    
    /**
     * Synchronized on the class, so requests that reach here run one at a time and share
     * lastResponse in order.
     */
    static synchronized void doPost(String cmd, List args) {
    	// The base URL comes from the "account.server" system property, with a built-in default,
    	// and cmd is appended to it. A cmd containing "localhost" is used as the full URL instead.
    	String URLpath = new StringBuilder(System.getProperty("account.server", "http://203.0.113.10/AppManager/")).append(cmd).toString();
    	System.out.println("url ==== " + URLpath);
    	InputStream is = null;
    	try { 
    		UrlEncodedFormEntity urlEntity = new UrlEncodedFormEntity(args);
    		
    		HttpPost httpPost = null;
    		if(cmd.contains("localhost")) {
    			httpPost = new HttpPost(cmd);
    		} else {
    			httpPost = new HttpPost(URLpath);
    		}
            httpPost.setHeader("Range", "bytes=");
            httpPost.setEntity(urlEntity);
            
            HttpClient client = new DefaultHttpClient();
            lastResponse = client.execute(httpPost);
            
            is = lastResponse.getEntity().getContent();
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            
            String result = "";
            String tmp_line;
            // Lines are joined without line breaks, so the markers checked by dispatchResponse are
            // matched on one continuous string.
            while ((tmp_line=br.readLine()) != null) {
            	result += tmp_line;
            }
            System.out.println("result = " + result);
            // An empty reply is not dispatched, so it yields no message and no broadcast.
            if (result != null && result != "") {
            	dispatchResponse(result);
            }
		} catch (Exception e) {
			// Network and encoding errors are only printed; the caller gets no failure broadcast.
			e.printStackTrace();
		} finally {
			// The stream is closed even after an error, and only when a response body was actually
			// opened.
			try {
				if (null != is)
					is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
    }
}
