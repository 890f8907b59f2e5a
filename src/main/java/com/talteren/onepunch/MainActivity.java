/*
 * Hosts the app's five main tabs as fragments beneath a launch layer and, on a first run, a guide.
 * onCreate wires views and listeners, registers handlers with the message dispatcher, the win
 * controller, the push manager and the cart manager, and then keeps or discards the guide;
 * onDestroy undoes each registration. Every listener and handler built here is given this
 * activity, and the package-visible methods are the calls open to them. The static
 * mainViewAppeared and mainResumed flags report whether the main screen is on view and in the
 * foreground: onMainReady sets the first, the resume and pause callbacks set the second, and
 * onDestroy clears both.
 */
package com.talteren.onepunch;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talteren.onepunch.analytics.AnalyticsEvents;
import com.talteren.onepunch.base.activity.BaseFragmentActivity;
import com.talteren.onepunch.base.view.MainTabContainer;
import com.talteren.onepunch.base.view.MainTabView;
import com.talteren.onepunch.bean.WinInfo;
import com.talteren.onepunch.cart.ShoppingCartManager;
import com.talteren.onepunch.config2.AppConfig;
import com.talteren.onepunch.controller.WinController;
import com.talteren.onepunch.push.PushConstants;
import com.talteren.onepunch.push.PushManager;
import com.talteren.onepunch.push.data.MessageInfo;
import com.talteren.view.component.GuideContainer;
import com.talteren.view.component.LaunchContainer;
import com.talteren.view.component.SlideLayer;
import com.talteren.view.fragment.BaseFragment;
import com.talteren.view.fragment.LatestFragment;
import com.talteren.view.fragment.MineFragment;
import com.talteren.view.fragment.PunchFragment;
import com.talteren.view.fragment.ShoppingListFragment;
import com.talteren.view.fragment.ShowWinFragment;

import java.util.ArrayList;

/**
 * The main screen: five tabs under a launch layer (launch ad) and, on the first run, a guide.
 */
