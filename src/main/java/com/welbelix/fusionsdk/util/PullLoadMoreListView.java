/*
 * A ListView that keeps a footer row and asks a listener for more rows when scrolling stops at the
 * bottom. onScroll records the last visible position and the item count, and onScrollStateChanged
 * compares them once scrolling goes idle. The isLoading flag blocks repeat requests until the
 * caller calls loadComplete. noMoreLoad switches the footer to a permanent end marker and stops
 * further listener calls.
 */
package com.welbelix.fusionsdk.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.welbelix.fusionsdk.resource.core.ResourceProvider;
import com.welbelix.fusionsdk.resource.utils.ResourceUtils;

public class PullLoadMoreListView extends ListView implements AbsListView.OnScrollListener {
	public interface IListViewLoadMoreListener {
		public void onLoadMore();
	}

	// 定义加载更多组件为listview的底部项
	private View footView;
	// 定义加载更二状态
	boolean isLoading;

	public boolean noMore = false;

	private ProgressBar progressBar;
	private ImageView imageView;
	// 最后一项可见项
	int lastVisibleItem;

	int totalItemCount;

	private IListViewLoadMoreListener iLoadListener;

	public PullLoadMoreListView(Context context) {
		super(context);
		initView(context);
	}

	public PullLoadMoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public PullLoadMoreListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	/**
	 * 初始控件
	 * 
	 * @param context
	 */
	private void initView(Context context) {
		// The footer layout, its tagged progress bar and its end image come from ResourceProvider.
		// The footer is added hidden, so the list starts with no visible footer.
		footView = ResourceProvider.getInstance(context).getLayout(
				"mk_game_sdk_list_foot_layout");
		this.progressBar = (ProgressBar) footView
				.findViewWithTag("list_item_bottom_pb");
		imageView = (ImageView) footView.findViewWithTag("list_item_bottom_im");
		ResourceUtils.setImageViewSrc(imageView, ResourceProvider
				.getInstance(context).getPngDrawable("mk_list_flag_listend"));
		this.setOnScrollListener(this);
		this.addFooterView(footView);
		footView.setVisibility(View.GONE);

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Holds one past the last visible position, so it equals totalItemCount when the final row
		// is on screen. For example, a first visible item of 5 with 10 items visible gives 15,
		// which matches a total of 15.
		lastVisibleItem = firstVisibleItem + visibleItemCount;
		this.totalItemCount = totalItemCount;
	}

	/**
	 * 列表状态更新处理
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (totalItemCount == lastVisibleItem
				&& scrollState == SCROLL_STATE_IDLE) {
			// The flag is set and the footer shown even when noMore is true or no listener is set.
			// After that, nothing more is requested until loadComplete clears the flag.
			if (!isLoading) {
				isLoading = true;
				footView.setVisibility(View.VISIBLE);
				// 调接口
				if (iLoadListener != null && !noMore) {
					iLoadListener.onLoadMore();
				}
			}

		}
	}

	/**
	 * 更新数据处理
	 */
	public void loadComplete() {
		// Must be called after each load finishes, or no further load is requested. Once noMore is
		// set, the footer stays visible to show the end marker.
		isLoading = false;

		if (!noMore) {
			footView.setVisibility(View.GONE);
		}

	}

	public void noMoreLoad() {
		this.noMore = true;
		footView.setVisibility(View.VISIBLE);
		// Hides the spinner and shows the end image. Because noMore is now true,
		// onScrollStateChanged no longer calls the listener.
		progressBar.setVisibility(View.GONE);
		imageView.setVisibility(View.VISIBLE);
	}

	public void setLoadMoewListener(IListViewLoadMoreListener listener) {
		this.iLoadListener = listener;
	}

}
