/*
 * Handles broadcasts from a push service and picks a branch by intent action. Messages and
 * notification clicks are only printed. Result broadcasts print the command outcome and, when the
 * app_info.xml preferences file does not exist yet, save the ADDITION extra as the token id
 * through SharedPreferencesService; otherwise they print the stored token id.
 */
package com.torralia.lovecar.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torralia.lovecar.consult.SharedPreferencesService;
import com.torralia.lovecar.util.FileHelper;

/**
 * 爱心推测试Receiver
 */

public class AixinReceiver extends BroadcastReceiver{
	
	public SharedPreferencesService shared = null;
	public String TAG = "Aixintui";

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// A new SharedPreferencesService is built on every broadcast, so nothing is kept in the
		// field between calls.
		shared =new SharedPreferencesService(context); 
		
		if (action.equals("com.ixintui.action.MESSAGE")) {

			// show message
			String message = intent.getStringExtra("com.ixintui.MESSAGE");
			String addition = intent.getStringExtra("com.ixintui.ADDITION");
			System.out.println("-------"+message+"--------"+addition);

		} else if (action.equals("com.ixintui.action.RESULT")) {

			String command = intent.getStringExtra("com.ixintui.COMMAND");
			// A missing CODE extra defaults to 0, so it takes the success branch.
			int result = intent.getIntExtra("com.ixintui.CODE", 0);

			// show result
			if (result != 0) {
				String error = intent.getStringExtra("com.ixintui.ERROR");
				System.out.println("command is: " + command
						+ " result error: " + error);
			} else {
				System.out.println("command is: " + command + "result OK");
			}
			//调用获取属性文件方法 ,判断文件是否存在
			if(!FileHelper.fileIsExists(FileHelper.get_shared_prefs("app_info.xml"))){
				intent.getStringExtra("com.ixintui.MESSAGE");
				// On a result broadcast the token id comes from the ADDITION extra; it is saved
				// even when null, and only the print below checks for null.
				String addition = intent.getStringExtra("com.ixintui.ADDITION");
				
				//写入到属性文件
				shared.saveTokenid(addition);
				
				//显示添加成功的tokenid
				if(addition!=null){
					System.out.println("result extra: tokenid------"+addition);
				}
			
			}else{
					// Once the preferences file exists, the saved value is read back under the
					// "tokenid" key instead of being written again.
					System.out.println("tokenid-------"+shared.getTokenid().get("tokenid").toString());
			}
			System.out.println("tokenidtest"+shared.getTokenid());  

		} else if (action.equals("com.ixintui.action.notification.CLICK")) {

			String message = intent.getStringExtra("com.ixintui.MESSAGE");
			System.out.println("notification click received, msg is: " + message);
		}
		
		
	}  
	
	
}
