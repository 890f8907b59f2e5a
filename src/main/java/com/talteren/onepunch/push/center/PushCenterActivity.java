/*
 * Lists push messages in a pull-to-refresh list, filtered by a show-type mask from the launching
 * intent, with an edit mode for selecting and deleting them. onCreate binds the views to small
 * listener classes, registers a MessageHandler with the shared PushManager, and loads when the
 * intent carries a new show type. Results come back through that handler, which fills the adapter
 * and switches which of the list, spinner, no-data view and empty view is visible. The
 * package-private fields are shared with those listeners and the handler.
 */
package com.talteren.onepunch.push.center;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.talteren.onepunch.R;
import com.talteren.onepunch.base.activity.BaseDialogActivity;
import com.talteren.onepunch.push.PushManager;
import com.talteren.onepunch.push.data.MessageInfo;
import com.talteren.onepunch.push.data.filter.MessageFilter;
import com.talteren.onepunch.push.data.filter.ShowTypeFilter;
import com.talteren.view.component.CarNoDataView;
import com.talteren.view.component.CarProgressbar;
import com.talteren.view.component.CompActionBar;
import com.talteren.view.component.ItemScrollListView;

import java.util.ArrayList;

public class PushCenterActivity extends BaseDialogActivity {

    /**
     * The edit title bar and bottom layout are shown only between enterEditMode and exitEditMode.
     */
    private View editTitleBar;
    private View completeButton;
    private View bottomLayout;

    private TextView chooseTips;
    private TextView chooseAllButton;
    private TextView deleteButton;
    /**
     * Format patterns filled through String.format with the selected count in
     * updateSelectionTitles, and with 0 in resetEditTitles.
     */
    private String chooseCountTips;
    private String deleteText;

    private CompActionBar actionBar;

    /**
     * Shared push manager; onDestroy sets it to null, which is why most callers check it first.
     */
    PushManager pushManager;

    PushMessageAdapter adapter;
    ItemScrollListView listView;

    private CarProgressbar loadingProgress;
    private CarNoDataView noDataView;
    private ViewGroup emptyDataView;

    /**
     * Built from showType in createMessageFilter; while it is null, lists from the push manager
     * are shown unfiltered.
     */
    MessageFilter<MessageInfo> messageFilter;

    private CompoundButton.OnCheckedChangeListener checkedChangeListener;
    private AdapterView.OnItemClickListener itemClickListener;
    /**
     * True between enterEditMode and exitEditMode; decides whether Back leaves edit mode or the
     * screen.
     */
    private boolean editing;


