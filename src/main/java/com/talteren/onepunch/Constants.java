/*
 * Groups integer and string constants into nested interfaces: service states, message codes,
 * intent action names and one category name.
 */
package com.talteren.onepunch;

/**
 * 定义常数
 */
public interface Constants
{

	/**
	 * 服务状态
	 */
	interface ServiceState
	{
		// 空闲
		int STATE_IDLE = 0;
		// 激活
		int STATE_ACTIVE = 1;
	}

	/**
	 * 消息码
	 */
	interface MessageCodes
	{
		// 消息从这个开始编号
		int MSG_BASE = 110000;

		/**
		 * Codes are offsets from MSG_BASE, so the resume check is 110001, the pause check 110002
		 * and the extra code 110003.
		 */
		int MSG_RESUME_CHECK = MSG_BASE + 1;
		
		int MSG_PAUSE_CHECK = MSG_BASE + 2;
		
		int MSG_EXTRA = MSG_BASE + 3;
	}

	/**
	 * Action名
	 */
	interface ActionNames
	{
		// application create的时候执行
		String ACTION_APPLICATION_CREATE = "action_application_create";
		
		// main activity create的时候执行
		String ACTION_MAIN_ACTIVITY_CREATE = "action_main_activity_create";
		
		String ACTION_ALARM_CHECK_IN = "action_alarm_check_in";
	}

	/**
	 * Category名
	 */
	interface CategoryNames
	{
		String CATEGORY_MAIN = "category_main";
	}

}
