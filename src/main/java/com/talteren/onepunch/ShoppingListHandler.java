/*
 * Main-thread handler for cart events on the main activity, skipped once the activity is
 * destroyed. An add success shows a toast, a list update sets the cart tab badge, and an ImageView
 * payload starts the fly-to-tab animation.
 */
package com.talteren.onepunch;

import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.Toast;

import java.util.ArrayList;

class ShoppingListHandler extends Handler
{

	final MainActivity activity;

	ShoppingListHandler(MainActivity activity)
	{
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg)
	{
		if (activity.destroyed)
			return;
		switch (msg.what)
		{
		case 100501:
			// 加入购物车成功
			Toast.makeText(activity, R.string.shopping_list_add_success,
					Toast.LENGTH_SHORT).show();
			break;
		case 100503:
		{
			// 更新购物车徽标数字
			if (msg.obj == null || !(msg.obj instanceof ArrayList))
			{
				activity.shoppingListTab.setBadge(0, null);
				break;
			}
			ArrayList<?> shoppingList = (ArrayList<?>) msg.obj;
			if (shoppingList != null)
			{
				// A missing or empty list calls setBadge(0, null). A list of three items calls
				// setBadge(2, "3").
				int count = shoppingList.size();
				if (count == 0)
				{
					activity.shoppingListTab.setBadge(0, null);
				}
				else
				{
					activity.shoppingListTab.setBadge(2,
							String.valueOf(count));
				}
			}
			break;
		}
		case 100507:
		{
			if (msg.obj != null && msg.obj instanceof ImageView)
			{
				ImageView imageView = (ImageView) msg.obj;
				activity.flyToTab(imageView);
			}
			break;
		}
		default:
			break;
		}
	}

}
