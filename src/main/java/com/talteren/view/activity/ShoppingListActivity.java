package com.talteren.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.talteren.onepunch.R;
import com.talteren.onepunch.base.activity.BaseDialogFragmentActivity;
import com.talteren.view.fragment.ShoppingListFragment;

/**
 * 购物列表界面，该界面承载 一个 {@link ShoppingListFragment }
 *
 * @see ShoppingListFragment
 */
public class ShoppingListActivity extends BaseDialogFragmentActivity {
    public static final String EXTRA_FROM = "key_from";

    private int fromType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shopping_list_activity_layout);

        Intent intent = getIntent();
        // EXTRA_FROM defaults to 0 when it is absent and is passed to the fragment as its source.
        if (intent != null) {
            fromType = intent.getIntExtra(EXTRA_FROM, 0);
        }

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        ShoppingListFragment shoppingListFragment = new ShoppingListFragment();
        shoppingListFragment.setFromBackground(true);
        shoppingListFragment.pageTag = "ActivityList";
        shoppingListFragment.setSourceFrom(fromType);
        transaction.replace(R.id.fragment_container, shoppingListFragment);
        // commitAllowingStateLoss keeps the commit from throwing if state has already been saved.
        // A new fragment replaces any restored one on every onCreate, including recreation.
        transaction.commitAllowingStateLoss();
    }

}
