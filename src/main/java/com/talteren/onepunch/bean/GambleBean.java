/*
 * Represents one draw entry. It holds product and period data filled from JSON through the
 * JSONInject keys, plus local state for the countdown, the cart selection and a chosen quantity.
 * The status moves through the STATUS_ constants. startCountdown and refreshStatus change it
 * locally, while copyFrom takes the status and winner fields from another copy. willingCount is
 * the chosen quantity: it is stepped by purchaseSpan and kept within lastCount by the increase and
 * capped methods.
 */
package com.talteren.onepunch.bean;

import com.base.util.time.DateUtils;
import com.talteren.onepunch.base.json.JSONInject;
import com.talteren.view.component.CountDownTextView;
import com.talteren.view.component.GableItemView;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 信息类
 */
public class GambleBean {

	/**
	 * 订单开奖状态
	 */
	public static final int STATUS_IDLE = 0; // 未开始
	public static final int STATUS_COUNTING = 1; // 正在倒计时
	public static final int STATUS_PENDING = 2; // 已截止，待公布结果
	public static final int STATUS_FINISHED = 3; // 已揭晓结果

	public static final int STATUS_CLOSED = 4; //已录入

	/**
	 * 日期字符串格式。
	 */
	public static final String DATE_FORMAT_MILLIS = "yyyy-MM-dd HH:mm:ss.SSS";

	public static final String DATE_FORMAT_SECONDS = "yyyy-MM-dd HH:mm:ss";

	public static final String DATE_FORMAT_DAY = "yyyy-MM-dd";

	public static final String TIME_FORMAT = "HH:mm:ss";

	// 本地截止时间（毫秒）
	public long deadline;

	public boolean enabled; // disbale or enable this entry

	// selected in the cart
	public boolean checked;

	/**
	 * Only the two-argument constructor sets this; the nine-argument constructor stores its item
	 * id in id instead.
	 */
	public long gambleId;

	public String name;

	@JSONInject(key = "productcount")
	public int productCount;

	@JSONInject(key = "isoffline")
	public int isOffline;

	@JSONInject(key = "lastcount")
	public int lastCount;

	@JSONInject(key = "purchaseinit")
	public int purchaseInit;

	@JSONInject(key = "purchasespan")
	public int purchaseSpan;

	@JSONInject(key = "unitprice")
	public float unitPrice;

	@JSONInject(key = "willingcount")
	public int willingCount;

	public CountDownTextView countDownView;

	public GableItemView countDownListener;

	private boolean paused = false;

	private static SimpleDateFormat dateFormat = new SimpleDateFormat();

	@JSONInject(key = "thumbnail")
	public String thumbnail;

	@JSONInject(key = "id")
	public long id;

	/**
	 * Starts willingCount at purchaseInit, so a new entry begins at the initial purchase quantity.
	 */
	public GambleBean(String name, String thumbnail, int productCount,
			int isOffline, long itemId, int lastCount, int purchaseInit,
			int purchaseSpan, float unitPrice) {
		this.name = name;
		this.thumbnail = thumbnail;
		this.productCount = productCount;
		this.isOffline = isOffline;
		this.id = itemId;
		this.lastCount = lastCount;
		this.purchaseInit = purchaseInit;
		this.purchaseSpan = purchaseSpan;
		this.unitPrice = unitPrice;
		this.willingCount = purchaseInit;
	}

	/**
	 * Sets the draw time to five seconds from now and marks the entry as counting down.
	 * countDownTime and deadline are left as they are.
	 */
	public void startCountdown() {
		long targetTime = System.currentTimeMillis() + 5000;
		lotteryTime = DateUtils.formatDateTime(new Date(targetTime));
		status = STATUS_COUNTING;
	}

	@JSONInject(key = "periodcode")
	public String periodCode;

	public boolean getPaused() {
		return paused;
	}

	public void setPaused(boolean pause) {
		paused = pause;
	}

	/**
	 * True while the given millisecond time is strictly before the deadline set by resetDeadline.
	 */
	public boolean isBeforeDeadline(long timestamp) {
		return timestamp < deadline;
	}

	@JSONInject(key = "winning_number")
	public String winningNumber;

	@JSONInject(key = "onlinetime")
	public String onlineTime;

	@JSONInject(key = "winning_user")
	public String winningUser;

	@JSONInject(key = "factor_a")
	public long factorA;

	@JSONInject(key = "factor_b")
	public String factorB;

	@JSONInject(key = "winning_ip")
	public String winningIp;

	@JSONInject(key = "action")
	public String action;

