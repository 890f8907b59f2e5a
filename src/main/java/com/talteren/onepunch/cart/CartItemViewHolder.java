/*
 * Builds and drives one shopping-cart row: it inflates the row layout, wires small listener
 * classes that read and write its package-private fields, and renders a bound GambleBean through
 * updateView. Typed counts flow from the text field through CountFocusListener into applyCount,
 * which snaps the value to the item's purchase step and caps it at the remaining count. The plus
 * and minus buttons change the bean directly. Each path then redraws the row and calls the
 * Refreshable callback, and viewMode chooses whether the checkbox or the buy-all button is shown.
 */
package com.talteren.onepunch.cart;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talteren.onepunch.R;
import com.talteren.onepunch.bean.GambleBean;
import com.talteren.onepunch.controller.TreasureController;
import com.talteren.util.ImageUrlUtil;
import com.talteren.view.fragment.Refreshable;

public class CartItemViewHolder {

    private View itemView;

    private ImageView imageView;
    private ImageView flagView;
    private TextView titleView;
    private TextView totalCountView;    //商品总需数
    private TextView remainCountView;   //商品剩余需求数
    private TextView infoView;      //信息标记
    private TextView expiredInfoView;   //过期信息
    private TextView expiredIconView;   //过期标签
    /**
     * Optional; when set, refresh() runs after count changes made by commitCount (only when it
     * writes back), applyCount, and the plus and minus listeners.
     */
    Refreshable changeCallback;

    EditText countEdit;
    private ImageButton minusButton;
    private ImageButton plusButton;
    private Button buyAllButton;

    private CheckBox selectCheckBox;

    private ViewGroup parent;
    Context context;

    public interface CartItemActionListener{
        public void onItemClick(GambleBean g);
        public void onItemLongPress();
    }
    CartItemActionListener actionListener;

    /**
     * Set true whenever updateView rewrites the count field, and settable from outside through
     * setInputChanged.
     */
    boolean inputChanged = false;
    GambleBean item;
    private DisplayImageOptions iconOptions;
    private DisplayImageOptions plainOptions;
    private ImageLoader imageLoader;

    /**
     * Read by updateView to set checkbox and buy-all visibility, and by ItemLongClickListener,
     * which acts only in mode 1.
     */
    int viewMode;

    private Handler refreshHandler;

    public CartItemViewHolder(Context c, ViewGroup parent){
        this.context = c;
        this.parent = parent;
        // Row icons show the default drawable while loading, on failure and for an empty uri, and
        // are cached in memory and on disk.
        this.iconOptions = new DisplayImageOptions.Builder()
                .showImageOnFail(R.drawable.gable_item_default_icon)
                .showImageForEmptyUri(R.drawable.gable_item_default_icon)
                .showImageOnLoading(R.drawable.gable_item_default_icon)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        this.plainOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        this.imageLoader = ImageLoader.getInstance();
        bindViews();
        this.registerRefresh();
    }

    private void bindViews(){
        // Inflated with attachToRoot false: parent supplies layout params only, and the caller
        // adds the view returned by getView.
        itemView = LayoutInflater.from(context).inflate(R.layout.shopping_list_item_layout,parent,false);
        imageView = (ImageView)itemView.findViewById(R.id.imageView);
        flagView = (ImageView)itemView.findViewById(R.id.flagImageView);
        titleView = (TextView)itemView.findViewById(R.id.titleTextView);
        totalCountView = (TextView)itemView.findViewById(R.id.totalCountTextView);
        remainCountView = (TextView)itemView.findViewById(R.id.remainCountTextView);
        minusButton = (ImageButton)itemView.findViewById(R.id.minusButton);
        countEdit = (EditText)itemView.findViewById(R.id.willingCountEditText);
        plusButton = (ImageButton)itemView.findViewById(R.id.plusButton);
        buyAllButton = (Button)itemView.findViewById(R.id.buyAllButton);
        infoView = (TextView)itemView.findViewById(R.id.infoTextView);
        expiredInfoView = (TextView)itemView.findViewById(R.id.expiredInfoTextView);
        expiredIconView = (TextView)itemView.findViewById(R.id.expiredIconTextView);
        selectCheckBox = (CheckBox)itemView.findViewById(R.id.selectCheckBox);
        // The checkbox does not take taps itself; its state is set from item.checked in
        // updateView, and row taps go to the item view's listeners.
        selectCheckBox.setClickable(false);

        itemView.setOnClickListener(new ItemClickListener(this));
        itemView.setOnLongClickListener(new ItemLongClickListener(this));

        minusButton.setOnClickListener(new MinusClickListener(this));
        plusButton.setOnClickListener(new PlusClickListener(this));
        countEdit.setOnFocusChangeListener(new CountFocusListener(this));
        countEdit.setOnTouchListener(new TouchDownListener(this));
        countEdit.addTextChangedListener(new CountTextWatcher(this));
        buyAllButton.setOnClickListener(new BuyAllClickListener(this));
        // Lets code that holds only the row view get this holder back through getTag().
        itemView.setTag(this);
    }

    /**
     * When true at focus gain, CountFocusListener saves the current text into savedCount, clears
     * the field for fresh typing and resets this flag.
     */
    boolean editPending;
    /**
     * Fallback for applyCount when the field is empty, non-numeric, or zero or a negative multiple
     * of the purchase step.
     */
    int savedCount;

    /**
     * True for 500 ms after a focus gain that cleared the field; while set, losing focus does not
     * apply the count. ClearFocusFlagTask resets it.
     */
    boolean suppressFocusOut;


    public void setInputChanged(boolean f){
        this.inputChanged = f;
    }

    private void registerRefresh(){
        refreshHandler = new MessageHandler(this);
        TreasureController.getInstance().registerHandler(1006, refreshHandler);
    }