public class MainActivity extends BaseFragmentActivity implements
		MainTabContainer.OnTabSelectedListener
{

	/**
	 * Tab indexes run from 0 to 4, and the first five children of the tab container are taken as
	 * the tab views in that order.
	 */
	private static final int TAB_COUNT = 5;

	/**
	 * The shopping list tab, which is also the target of flyToTab's animation.
	 */
	private static final int TAB_SHOPPING_LIST = 3;

	/**
	 * With the index appended it gives tags such as main_tab_3, by which getTabFragment finds
	 * fragments that the fragment manager has restored.
	 */
	private static final String TAB_TAG = "main_tab_";

	/**
	 * While false, switchTab skips onVisible and onResume sends no main event.
	 */
	private static boolean mainViewAppeared;

	private static boolean mainResumed;

	SlideLayer slideLayer;

	LaunchContainer launchContainer;

	/**
	 * Null unless the first-run guide is up.
	 */
	GuideContainer guideContainer;

	View mainContainer;

	View rateGuideView;

	View winLayout;

	MainTabView shoppingListTab;

	/**
	 * Receives the resume-check and pause-check messages and the win controller's messages;
	 * onDestroy clears its queue.
	 */
	MainHandler mainHandler;

	ViewGroup animateLayout;

	/**
	 * Number of fly views added to animateLayout; flyToTab increments it.
	 */
	int flyingCount;

	boolean pendingShow;

	/**
	 * True until the launch layer has gone once.
	 */
	boolean tabsEnabled = true;

	private MainTabView[] tabViews = new MainTabView[TAB_COUNT];

	/**
	 * fragments[i] caches tab i's fragment and stays null until getTabFragment finds or builds it.
	 */
	private BaseFragment[] fragments = new BaseFragment[TAB_COUNT];

	/**
	 * Starts at 0, so the first switchTab looks at fragments[0] as the current fragment, which is
	 * still null then.
	 */
	private int currentTab;

	private TextView winTitleView;

	private View winProductView;

	private MessageHandler messageHandler;

	private ShoppingListHandler shoppingListHandler;

	/**
	 * Keeps the rate prompt check to once per activity instance.
	 */
	private boolean ratePromptChecked;

	private boolean servicesStarted;

	/**
	 * True once the main screen is shown (launch layer and guide gone).
	 */
	public static boolean isMainViewAppeared()
	{
		return mainViewAppeared;
	}

	public static boolean isMainResumed()
	{
		return mainResumed;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity_layout);
		AppConfig.getInstance(this).checkVersion();
		initViews();
		registerHandlers();
		// On a first run the guide stays; otherwise it is released and set to null, and
		// onMainReady and hideSlideLayer read null as no guide.
		if (AppConfig.getInstance(this).isFirstLaunch())
		{
			// the guide comes up when the launch layer goes; the tabs stay hidden until then
			mainContainer.setVisibility(View.INVISIBLE);
		}
		else
		{
			guideContainer.release();
			guideContainer = null;
		}
		// Starts the launch layer; its dismiss listener, set in initViews, carries the flow on.
		launchContainer.refresh();
	}

	private void initViews()
	{
		mainContainer = findViewById(R.id.main_container);
		animateLayout = (ViewGroup) findViewById(R.id.main_animate_layout);
		winLayout = findViewById(R.id.main_win_layout);
		winTitleView = (TextView) findViewById(R.id.main_win_title);
		winProductView = findViewById(R.id.main_win_product);
		findViewById(R.id.main_win_hide).setOnClickListener(new HideClickListener(this));
		rateGuideView = findViewById(R.id.main_rate_guide);
		findViewById(R.id.main_rate_guide_rate).setOnClickListener(new RateClickListener(this));
		findViewById(R.id.main_rate_guide_later).setOnClickListener(new RateLaterClickListener(this));
		guideContainer = (GuideContainer) findViewById(R.id.main_guide_container);
		findViewById(R.id.guide_enter).setOnClickListener(new GuideEnterClickListener(this));
		slideLayer = (SlideLayer) findViewById(R.id.main_slide_layer);
		slideLayer.setDragEnabled(false);
		slideLayer.setMeasureListener(new SlideListener(this));
		launchContainer = (LaunchContainer) findViewById(R.id.launch_container);
		launchContainer.setDismissListener(new AnimatorEndListener(this));
		MainTabContainer tabContainer = (MainTabContainer) findViewById(R.id.main_tab_container);
		tabContainer.setOnTabSelectedListener(this);
		// Each of the first five children must be a MainTabView, or the cast fails.
		for (int i = 0; i < TAB_COUNT; i++)
			tabViews[i] = (MainTabView) tabContainer.getChildAt(i);
		shoppingListTab = tabViews[TAB_SHOPPING_LIST];
	}

	private void registerHandlers()
	{
		mainHandler = new MainHandler(this);
		MessageDispatcher.getInstance().registerForKey(
				Constants.MessageCodes.MSG_RESUME_CHECK, mainHandler);
		MessageDispatcher.getInstance().registerForKey(
				Constants.MessageCodes.MSG_PAUSE_CHECK, mainHandler);
		WinController.getInstance(getApplicationContext()).registerHandler(1, mainHandler);
		messageHandler = new MessageHandler(this, Looper.getMainLooper());
		PushManager pushManager = PushManager.getInstance(getApplicationContext());
		pushManager.registerHandlerForWhat(PushConstants.ErrorCodes.MESSAGES_LOADED, messageHandler);
		pushManager.registerHandlerForWhat(PushConstants.ErrorCodes.MESSAGE_HANDLED, messageHandler);
		pushManager.registerHandlerForWhat(PushConstants.ErrorCodes.UPDATE_OK, messageHandler);
		// Messages are loaded only after the three codes are registered, so the MESSAGES_LOADED
		// result can reach messageHandler.
		pushManager.loadMessages();
		shoppingListHandler = new ShoppingListHandler(this);
		ShoppingCartManager.getInstance(getApplicationContext()).registerHandler(1005,
				shoppingListHandler);
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		// setIntent makes the new extras the ones that selectTabFromIntent reads through
		// getIntent.
		setIntent(intent);
		// before the launch layer goes, AnimatorEndListener reads the intent
		if (fragments[0] != null)
			selectTabFromIntent();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Once the main view is up, each return to the foreground sends the main event again.
		mainResumed = true;
		if (mainViewAppeared)
			sendMainEvent();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		mainResumed = false;
	}

	@Override
	protected void onDestroy()
	{
		// Undoes every registration from registerHandlers and drops pending mainHandler messages,
		// so none reach a destroyed activity.
		MessageDispatcher.getInstance().unregister(mainHandler);
		WinController.getInstance(getApplicationContext()).unregisterHandler(mainHandler);
		PushManager.getInstance(getApplicationContext()).unregisterHandler(messageHandler);
		ShoppingCartManager.getInstance(getApplicationContext()).unregisterHandler(
				shoppingListHandler);
		mainHandler.removeCallbacksAndMessages(null);
		mainViewAppeared = false;
		mainResumed = false;
		super.onDestroy();
	}

	@Override
	public void onTabSelected(int tabId)
	{
		// Tab 3 sends no analytics event, but every tab still switches.
		switch (tabId)
		{
		case 0:
			AnalyticsEvents.trackMainTabMain(this);
			break;
		case 1:
			AnalyticsEvents.trackMainTabLatest(this);
			break;
		case 2:
			AnalyticsEvents.trackMainTabDiscovery(this);
			break;
		case 4:
			AnalyticsEvents.trackMainTabMine(this);
			break;
		default:
			break;
		}
		switchTab(tabId);
	}

	/**
	 * The tab fragments are kept; a tab that is left is detached and its view rebuilt when it is
	 * shown again.
	 */
	private void switchTab(int tab)
	{
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		BaseFragment current = fragments[currentTab];
		// Reselecting the current tab neither hides nor detaches it.
		if (current != null && tab != currentTab)
		{
			if (current.getView() != null)
				current.onHidden();
			ft.detach(current);
		}
		BaseFragment fragment = getTabFragment(tab);
		// A detached fragment is reattached, which rebuilds its view; a new one is added with its
		// tag so that getTabFragment can find it later.
		if (fragment.isDetached())
			ft.attach(fragment);
		else if (!fragment.isAdded())
			ft.add(R.id.main_fragment_container, fragment, TAB_TAG + tab);
		ft.commitAllowingStateLoss();
		// Runs the transaction at once so the fragment is attached before onVisible;
		// commitAllowingStateLoss lets the switch go through even after the state has been saved.
		fm.executePendingTransactions();
		currentTab = tab;
		for (int i = 0; i < TAB_COUNT; i++)
			tabViews[i].setSelected(i == tab);
		if (mainViewAppeared)
			fragment.onVisible();
	}

	private BaseFragment getTabFragment(int tab)
	{
		// The tag lookup comes first, so a fragment restored after a recreate is reused rather
		// than added a second time.
		if (fragments[tab] == null)
			fragments[tab] = (BaseFragment) getSupportFragmentManager()
					.findFragmentByTag(TAB_TAG + tab);
		if (fragments[tab] == null)
		{
			switch (tab)
			{
			case 0:
				fragments[tab] = new PunchFragment();
				break;
			case 1:
				fragments[tab] = new LatestFragment();
				break;
			case 2:
				fragments[tab] = new ShowWinFragment();
				break;
			case TAB_SHOPPING_LIST:
				fragments[tab] = new ShoppingListFragment();
				break;
			// Index 4, and any other value, falls through to MineFragment.
			default:
				fragments[tab] = new MineFragment();
				break;
			}
		}
		return fragments[tab];
	}

	BaseFragment getCurrentFragment()
	{
		return fragments[currentTab];
	}

	void addPunchFragment()
	{
		// Builds and shows the first tab only while no punch fragment exists; later calls do
		// nothing.
		if (fragments[0] == null)
			switchTab(0);
	}

	/**
	 * Extras: main_current_tab (with html_url, handed to the tab's handleIntent) and the win notice
	 * of MainShowWinResolver.
	 */
	void selectTabFromIntent()
	{
		Intent intent = getIntent();
		int tab = intent.getIntExtra("main_current_tab", -1);
		// Example: main_current_tab=3 selects the shopping list and hands it the whole intent,
		// while -1 or 5 leaves the tab as it is.
		if (tab >= 0 && tab < TAB_COUNT)
		{
			// Each extra is removed once used, so a later call with the same intent does not act
			// on it again.
			intent.removeExtra("main_current_tab");
			switchTab(tab);
			getCurrentFragment().handleIntent(intent);
		}
		String winTitle = intent.getStringExtra("main_win_title");
		if (winTitle != null)
		{
			intent.removeExtra("main_win_title");
			winTitleView.setText(winTitle);
			// The jump action may be null and is passed on as it is.
			winProductView.setOnClickListener(new ActionClickListener(this, intent
					.getStringExtra("main_win_jump_action")));
			winLayout.setVisibility(View.VISIBLE);
		}
	}

	void hideSlideLayer()
	{
		Animation fade = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
		// The listener is told whether the guide was up when the fade started.
		fade.setAnimationListener(new FragmentSwitchListener(this, guideContainer != null));
		slideLayer.startAnimation(fade);
	}

	void dismissGuide()
	{
		if (guideContainer == null)
			return;
		// Fades the tabs in; FragmentAnimationListener takes over when the fade ends.
		Animation show = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
		show.setAnimationListener(new FragmentAnimationListener(this));
		mainContainer.startAnimation(show);
	}

	/**
	 * Called when a layer above the tabs has gone; does nothing while the guide is up.
	 */
	void onMainReady()
	{
		// Keeps mainViewAppeared false while the guide is up, so onVisible calls and main events
		// wait until it has gone.
		if (guideContainer != null)
			return;
		mainViewAppeared = true;
		sendMainEvent();
		if (!ratePromptChecked)
		{
			ratePromptChecked = true;
			if (AppConfig.getInstance(this).shouldPromptRate())
				rateGuideView.setVisibility(View.VISIBLE);
		}
	}

	void initServices()
	{
		// The flag makes the service start and the cart sync run once per activity instance.
		if (servicesStarted)
			return;
		servicesStarted = true;
		Intent intent = new Intent(getApplicationContext(), MainService.class);
		intent.setAction(Constants.ActionNames.ACTION_MAIN_ACTIVITY_CREATE);
		intent.addCategory(Constants.CategoryNames.CATEGORY_MAIN);
		startService(intent);
		// the cart badge
		ShoppingCartManager.getInstance(getApplicationContext()).syncCart();
	}

	/**
	 * Event 110000: main-screen dialogs that wait for it are shown.
	 */
	private void sendMainEvent()
	{
		// The message is sent under MSG_BASE, used both as the dispatch key and as the message's
		// what value.
		Message msg = Message.obtain();
		msg.what = Constants.MessageCodes.MSG_BASE;
		MessageDispatcher.getInstance().dispatch(Constants.MessageCodes.MSG_BASE, msg);
	}

	void showWinDialog(WinInfo winInfo)
	{
		winTitleView.setText(winInfo.title);
		winProductView.setOnClickListener(new ProductClickListener(this, winInfo));
		winLayout.setVisibility(View.VISIBLE);
		// The win counts as viewed as soon as its notice is shown.
		WinController.getInstance(getApplicationContext()).onWinMessageViewed(winInfo);
	}

	@SuppressWarnings("unchecked")
	void dispatchMessages(ArrayList<?> messages)
	{
		WinController.getInstance(getApplicationContext()).updateMessageInfos(
				(ArrayList<MessageInfo>) messages);
	}

	/**
	 * A copy of the image flies from where it is to the shopping list tab.
	 */
	void flyToTab(ImageView imageView)
	{
		Drawable drawable = imageView.getDrawable();
		// Nothing flies when the image has no drawable.
		if (drawable == null)
			return;
		int[] from = new int[2];
		int[] to = new int[2];
		int[] origin = new int[2];
		imageView.getLocationInWindow(from);
		shoppingListTab.getLocationInWindow(to);
		// All three positions are window coordinates, so subtracting the overlay's origin gives
		// the margins inside animateLayout.
		animateLayout.getLocationInWindow(origin);
		ImageView flyView = new ImageView(this);
		Drawable.ConstantState state = drawable.getConstantState();
		// A drawable from the constant state keeps the copy's bounds apart from the original's;
		// without one, both views share the same drawable.
		flyView.setImageDrawable(state != null ? state.newDrawable() : drawable);
		flyView.setVisibility(View.INVISIBLE);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(imageView.getWidth(),
				imageView.getHeight());
		params.leftMargin = from[0] - origin[0];
		params.topMargin = from[1] - origin[1];
		animateLayout.setVisibility(View.VISIBLE);
		animateLayout.addView(flyView, params);
		flyingCount++;
		AnimationSet fly = new AnimationSet(true);
		// Shrinks to a tenth around the top-left corner, which is the default pivot.
		fly.addAnimation(new ScaleAnimation(1f, 0.1f, 1f, 0.1f));
		// Moves the top-left corner to the tab's centre: from x 100 to a tab at x 400 that is 80
		// wide, the shift is 400 + 40 - 100 = 340.
		fly.addAnimation(new TranslateAnimation(0, to[0] + shoppingListTab.getWidth() / 2
				- from[0], 0, to[1] + shoppingListTab.getHeight() / 2 - from[1]));
		fly.setDuration(600);
		fly.setAnimationListener(new ViewRemoveAnimationListener(this, flyView));
		flyView.startAnimation(fly);
	}

}
