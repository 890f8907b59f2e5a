/*
 * Horizontal title bar that builds one TagItemView per WorthTagBean and stores each bean as its
 * view's tag. The clicked view's bean is forwarded to the registered TagClickListener.
 * updateSelection then marks the tag whose position matches and shows its sort direction, while
 * the other tags are unselected and their rank buttons disabled. Child access is overridden so
 * that every child is treated as a TagItemView.
 */
package com.talteren.view.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talteren.onepunch.R;
import com.talteren.onepunch.bean.WorthTagBean;

import java.util.List;

/**
 * 标签标题栏，每个标签平分宽度，上下各画一条分割线。
 */
public class StickyTagListTitleContainer extends LinearLayout implements View.OnClickListener {

	/**
	 * Receives the WorthTagBean stored as the clicked tag view's tag.
	 */
	public interface TagClickListener {
		public abstract void onTagClick(WorthTagBean tag);
	}
	
	private TagClickListener clickListener;
	private Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG); 
	
	/**
	 * Every child is cast to TagItemView, so adding a view of any other type makes this throw
	 * ClassCastException.
	 */
	@Override
	public View getChildAt(int index) {
		return getTagView(index);
	}
	
	public StickyTagListTitleContainer(Context context) {
		super(context);
		initPaint();
	}
	
	public StickyTagListTitleContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}
	
	private void initPaint(){
		dividerPaint.setColor(getResources().getColor(R.color.divider));
	}
	
	public void setClickListener(TagClickListener clickListener) {
		this.clickListener = clickListener;
	}
	
	/**
	 * A null list leaves the current tags in place, while an empty list clears them. The first tag
	 * starts selected. Sortable tags show the rank layout with the arrow that matches their order.
	 */
	public void setTags(List<WorthTagBean> fileList) {
		if (fileList == null) {
			return;
		}
		
		// The old views are removed first, so calling this again rebuilds the bar rather than
		// appending to it.
		removeAllViews();
		boolean first = true;
		for (WorthTagBean tag : fileList ) {
			TagItemView item = new TagItemView(getContext());
			item.setTitle(tag.tabName);
			item.setTag(tag);
			
			if (tag.sortable) {
				item.showRankLayout();
				if (tag.isOrderAsc()) {
					item.showRankUp();
				} else {
					item.showRankDown();
				}
			}
			
			item.setOnClickListener(this);
			
			if (first) {
				item.setSelectedState(true);
				first = false;
			} else {
				item.setSelectedState(false);
			}
			
			addView(item);
		}
	}
	
	/**
	 * Tags are matched by their position field, not by object identity, so a new bean with the
	 * same position selects the existing view.
	 */
	public void updateSelection(WorthTagBean currentUpdateTag) {
		for (int i = 0; i < getChildCount(); ++i) {
			// The selected tag loses its red dot and has its arrow refreshed only when the bean
			// passed in is sortable.
			if (((WorthTagBean)getTagView(i).getTag()).position == currentUpdateTag.position) {
				getTagView(i).setSelectedState(true);
				getTagView(i).hideRedDot();
				if (currentUpdateTag.sortable) {
					if (currentUpdateTag.isOrderAsc()) {
						getTagView(i).showRankUp();
					} else {
						getTagView(i).showRankDown();
					}
				}
			} else {
				// Unselected tags keep their rank layout visible, but both arrows are disabled.
				getTagView(i).setSelectedState(false);
				getTagView(i).disableRankButtons();
			}
		}
	}
	
	public TagItemView getTagView(int index) {
		return (TagItemView)super.getChildAt(index);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

	/**
	 * Children without layout params of their own get width 0 and weight 1, so the tags share the
	 * width equally: four tags on 400 px get 100 px each. The params passed in are ignored in that
	 * case.
	 */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		ViewGroup.LayoutParams linearParams  = null;
		if (child.getLayoutParams() == null) {
			linearParams  = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
			((MarginLayoutParams) linearParams).setMargins(0, 0, 0, 0);
		} else {
			linearParams = params;
		}
		super.addView(child, index, linearParams);
	}

	/**
	 * setClickListener must have been called before any tag is clicked, because the listener is
	 * called without a null check.
	 */
	@Override
	public void onClick(View view) {
		if (view instanceof TagItemView) {
			WorthTagBean tag = (WorthTagBean) view.getTag();
			clickListener.onTagClick(tag);
		}
	}
	
	/**
	 * The dividers are drawn after the children so the tag backgrounds cannot cover them.
	 */
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		canvas.drawLine(0, 0, getWidth(), 0, dividerPaint);
		canvas.drawLine(0, getHeight(), getWidth(), getHeight(), dividerPaint);
	}
	
	/**
	 * One tag cell, inflated from a layout. The selected state is shown by the text color and an
	 * underline, and the sort direction by enabling one of the two rank arrows.
	 */
	private static class TagItemView extends RelativeLayout {
		
		private TextView titleText;
		private ImageView redDot;
		private View line;
		private View rankLayout;
		private View rankUp;
		private View rankDown;
		
		public TagItemView(Context context) {
			super(context);
			initViews();
		}
		
		private void initViews() {
			inflate(getContext(), R.layout.sticky_list_tag_title, this);
			setBackgroundResource(R.drawable.common_click_selector);
			
			titleText = (TextView) findViewById(R.id.sticky_tag_list_title_text);
			redDot = (ImageView) findViewById(R.id.sticky_tag_list_title_reddot);
			line = findViewById(R.id.sticky_tag_list_line);
			rankLayout = findViewById(R.id.rankLayout);
			rankUp = findViewById(R.id.rankUp);
			rankDown = findViewById(R.id.rankDown);
		}
		
		public void showRankLayout() {
			rankLayout.setVisibility(View.VISIBLE);
		}
		
		public void disableRankButtons() {
			rankUp.setEnabled(false);
			rankDown.setEnabled(false);
		}
		
		public void setSelectedState(boolean isSelected) {
			if (isSelected) {
				titleText.setTextColor(getResources().getColor(R.color.choose_auxiliary_text_color));
				line.setVisibility(View.VISIBLE);
			} else {
				titleText.setTextColor(getResources().getColor(R.color.normal_text_color));
				line.setVisibility(View.GONE);
			}
		}
		
		/**
		 * Exactly one arrow is enabled at a time to show the current direction, as in
		 * showRankDown.
		 */
		public void showRankUp() {
			rankUp.setEnabled(true);
			rankDown.setEnabled(false);
		}
		
		public void showRankDown() {
			rankUp.setEnabled(false);
			rankDown.setEnabled(true);
		}
		
		public void setTitle(String title) {
			titleText.setText(title);
		}
		
		public void showRedDot() {
			redDot.setVisibility(View.VISIBLE);
		}
		
		public void hideRedDot() {
			redDot.setVisibility(View.GONE);
		}
		
	}
}
