/*
 * Sets up process-wide services when the application starts: SystemApi, the Umeng PushAgent kept
 * in a static field, the Universal Image Loader singleton, and the external-storage folders. It
 * also installs push handlers, where a tapped custom-action notification with an order_id opens
 * that order and a custom message is shown as a toast on the main thread. The static addAlias and
 * removeAlias methods bind or unbind a client id under the alias type "client_id", each on a new
 * thread. Both methods use mpushAgent, so they depend on onCreate having assigned it first.
 */
package com.zaltevel.ctcounselor;

import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.zaltevel.ctcounselor.system.SystemApi;
import com.zaltevel.ctcounselor.user.UserApi;
import com.zaltevel.ctcounselor.utils.FileUtils;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import java.io.File;
import java.io.IOException;

public class MyApplication extends Application {
	/**
	 * Alias type sent with every add and remove call, so both calls refer to the same kind of
	 * alias.
	 */
	public static String ALIAS_CLIENT_ID = "client_id";
	
	public static PushAgent mpushAgent;
    // 应用程序根目录
    public static String SD_DIR = Environment.getExternalStorageDirectory()
            + "/CloudTreePro/";
    // 读取图片 保存图库用的
    public static String SD_DIR_IMG = Environment
            .getExternalStorageDirectory() + "/CloudTreePro/img";
    /**
     * Every folder path is built from the external storage root when the class loads.
     */
    public static String SD_DIR_VOICE = Environment
            .getExternalStorageDirectory() + "/CloudTreePro/voiceRecord";

    /**
     * imageLoder图片缓存的地址
     */
    public static String SD_DIR_CACHE = Environment
            .getExternalStorageDirectory()
            + "/CloudTreePro/imageloader/Cache";
	@Override
	public void onCreate() {
		SystemApi.init(this);
		super.onCreate();
		
		mpushAgent = PushAgent.getInstance(this);
		mpushAgent.setDebugMode(true);
		
        initImageLoader(this);
        // A failure while creating the folders is only printed, and the push setup below still
        // runs.
        try {
            // 创建 根目录
            FileUtils.createSDDir(SD_DIR);
            // 创建 图片目录
            FileUtils.createSDDir(SD_DIR_IMG);
            // 创建语音文件
            FileUtils.createSDDir(SD_DIR_VOICE);
        } catch (IOException e) {
            e.printStackTrace();
        }
		UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler(){   
		    @Override
		    public void dealWithCustomAction(Context context, UMessage msg) {
		        // The order id arrives as a string in the message extras.
		        String id = msg.extra.get("order_id");
		        Log.e("id------->", id+"ss");
		        Log.e("msg---->", msg.extra+"");
		        // Only a non-empty id opens the order detail, after Integer.valueOf parses it.
		        if(!TextUtils.isEmpty(id)){
		        	UserApi.intoOrderDeatil(context,Integer.valueOf(id));
		        }
		    }
		    @Override
		    public void openActivity(Context context, UMessage msg) {
		    	// When the notification's open action fires, only the custom text is shown, as a
		    	// long toast.
		    	Toast.makeText(context, msg.custom, Toast.LENGTH_LONG).show();
		    	String orderID=msg.extra.get("order_id");
		    }
		};
		mpushAgent.setNotificationClickHandler(notificationClickHandler);
		
		UmengMessageHandler messageHandler = new UmengMessageHandler(){
		    @Override
		    public void dealWithCustomMessage(final Context context, final UMessage msg) {
		        // The handler callback may run off the main thread, so the toast is posted to a
		        // Handler bound to the main looper.
		        new Handler(getMainLooper()).post(new Runnable() {
		           @Override
		           public void run() {
		               // 在主线程中显示自定义消息
		    	      Toast.makeText(context, msg.custom, Toast.LENGTH_LONG).show();
		           }
		        });
		    }
		    @Override
		    public void dealWithNotificationMessage(Context context, UMessage msg) {
		        //调用super，会执行原来的通知栏展示打开动作
		        super.dealWithNotificationMessage(context, msg);
		    }
		};
		
		mpushAgent.setMessageHandler(messageHandler);
	}

	/**
	 * 初始化ImageLoader
	 * 
	 * @param context
	 */
	public static void initImageLoader(Context context) {
		// Image cache folder under the directory returned by StorageUtils.getOwnCacheDirectory for
		// this context.
		File cacheDir = StorageUtils.getOwnCacheDirectory(context,
				"CloudTree/imageloader/Cache");// 获取到缓存的目录地址
		// 创建配置ImageLoader(所有的选项都是可选的,只使用那些你真的想定制)，这个可以设定在APPLACATION里面，设置为全局的配置参数
		ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(
				context);
		// Thread.NORM_PRIORITY - 2 equals 3, so image loading runs below normal priority.
		config.threadPriority(Thread.NORM_PRIORITY - 2);
		config.denyCacheImageMultipleSizesInMemory();
		config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
		// 50 * 1024 * 1024 = 52,428,800 bytes.
		config.diskCacheSize(50 * 1024 * 1024); // 50 Mb
		// Memory cache limit of 2 * 1024 * 1024 = 2,097,152 bytes.
		config.memoryCacheSize(2 * 1024 * 1024);
		// LIFO processes the newest requests first, so recently shown images load ahead of older
		// queued ones.
		config.tasksProcessingOrder(QueueProcessingType.LIFO);
		config.writeDebugLogs(); // Remove for release app

		// 自定义缓存路径
		config.discCache(new UnlimitedDiscCache(cacheDir));
		// Builds the configuration and initializes the shared ImageLoader instance.
		ImageLoader.getInstance().init(config.build());
	}
	public static void removeAlias(final String clientID){
		// A new thread per call keeps the push call off the caller's thread, and any exception is
		// only printed.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					mpushAgent.removeAlias(clientID, ALIAS_CLIENT_ID);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		}).start();
		
	}
	public static void addAlias(final String clientID){
		// Mirrors removeAlias: binds clientID under ALIAS_CLIENT_ID on a new thread and only
		// prints failures.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					mpushAgent.addAlias(clientID, ALIAS_CLIENT_ID);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		}).start();
		
	}
}