    // only writes the count back when it had to be capped to the remaining count
    final void commitCount(){

        final String newcount = countEdit.getText().toString().trim();
        // Starts true so that non-numeric text also reaches the write-back below, with
        // purchaseInit as the value.
        boolean clamped = true;
        final int initCount = item.purchaseInit;

        if (!TextUtils.isEmpty(newcount)){
            int newValue;
            try{
                newValue = Integer.parseInt(newcount);
                // Example: lastCount 8, typed 12 → capped to 8, written to the bean and the field,
                // refresh called; typed 5 leaves bean and field untouched.
                if (newValue>item.lastCount){
                    newValue = item.lastCount;
                } else {
                    clamped = false;
                }

            } catch (NumberFormatException e ){
                newValue = initCount;
            }

            if (clamped){
                item.willingCount = newValue;
                countEdit.setText(String.valueOf(item.willingCount));
                if (this.changeCallback!=null){
                    this.changeCallback.refresh();
                }
            }

        }

    }

    /**
     * Turns the typed text into a new willingCount: rounds it up to the next multiple of
     * purchaseSpan, then caps it at lastCount. Empty or non-numeric text, or a value that is a
     * non-positive multiple of the step, falls back to savedCount. Example: span 10, lastCount 25,
     * typed 13 → 13 % 10 = 3 → 13 + 7 = 20; typed 23 → 30 → capped to 25. The bean is written
     * first, so updateView(true) redraws the field from it.
     */
    public void applyCount(){
        final String newcount = this.countEdit.getText().toString().trim();
        int newValue = this.savedCount;
        if (!TextUtils.isEmpty(newcount)){
            try{
                newValue = Integer.parseInt(newcount);
                int more = newValue%item.purchaseSpan;
                if (more!=0){
                    newValue += item.purchaseSpan -more;
                } else if (newValue<=0){
                    newValue = this.savedCount;
                }
                if (newValue>item.lastCount){
                    newValue = item.lastCount;
                }
            } catch (NumberFormatException e ){
                newValue = this.savedCount;
            }
        }
        item.willingCount = newValue;
        this.updateView(true);

        if (this.changeCallback!=null){
            this.changeCallback.refresh();
        }
    }


    public View getView(){
        return this.itemView;
    }

    public void setChangeCallback(Refreshable refresh){
        this.changeCallback = refresh;
    }

    public void setActionListener(CartItemActionListener l){
        this.actionListener = l;
    }

    /**
     * Binds a bean and redraws, overwriting whatever is in the count field.
     */
    public void bind(GambleBean g){
        this.item = g;
        this.updateView(true);
    }

    /**
     * Redraws every widget from item and does nothing before bind; changeInput false leaves the
     * count field's text as it is.
     */
    final void updateView(boolean changeInput){
        if (this.item==null){
            return;
        }

        if (viewMode==1){
            this.selectCheckBox.setVisibility(View.GONE);
            this.buyAllButton.setVisibility(View.VISIBLE);
        }else if (viewMode==2){
            this.selectCheckBox.setVisibility(View.VISIBLE);
            this.buyAllButton.setVisibility(View.GONE);
        }


        // Offline items hide the quantity controls and the buy-all button and show the expired
        // label and note; because this runs after the viewMode block, buy-all stays hidden for
        // them in any mode.
        boolean expired = item.isOffline();
        minusButton.setVisibility(expired ? View.GONE : View.VISIBLE);
        countEdit.setVisibility(expired ? View.GONE : View.VISIBLE);
        plusButton.setVisibility(expired ? View.GONE : View.VISIBLE);
        buyAllButton.setVisibility(expired ? View.GONE : View.VISIBLE);
        expiredInfoView.setVisibility(expired ? View.VISIBLE : View.GONE);
        expiredIconView.setVisibility(expired ? View.VISIBLE : View.GONE);

        titleView.setText(item.title);
        totalCountView.setText(context.getString(R.string.shopping_list_item_total_count,item.productCount));
        remainCountView.setText(String.valueOf(item.lastCount));
        final int iconWidth = imageView.getLayoutParams().width;
        final int iconHeight = imageView.getLayoutParams().height;
        imageLoader.displayImage(ImageUrlUtil.buildImageUrl(0, iconWidth, iconHeight, item.thumbnail), imageView, iconOptions);


        //设置标识图标
        if (!TextUtils.isEmpty(item.flagImage)){
            flagView.setVisibility(View.VISIBLE);
            final int flagIconWidth = flagView.getLayoutParams().width;
            final int flagIconHeight = flagView.getLayoutParams().height;
            imageLoader.displayImage(ImageUrlUtil.buildImageUrl(0, flagIconWidth, flagIconHeight, item.flagImage), flagView, iconOptions);
        } else {
            flagView.setVisibility(View.GONE);
        }


        int newCount;
        if (expired){
            this.infoView.setVisibility(View.GONE);
        } else {
            newCount = item.willingCount;
            // Only the display is capped and a shortage note shown; item.willingCount keeps its
            // value. Example: willing 5, remaining 3 → the field shows 3 and the note names 3.
            if (item.willingCount > item.lastCount){
                this.infoView.setVisibility(View.VISIBLE);
                infoView.setText(context.getString(R.string.shopping_list_item_count_not_enough, item.lastCount));
                newCount = item.lastCount;
            } else {
                this.infoView.setVisibility(View.GONE);
            }

            if (changeInput) {
                countEdit.setText(String.valueOf(newCount));
                this.inputChanged = true;
            }
        }


        // The checkbox mirrors the bean for expired rows too.
        this.selectCheckBox.setChecked(item.checked);

    }


    public void setViewMode(int mode){
        this.viewMode = mode;
    }

}