    /**
     * These constants also serve as loadState values: 0 means no load pending, 1 means a load was
     * requested. handleLoadResult compares msg.arg2 with firstPageType to choose replace over
     * append.
     */
    private final int firstPageType = 0;
    private final int nextPageType = 1;
    int loadState = firstPageType;
    /**
     * Mask of the type currently shown; it starts at -1, so the first intent extra other than -1
     * triggers a load.
     */
    private int showType = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.push_message_activity_layout);

        pushManager = PushManager.getInstance(getApplicationContext());
        chooseCountTips = getString(R.string.push_center_choose_count_tips);
        deleteText = getString(R.string.push_center_delete);
        bindViews();
        // The handler is registered before loadFromIntent can request a load, so the result has a
        // receiver.
        initMessageHandler();
        loadFromIntent();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return this new intent, which loadFromIntent reads.
        setIntent(intent);
        loadFromIntent();
    }

    private void loadFromIntent() {
        if (pushManager != null) {
            Intent intent = getIntent();
            // Integer.MIN_VALUE marks a missing extra. With it, or with the type already shown,
            // nothing reloads. Example: while type 2 is shown, a new intent with 2 is ignored,
            // while one with 4 rebuilds the filter and reloads.
            int showType = Integer.MIN_VALUE;
            if (intent != null) {
                showType = intent.getIntExtra("key_message_showtype", Integer.MIN_VALUE);
            }

            if (showType != Integer.MIN_VALUE && showType != this.showType) {
                this.showType = showType;
                createMessageFilter();
                // Marks a load as pending, so pull-to-refresh is ignored until the handler's next
                // message.
                loadState = nextPageType;
                pushManager.loadMessages();
                showLoading();
                hideListView();
                hideEmptyView();
                hideNoData();
            }
        }
    }

    private void createMessageFilter() {
        // The filter masks by showType and is applied to each list that arrives from the push
        // manager.
        ShowTypeFilter filter = new ShowTypeFilter();
        filter.setMask(showType);
        messageFilter = filter;
    }

    private void bindViews() {
        actionBar = (CompActionBar) findViewById(R.id.list_titlebar);
        actionBar.setTitle(getString(R.string.push_center_main_title));
        actionBar.bindUpButton(this);
        actionBar.setRightTextVisibility(View.VISIBLE);
        actionBar.setMenuIcon(R.drawable.push_center_edit);
        actionBar.setMenuClickListener(new EditClickListener(this));

        editTitleBar = findViewById(R.id.eidt_titlebar);
        editTitleBar.setOnTouchListener(new ConsumeTouchListener(this));

        completeButton = findViewById(R.id.completeButton);
        completeButton.setOnClickListener(new CompleteClickListener(this));

        chooseTips = (TextView) findViewById(R.id.chooseTips);
        chooseAllButton = (TextView) findViewById(R.id.chooseAllOrNot);
        chooseAllButton.setOnClickListener(new SelectAllClickListener(this));
        bottomLayout = findViewById(R.id.bottomLayout);
        deleteButton = (TextView) findViewById(R.id.deleteButton);
        deleteButton.setOnClickListener(new DeleteClickListener(this));

        listView = (ItemScrollListView) findViewById(R.id.main_listview);
        listView.setShowIndicator(false);
        adapter = new PushMessageAdapter(getApplicationContext());
        initCheckedChangeListener();
        initItemClickListener();
        // The adapter receives the checkbox listener; CheckedChangeListener and ItemClickListener
        // act only when the view's tag is a MessageInfo.
        adapter.setCheckedChangeListener(checkedChangeListener);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
        listView.setOnRefreshListener(new RefreshListener(this));
        // PauseOnScrollListener pauses ImageLoader work while the list is scrolled or flung.
        listView.setOnScrollListener(new com.nostra13.universalimageloader.core.listener.PauseOnScrollListener(ImageLoader.getInstance(), true, true));
        loadingProgress = (CarProgressbar) findViewById(R.id.main_loading_progressbar);
        noDataView = (CarNoDataView) findViewById(R.id.no_data_view);
        noDataView.setActionListener(new NoDataClickListener(this));
        emptyDataView = (ViewGroup) findViewById(R.id.all_empty_data_view);
        TextView emptyTipsView = (TextView) emptyDataView.findViewById(R.id.empty_logo_and_tips);
        emptyTipsView.setText(R.string.push_center_empty_data_tips);
        View retryView = emptyDataView.findViewById(R.id.empty_refresh);
        retryView.setOnClickListener(new RetryClickListener(this));
    }

    private void initItemClickListener() {
        itemClickListener = new ItemClickListener(this);
    }

    private void initCheckedChangeListener() {
        checkedChangeListener = new CheckedChangeListener(this);
    }

    private Handler messageHandler;

    private void initMessageHandler() {
        messageHandler = new MessageHandler(this);
        // Registering lets the push manager post result codes to MessageHandler; onDestroy
        // unregisters it.
        pushManager.registerHandler(messageHandler);
    }

    /**
     * Retry from the empty view: with rows present it shows the list and calls the list's
     * setRefreshing(false); otherwise it hides the other views, marks a load pending, requests a
     * full reload and shows the spinner.
     */
    final void onRetryClick() {
        if (hasItems()) {
            showListView();
            if (listView != null) {
                listView.setRefreshing(false);
            }
        } else {
            hideNoData();
            hideListView();
            hideEmptyView();
            if (pushManager != null) {
                loadState = nextPageType;
                pushManager.loadMessages();
            }
            showLoading();
        }
    }

    /**
     * Merges one loaded page. msg.obj must be an ArrayList, which is filtered first; then arg2
     * equal to 0 replaces the adapter's list and any other value appends. Example: with 10 rows
     * shown, a filtered page of 5 leaves 15 rows with arg2 1, and 5 rows with arg2 0.
     */
    void handleLoadResult(Message msg) {
        if (msg.obj == null || !(msg.obj instanceof ArrayList<?>) || adapter == null || listView == null) {
            return;
        }
        //先更新内存数据
        int state = msg.arg2;
        ArrayList<MessageInfo> allInfoList = (ArrayList<MessageInfo>) msg.obj;
        if (messageFilter != null) {
            allInfoList = messageFilter.filter(allInfoList);
        }
        if (state == firstPageType) {
            adapter.setMessages(allInfoList);
        } else {
            ArrayList<MessageInfo> messages = adapter.getMessages();
            if (messages != null) {
                // Appends to the list that getMessages returns; only a null result falls back to
                // setMessages.
                messages.addAll(allInfoList);
            } else {
                adapter.setMessages(allInfoList);
            }
        }
        adapter.notifyDataSetChanged();
    }


    /**
     * These show and hide helpers skip null views and call setVisibility only on a change; hiding
     * uses GONE, so the view takes no layout space.
     */
    final void showListView() {
        if (listView != null && listView.getVisibility() != View.VISIBLE) {
            listView.setVisibility(View.VISIBLE);
        }
    }

    final void hideListView() {
        if (listView != null && listView.getVisibility() != View.GONE) {
            listView.setVisibility(View.GONE);
        }
    }

    final void showLoading() {
        if (loadingProgress != null && loadingProgress.getVisibility() != View.VISIBLE) {
            loadingProgress.setVisibility(View.VISIBLE);
        }
    }

    final void hideLoading() {
        if (loadingProgress != null && loadingProgress.getVisibility() != View.GONE) {
            loadingProgress.setVisibility(View.GONE);
        }
    }

    final void showNoData() {
        if (noDataView != null && noDataView.getVisibility() != View.VISIBLE) {
            noDataView.setVisibility(View.VISIBLE);
        }
    }

    final void hideNoData() {
        if (noDataView != null && noDataView.getVisibility() != View.GONE) {
            noDataView.setVisibility(View.GONE);
        }
    }

    final void showEmptyView() {
        if (emptyDataView != null && emptyDataView.getVisibility() != View.VISIBLE) {
            emptyDataView.setVisibility(View.VISIBLE);
        }
    }

    final void hideEmptyView() {
        if (emptyDataView != null && emptyDataView.getVisibility() != View.GONE) {
            emptyDataView.setVisibility(View.GONE);
        }
    }


    /**
     * False when the adapter is missing as well as when it has no messages.
     */
    public boolean hasItems() {
        return adapter != null && adapter.hasMessages();
    }

    /**
     * Builds a new confirm dialog on each call; confirming hands this list to the push manager,
     * and its handler reply drives the rest of the delete.
     */
    void showDeleteDialog(final ArrayList<MessageInfo> messages) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.push_center_delete_dialog_title);
        builder.setMessage(R.string.push_center_delete_dialog_message);
        builder.setPositiveButton(R.string.confirm, new DeleteConfirmListener(this, messages));
        builder.setNegativeButton(R.string.cancel, new DismissListener(this));
        builder.create().show();
    }


    final void enterEditMode() {
        editing = true;
        if (editTitleBar != null) {
            editTitleBar.setVisibility(View.VISIBLE);
        }
        if (bottomLayout != null) {
            bottomLayout.setVisibility(View.VISIBLE);
        }
        // The adapter is used without a check; EditClickListener calls this only after confirming
        // the adapter is non-null and non-empty.
        adapter.setEditMode(true);
        adapter.notifyDataSetChanged();
        resetEditTitles();
    }

    final void exitEditMode() {
        editing = false;
        if (editTitleBar != null) {
            editTitleBar.setVisibility(View.GONE);
        }
        if (bottomLayout != null) {
            bottomLayout.setVisibility(View.GONE);
        }
        adapter.setEditMode(false);
        // selectAll(false) runs before the redraw, and resetEditTitles then puts the labels back
        // to their zero state.
        adapter.selectAll(false);
        adapter.notifyDataSetChanged();
        resetEditTitles();
    }

    /**
     * Sets the nothing-selected labels; the deleteText pattern is filled with 0 rather than read
     * from the adapter.
     */
    final void resetEditTitles() {
        if (chooseTips != null) {
            chooseTips.setText(R.string.mine_collect_choose_nothing);
        }
        if (deleteButton != null) {
            deleteButton.setText(String.format(deleteText, 0));
        }
        if (chooseAllButton != null) {
            chooseAllButton.setText(R.string.mine_collect_choose_all);
        }
    }

    /**
     * Recomputes the labels from the adapter. Example: with 3 of 5 selected, chooseCountTips and
     * deleteText get 3 and the button offers choose all; with 5 of 5 it offers cancel choose all;
     * with 0 the tips show choose nothing.
     */
    final void updateSelectionTitles() {
        PushMessageAdapter adapter = this.adapter;
        ArrayList<MessageInfo> selectedList = null;
        boolean isAllSelected = false;
        if (adapter != null) {
            selectedList = adapter.getSelectedMessages();
            isAllSelected = adapter.isAllSelected();
        }

        int count = selectedList == null ? 0 : selectedList.size();
        if (chooseTips != null) {
            if (count == 0) {
                chooseTips.setText(R.string.mine_collect_choose_nothing);
            } else {
                chooseTips.setText(String.format(chooseCountTips, count));
            }
        }

        if (deleteButton != null) {
            deleteButton.setText(String.format(deleteText, count));
        }

        if (chooseAllButton != null) {
            if (isAllSelected) {
                chooseAllButton.setText(R.string.mine_collect_cancel_choose_all);
            } else {
                chooseAllButton.setText(R.string.mine_collect_choose_all);
            }
        }
    }


    @Override
    public void onBackPressed() {
        // In edit mode Back only leaves edit mode, and the activity stays open.
        if (editing) {
            exitEditMode();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters the handler so the push manager stops posting to it, then drops both
        // references.
        super.onDestroy();
        if (pushManager != null) {
            pushManager.unregisterHandler(messageHandler);
            pushManager = null;
        }
        messageHandler = null;
    }
}
