/*
 * Shopping cart screen listing cart products, with a normal mode that shows totals and a submit
 * button, and an edit mode for selecting, deleting and clearing offline items. Each onCreateView
 * registers a handler with ShoppingCartManager and TreasureController, and onResume asks the cart
 * manager to sync. refreshList updates list visibility, then the action menu and summary bar, from
 * the products list, which is treated as an empty cart when null or empty. Submitting requires
 * login, then applies each row holder's count and opens a checkout web page posting every
 * product's id and count as JSON.
 */
package com.talteren.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.base.util.log.Logger;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.talteren.onepunch.R;
import com.talteren.onepunch.account.AccountController;
import com.talteren.onepunch.base.net.BaseApi;
import com.talteren.onepunch.bean.GambleBean;
import com.talteren.onepunch.cart.CartItemViewHolder;
import com.talteren.onepunch.cart.ShoppingCartManager;
import com.talteren.onepunch.controller.TreasureController;
import com.talteren.onepunch.navigation.LaunchHelper;
import com.talteren.util.IntentUtils;
import com.talteren.view.component.CarNoDataView;
import com.talteren.view.component.CarProgressbar;
import com.talteren.view.component.CompActionBar;
import com.talteren.view.component.ItemScrollListView;
import com.talteren.view.dialog.CommonDialog;
import com.talteren.view.webview.ContentWebViewActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShoppingListFragment extends BaseFragment implements View.OnClickListener, CartItemViewHolder.CartItemActionListener, Refreshable {

    public static final String TAG = "ShoppingListFragment";
    private static final boolean DEBUG = true;
    public static final int MODE_NORMAL = 1;
    public static final int MODE_EDIT = 2;
    public static final int ACTION_NORMAL = 1;
    public static final int ACTION_EDIT = 2;
    /**
     * Sent as the "from" value in the checkout POST data.
     */
    private int sourceFrom;
    ViewGroup rootView;
    ItemScrollListView listView;

    CarProgressbar loadingProgress;
    CarNoDataView noDataView;

    ShoppingCartManager cartManager;

    ArrayList<GambleBean> products;

    /**
     * When true, the first inflate gives the action bar an up button and a title, so it must be
     * set before onCreateView.
     */
    private boolean fromBackground;

    public String pageTag;

    /**
     * Holds MODE_NORMAL or MODE_EDIT; updateMenu, updateSummary, the row holders and item clicks
     * all branch on it.
     */
    private int mode;

    private ProductAdapter adapter;
    /**
     * A single handler object registered with both the cart manager and TreasureController, and
     * unregistered from both in onDestroy.
     */
    private Handler cartListener;

    private CompActionBar actionBar;

    //submit layout start
    ViewGroup submitLayout;
    private TextView totalMoneyView;
    private TextView totalCountView;
    private Button submitButton;
    //submit layout end

    //edit layout start
    ViewGroup editLayout;
    private CheckBox selectAllCheckBox;
    private TextView selectCountText;
    private Button deleteButton;
    private Button clearExpiredButton;
    //edit layout end

    @Override
    public boolean needsLogin() {
        return false;
    }

    public ShoppingListFragment() {
        Logger.setEnabled(DEBUG, TAG);
        mode = MODE_NORMAL;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated once and reused on later calls after being detached from its previous parent.
        if (rootView == null) {
            rootView = (ViewGroup) inflater.inflate(R.layout.shopping_list_layout, container, false);
            actionBar = (CompActionBar) rootView.findViewById(R.id.actionBar);
            if (fromBackground) {
                actionBar.bindUpButton(getActivity());
                actionBar.setTitleMode(1, getString(R.string.main_tab_shopping_list));
            }
            // Called before any products exist, so the right action text starts hidden.
            updateMenu();
            actionBar.setRightTextClickListener(new ShoppingListClickListener(ShoppingListFragment.this));
            listView = (ItemScrollListView) rootView.findViewById(R.id.listView);
            adapter = new ProductAdapter();
            listView.setAdapter(adapter);
            listView.getRefreshableView().setDivider(getResources().getDrawable(R.color.divider_line_color));
            listView.getRefreshableView().setDividerHeight(1);
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            listView.setScrollingWhileRefreshingEnabled(false);
            listView.setOnRefreshListener(new ShoppingListRefreshListener(ShoppingListFragment.this));
            loadingProgress = (CarProgressbar) rootView.findViewById(R.id.progressbarView);
            noDataView = (CarNoDataView) rootView.findViewById(R.id.noDataview);
            noDataView.setActionTextRes(R.string.shopping_list_go_to_main);
            noDataView.setMessageRes(R.string.shopping_list_empty);
            noDataView.setActionListener(new ShoppingListOpenListener(ShoppingListFragment.this));
            submitLayout = (ViewGroup) rootView.findViewById(R.id.listStatusLayout);
            totalMoneyView = (TextView) rootView.findViewById(R.id.sumbitTotalMoneyTextView);
            totalCountView = (TextView) rootView.findViewById(R.id.sumbitTotalProductCountTextView);
            submitButton = (Button) rootView.findViewById(R.id.submitButton);
            editLayout = (ViewGroup) rootView.findViewById(R.id.editStatusLayout);
            selectAllCheckBox = (CheckBox) rootView.findViewById(R.id.editSelectAllCheckBox);
            selectCountText = (TextView) rootView.findViewById(R.id.editSelectProductCountTextView);
            deleteButton = (Button) rootView.findViewById(R.id.editDeleteButton);
            clearExpiredButton = (Button) rootView.findViewById(R.id.editClearExpiredProductButton);
            submitButton.setOnClickListener(this);
            selectAllCheckBox.setOnClickListener(this);
            clearExpiredButton.setOnClickListener(this);
            deleteButton.setOnClickListener(this);
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        // Runs on every onCreateView, so each view creation builds and registers a fresh handler.
        registerListeners();
        setTouchListener();
        return rootView;
    }

    private void setTouchListener() {
        if (rootView != null) {
            rootView.setOnTouchListener(new ShoppingListTouchListener(ShoppingListFragment.this));
        }
    }

    /**
     * Only starts the sync; nothing in this method handles its result.
     */
    final void refreshCart() {
        ShoppingCartManager.getInstance(getActivity()).syncCart();
    }

    @Override
    public void onPause() {
        Logger.info(TAG, "onPause");
        // Leaving the screen in edit mode reverts the mode and menu. Item checks are not cleared,
        // unlike in toggleEditMode.
        if (mode == MODE_EDIT) {
            mode = MODE_NORMAL;
            updateMenu();
            adapter.notifyDataSetChanged();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        Logger.info(TAG, "onResume");
        refreshCart();
        super.onResume();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Taken here, not in the constructor: the first getInstance call needs a context.
        cartManager = ShoppingCartManager.getInstance(context);
        Logger.info(TAG, "onAttach");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Logger.info(TAG, "onDetachf");
    }

    /**
     * Unregisters the handler from both sources and drops the root's touch listener before the
     * base teardown.
     */
    @Override
    public void onDestroy() {
        ShoppingCartManager.getInstance(getActivity()).unregisterHandler(cartListener);
        TreasureController.getInstance().unregisterHandler(cartListener);
        if (rootView != null) {
            rootView.setOnTouchListener(null);
        }
        super.onDestroy();
    }

    private void registerListeners() {
        cartListener = new ShoppingListHandler(this);
        ShoppingCartManager.getInstance(getActivity()).registerHandler(1005, cartListener);
        TreasureController.getInstance().registerHandler(1006, cartListener);
    }

    final void prepareList() {
    }

    final void prepareEdit() {
    }

    /**
     * Always hides the progress bar. An empty cart shows the empty view instead of the list. Menu
     * and summary are updated in every case.
     */
    final void refreshList() {
        loadingProgress.setVisibility(View.GONE);
        if (products == null || products.size() == 0) {
            listView.setVisibility(View.GONE);
            noDataView.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            noDataView.setVisibility(View.GONE);
            // The adapter keeps this same list reference, so later changes to products show after
            // notifyDataSetChanged.
            adapter.setItems(products);
            adapter.notifyDataSetChanged();
        }
        updateMenu();
        updateSummary();
    }

    /**
     * Does nothing while products is null. Leaving edit mode unchecks every product, so the next
     * edit session starts with nothing selected.
     */
    final void toggleEditMode() {
        if (products != null) {
            if (mode == MODE_NORMAL) {
                mode = MODE_EDIT;
            } else if (mode == MODE_EDIT) {
                mode = MODE_NORMAL;
                if (products != null) {
                    for (GambleBean bean: products) {
                        bean.setChecked(false);
                    }
                }
            }
            adapter.notifyDataSetChanged();
            updateMenu();
            updateSummary();
        }
    }

    private void showActionMenu() {
        actionBar.setRightTextVisibility(View.VISIBLE);
    }

    final void hideActionMenu() {
        actionBar.setRightTextVisibility(View.INVISIBLE);
    }

    /**
     * The right action is visible only with products in the cart; its text is Edit in normal mode
     * and Finish in edit mode.
     */
    private void updateMenu() {
        if (products == null || products.size() == 0) {
            hideActionMenu();
        } else {
            showActionMenu();
        }
        if (mode == MODE_NORMAL) {
            actionBar.setRightTextRes(R.string.shopping_list_menu_edit);
        } else if (mode == MODE_EDIT) {
            actionBar.setRightTextRes(R.string.shopping_list_menu_finish);
        }
    }

    private void updateSummary() {
        if (products == null || products.size() == 0) {
            submitLayout.setVisibility(View.GONE);
            editLayout.setVisibility(View.GONE);
        } else {
            // The normal-mode totals count and sum only products that are not offline, using each
            // one's capped amount.
            if (mode == MODE_NORMAL) {
                submitLayout.setVisibility(View.VISIBLE);
                editLayout.setVisibility(View.GONE);
                float price = 0;
                int count = 0;
                for (GambleBean product: products) {
                    if (!product.isOffline()) {
                        count++;
                        price += product.getCappedAmount();
                    }
                }
                Float val = new Float(price);
                int intVal = val.intValue();
                String moneyStr;
                // The int is widened to float for the comparison, so whole totals drop the
                // fraction: 12.0 shows as "12", and 12.5 stays "12.5". Totals beyond the int range
                // clamp in intValue, fail the comparison and print in Float form, for example
                // "1.0E10".
                if (Float.compare(intVal, val) == 0) {
                    moneyStr = String.valueOf(intVal);
                } else {
                    moneyStr = String.valueOf(val);
                }
                totalCountView.setText(getActivity().getString(R.string.shopping_list_submit_total_product_count, count));
                totalMoneyView.setText(getActivity().getString(R.string.shopping_list_submit_total_money, moneyStr));
            } else if (mode == MODE_EDIT) {
                submitLayout.setVisibility(View.GONE);
                editLayout.setVisibility(View.VISIBLE);
                int total = 0;
                int selected = 0;
                boolean hasExpired = false;
                // The edit-mode counts include offline products. Select-all is checked only when
                // every product is selected, and delete stays disabled with zero selected.
                for (GambleBean product : products) {
                    if (product.isOffline()) {
                        hasExpired = true;
                    }
                    total++;
                    if (product.checked) {
                        selected++;
                    }
                }
                selectAllCheckBox.setChecked(total == selected);
                selectCountText.setText(getActivity().getString(R.string.shopping_list_edit_select_product_count, selected));
                if (hasExpired) {
                    clearExpiredButton.setVisibility(View.VISIBLE);
                } else {
                    clearExpiredButton.setVisibility(View.GONE);
                }
                deleteButton.setEnabled(selected != 0);
            }
        }
    }

    public void setSourceFrom(int sourceFrom) {
        this.sourceFrom = sourceFrom;
    }

    /**
     * Saves the cart and recomputes the summary bar only; the list is not rebound.
     */
    @Override
    public void refresh() {
        cartManager.saveCart();
        updateSummary();
    }

    public void setFromBackground(boolean fromBackground) {
        this.fromBackground = fromBackground;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submitButton:
                submitOrder();
                break;
            case R.id.editSelectAllCheckBox:
                // The checkbox has already toggled when the click arrives, so isChecked gives the
                // state the user just chose.
                if (selectAllCheckBox.isChecked()) {
                    cartManager.selectAll();
                } else {
                    cartManager.deselectAll();
                }
                adapter.notifyDataSetChanged();
                updateSummary();
                break;
            case R.id.editDeleteButton:
                showDeleteDialog();
                break;
            case R.id.editClearExpiredProductButton:
                // No local redraw happens here after the removal.
                cartManager.removeExpired();
                break;
            default:
                break;
        }
    }

    private void showDeleteDialog() {
        CommonDialog dialog = new CommonDialog(getContext());
        dialog.setTitleText(R.string.shopping_list_delete_dialog_title)
                .setMessage(R.string.shopping_list_delete_dialog_message)
                .setConfirmText(R.string.confirm)
                .setCancelText(R.string.cancel)
                .setConfirmListener(null);
        dialog.show();
        // The confirm listener is attached after show, replacing the null set in the builder
        // chain, and it is given the dialog.
        dialog.setConfirmListener(new ShoppingListDialogClickListener(ShoppingListFragment.this, dialog));
    }

    private void submitOrder() {
        AccountController controller = AccountController.getInstance();
        // If not logged in, the login flow runs with ShoppingListAccountListener; checkout does
        // not open from here in that case.
        if (controller.isLoggedIn()) {
            goToCheckout();
        } else {
            controller.loginWithListener(new ShoppingListAccountListener(ShoppingListFragment.this), getContext());
        }

    }

    private void goToCheckout() {
        // Runs first so that every created row holder applies its count before openCheckoutPage
        // serializes each product's willingCount.
        adapter.applyCounts();
        openCheckoutPage();
    }

    /**
     * 打开结算页
     * 需要post的json参数：
     *  productarray ： [
     *      {
     *          productid: 商品id,
     *          count: 数量,
     *      },
     *  ]
     *  from ： 来源
     */
    private void openCheckoutPage() {
        Intent intent = new Intent(getContext(), ContentWebViewActivity.class);
        intent.putExtra("key_url", BaseApi.getFullUrl("treasure_service/common?funid=61"));
        intent.putExtra("key_title", "结算");
        intent.putExtra("key_use_post", true);
        intent.putExtra("key_with_head", true);
        intent.putExtra("key_takeover_backpress", true);
        intent.putExtra("key_callback_when_resume_and_pause", true);
        // Every product goes into the array, offline or unchecked ones included. Any exception
        // while building, a null products list included, is printed, and no page opens.
        try {
            JSONArray jsonArray = new JSONArray();
            for (GambleBean product: products) {
                JSONObject obj = new JSONObject();
                obj.put("productid", product.productId);
                obj.put("count", product.willingCount);
                jsonArray.put(obj);
            }
            JSONObject postData = new JSONObject();
            postData.put("productarray", jsonArray);
            postData.put("from", sourceFrom);
            intent.putExtra("key_post_data", postData.toString());
            IntentUtils.startActivitySafely(getContext(), intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(GambleBean p) {
        // In normal mode a tap opens the product's action URI; in edit mode it toggles the
        // product's check and refreshes the counts.
        if (mode == MODE_NORMAL) {
            LaunchHelper.dispatchUri(getContext(), p.action);
        } else if (mode == MODE_EDIT) {
            p.setChecked(!p.checked);
            adapter.notifyDataSetChanged();
            updateSummary();
        }
    }

    @Override
    public void onItemLongPress() {
        // A long press only enters edit mode; it never leaves it.
        if (mode == MODE_NORMAL) {
            toggleEditMode();
        }
    }

    /**
     * Adapter over the cart products. itemViews keeps every holder it has created, so applyCounts
     * can reach them all.
     */
    class ProductAdapter extends BaseAdapter {
        private ArrayList<GambleBean> items;
        private ArrayList<CartItemViewHolder> itemViews;

        @Override
        public Object getItem(int position) {
            return getProduct(position);
        }

        public void setItems(ArrayList<GambleBean> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        public GambleBean getProduct(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CartItemViewHolder holder;
            // A new holder is made when there is no reusable view or its tag is not a
            // CartItemViewHolder. Every new holder is kept in itemViews and never removed.
            if (convertView == null || convertView.getTag() == null || !(convertView.getTag() instanceof CartItemViewHolder)) {
                holder = new CartItemViewHolder(ShoppingListFragment.this.getActivity(), parent);
                convertView = holder.getView();
                if (itemViews == null) {
                    itemViews = new ArrayList<>();
                }
                itemViews.add(holder);
            } else {
                holder = (CartItemViewHolder) convertView.getTag();
            }
            // Recycled holders are rebound in full: callbacks, current mode and a cleared
            // input-changed flag are all set before bind.
            holder.setChangeCallback(ShoppingListFragment.this);
            holder.setActionListener(ShoppingListFragment.this);
            holder.setViewMode(mode);
            holder.setInputChanged(false);
            holder.bind(getProduct(position));
            return convertView;
        }

        /**
         * Does nothing before the first getView, since itemViews is created lazily there.
         */
        public void applyCounts() {
            if (itemViews != null) {
                for (CartItemViewHolder holder: itemViews) {
                    holder.applyCount();
                }
            }
        }
    }
}