	@JSONInject(key = "flagimg")
	public String flagImage;

	@JSONInject(key = "errortitle")
	public String errorTitle;

	@JSONInject(key = "errordesc")
	public String errorDesc;

	@JSONInject(key = "countdowntime")
	public long countDownTime;

	@JSONInject(key = "pid")
	public long productId;

	@JSONInject(key = "status")
	private int status;

	@JSONInject(key = "winning_region")
	public String winningRegion;

	@JSONInject(key = "lotterytime")
	public String lotteryTime;

	@JSONInject(key = "updatetime")
	public String updateTime;

	@JSONInject(key = "winning_buycount")
	public int winningBuyCount;

	@JSONInject(key = "winning_userid")
	public long winningUserId;

	@JSONInject(key = "finishtime")
	public String finishTime;

	@JSONInject(key = "title")
	public String title;

	@JSONInject(key = "winning_avatar")
	public String winningAvatar;

	/**
	 * localStatus = 0 未开始 1正在倒计时 2已截至，待确认 3已揭晓结果
	 */
	public boolean isRunning() {
		return status == STATUS_COUNTING;
	}

	public GambleBean(long gambleId, String name) {
		this.gambleId = gambleId;
		this.name = name;
	}

	public GambleBean() {
	}

	// 和另一个同一个id的人的信息copy
	public void copyFrom(GambleBean j) {
		// Copies only the status and winner fields; the countdown, stock and willing counts stay
		// as they are.
		status = j.status;
		winningAvatar = j.winningAvatar;
		winningNumber = j.winningNumber;
		winningUser = j.winningUser;
		winningBuyCount = j.winningBuyCount;
		winningIp = j.winningIp;
		winningRegion = j.winningRegion;
		winningUserId = j.winningUserId;
	}

	/**
	 * Only a COUNTING entry whose countDownTime is zero or below changes, and it goes straight to
	 * FINISHED. Every other status is returned unchanged.
	 */
	public int refreshStatus() {
		if (status == STATUS_COUNTING && countDownTime <= 0) {
			status = STATUS_FINISHED;
		}
		return status;
	}

	public String getDefaultCountdown() {
		return "00:00:00";
	}

	public void setStatus(int status) {
		this.status = status;
	}

	@Override
	public String toString() {
		return "GambleBean{" + "name='" + name + '\'' + ", status=" + status
				+ ", periodcode='" + periodCode + '\'' + '}';
	}

	/**
	 * Turns the remaining countdown into an absolute time: countDownTime 60000 at time T gives T +
	 * 60000, which isBeforeDeadline then compares against.
	 */
	public void resetDeadline() {
		deadline = System.currentTimeMillis() + countDownTime;
	}

	/**
	 * 
	 * return - true if successfully increased
	 */
	public boolean increaseWilling() {
		boolean res = true;
		// With purchaseSpan 10, lastCount 25 and willingCount 20, t is 30, so the count is clamped
		// to 25 and the method returns false. Starting from 10, it would move to 20 and return
		// true.
		int t = willingCount + purchaseSpan;
		if (t > lastCount) {
			willingCount = lastCount;
			res = false;
		} else {
			willingCount = t;
		}
		return res;
	}

	/**
	 * 
	 * return - true if successfully decreased
	 */
	public boolean decreaseWilling() {
		boolean res = true;
		int t = willingCount - purchaseSpan;
		// The count never drops to zero or below. From 10 with a span of 10, t is 0, so nothing
		// changes and the method returns false.
		if (t <= 0) {
			res = false;
		} else {
			willingCount = t;
		}
		return res;
	}

	public void resetWilling() {
		// Only a zero count is refilled; any other value is kept.
		if (willingCount == 0) {
			willingCount = purchaseInit;
		}
	}

	/**
	 * Always jumps to the remaining stock and always reports success.
	 */
	public boolean fillWilling() {
		willingCount = lastCount;
		return true;
	}

	public boolean isOffline() {
		return isOffline == 1; // TODO not sure whether 1 is offline or not
	}

	/**
	 * Reads the chosen count, clamped to lastCount, without changing it.
	 */
	public int getCappedWilling() {
		return willingCount > lastCount ? lastCount : willingCount;
	}

	/**
	 * Price of the clamped count: unitPrice 2.0 with willingCount 30 and lastCount 25 gives 50.0.
	 */
	public float getCappedAmount() {
		return unitPrice * (willingCount > lastCount ? lastCount : willingCount);
	}

	public void setEnabled(boolean b) {
		enabled = b;
	}

	public void setChecked(boolean b) {
		checked = b;
	}
}
