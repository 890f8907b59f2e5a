/*
 * Backs a list of push messages: getCount and getView read the list given to setMessages, and
 * bindView fills a PushMessage row from one MessageInfo, choosing a relative time label, read or
 * unread colours and, in edit mode, a checkbox in place of the time. Selection state lives on the
 * MessageInfo objects themselves, so selectAll, getSelectedMessages and isAllSelected just walk
 * the list. The checkbox listener from setCheckedChangeListener receives boxes tagged with their
 * message. setMessages keeps the caller's list reference, so removeMessages and selectAll change
 * that list too, and nothing here calls notifyDataSetChanged.
 */
package com.talteren.onepunch.push.center;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talteren.onepunch.R;
import com.talteren.onepunch.push.data.MessageInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class PushMessageAdapter extends BaseAdapter{
    private Context context;
    private LayoutInflater inflater;
    private DisplayImageOptions imageOptions;
    private ArrayList<MessageInfo> messages;
    /**
     * Reused Date objects that bindView resets on each call instead of allocating, so they only
     * hold values from the last bound row.
     */
    private Date messageDate;
    private Date nowDate;
    private Date todayDate;
    private SimpleDateFormat timeFormat;
    private SimpleDateFormat dateFormat;
    /**
     * Prefix from resources, put before the clock time for messages up to 24 hours older than the
     * start of today.
     */
    private String lastDayText;
    /**
     * Each unread/read colour pair is applied in bindView according to MessageInfo.isRead().
     */
    private int unreadTimeColor;
    private int readTimeColor;
    private int unreadTitleColor;
    private int readTitleColor;
    private int unreadContentColor;
    private int readContentColor;
    /**
     * When true, bindView hides the time and shows a checkbox bound to the message's selected
     * flag; a change only reaches rows bound afterwards.
     */
    private boolean editMode = false;
    private CompoundButton.OnCheckedChangeListener checkedChangeListener;

    public PushMessageAdapter(Context context){
        this.context = context;
        inflater = LayoutInflater.from(context);
        // The same placeholder drawable covers loading, an empty URL and failure, and ImageLoader
        // caches images in memory and on disk.
        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnFail(R.drawable.gable_item_default_icon)
                .showImageForEmptyUri(R.drawable.gable_item_default_icon)
                .showImageOnLoading(R.drawable.gable_item_default_icon)
                .cacheInMemory(true).cacheOnDisk(true).build();
        messageDate = new Date(System.currentTimeMillis());
        nowDate = new Date(System.currentTimeMillis());
        todayDate = new Date(System.currentTimeMillis());
        timeFormat = new SimpleDateFormat("HH:mm");
        dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        lastDayText = context.getResources().getString(R.string.push_center_message_item_last_day);
        unreadTimeColor = Color.parseColor("#028fd6");
        readTimeColor = Color.parseColor("#898989");
        unreadTitleColor = Color.parseColor("#313131");
        readTitleColor = Color.parseColor("#707070");
        unreadContentColor = Color.parseColor("#707070");
        readContentColor = Color.parseColor("#b5b5b5");
    }

    @Override
    public int getCount() {
        // Zero for a null or empty list, so the list asks for no rows before setMessages supplies
        // some.
        return !isListEmpty() ? messages.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids shift when messages are removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Stays null, and null is returned, if no inflater exists.
        PushMessage view = null;
        if(inflater != null) {
            PushMessage.ViewHolder holder;
            // A recycled row is reused only if it is a PushMessage, and its holder is reset before
            // rebinding.
            if(convertView != null && convertView instanceof PushMessage){
                view = (PushMessage)convertView;
                holder = view.getHolder();
                holder.reset();
            }
            else{
                // Child views are looked up once here and cached in the holder, so reused rows
                // skip findViewById.
                view = (PushMessage) inflater.inflate(R.layout.push_message_list_item_view, null);
                holder = new PushMessage.ViewHolder();
                holder.icon = (ImageView)view.findViewById(R.id.icon);
                holder.title = (TextView)view.findViewById(R.id.title);
                holder.content = (TextView)view.findViewById(R.id.content);
                holder.time = (TextView)view.findViewById(R.id.time);
                holder.checkBox = (CheckBox)view.findViewById(R.id.checkbox);
                view.setHolder(holder);
            }
            // A position past the current list size returns the row unbound.
            if(position < messages.size()) {
                bindView(view, holder, position, messages.get(position));
            }
        }
        return view;
    }

    /**
     * Does nothing when holder or message is null. The message is stored as the row's tag, so code
     * holding the view can get it back with getTag().
     */
    public void bindView(PushMessage view, PushMessage.ViewHolder holder, int position, MessageInfo message){
        if(holder != null && message != null){
            view.setTag(message);
            ImageLoader.getInstance().displayImage(message.getIconUrl(), holder.icon, imageOptions);
            holder.title.setText(message.getTitle());
            holder.content.setText(message.getContent());
            // The listener is cleared before any checkbox state change, so bindView's own
            // setChecked does not report a recycled row's state to the caller's listener.
            holder.checkBox.setOnCheckedChangeListener(null);
            long time = message.getTime();
            long now = System.currentTimeMillis();
            // All three Dates come from the same clock read; todayDate keeps nowDate's year, month
            // and day, with hours, minutes and seconds set to zero.
            messageDate.setTime(time);
            nowDate.setTime(now);
            todayDate.setYear(nowDate.getYear());
            todayDate.setMonth(nowDate.getMonth());
            todayDate.setDate(nowDate.getDate());
            todayDate.setHours(0);
            todayDate.setMinutes(0);
            todayDate.setSeconds(0);
            // today: time only; within one day before today: prefix + time; older: date
            String timeText = null;
            long today = todayDate.getTime();
            // Example with now at 15:00: a message at 09:30 today is after todayDate and shows
            // 09:30. One at 20:00 yesterday is 4 hours before it, inside the 24-hour window, and
            // shows the prefix plus 20:00. One at 08:00 two days ago is 40 hours before it and
            // shows its yyyy-MM-dd date.
            if(time > today){
                timeText = timeFormat.format(messageDate);
            }
            else if(today - time <= 24*60*60*1000){
                timeText = lastDayText + " " + timeFormat.format(messageDate);
            }
            else{
                timeText = dateFormat.format(messageDate);
            }
            holder.time.setText(timeText);
            holder.checkBox.setOnCheckedChangeListener(null);
            if(!editMode){
                holder.time.setVisibility(View.VISIBLE);
                holder.checkBox.setChecked(false);
                holder.checkBox.setTag(null);
                holder.checkBox.setVisibility(View.GONE);
            }
            else{
                // INVISIBLE rather than GONE keeps the time's space in the layout while the
                // checkbox is shown.
                holder.time.setVisibility(View.INVISIBLE);
                holder.checkBox.setVisibility(View.VISIBLE);
                // The tag tells the shared checked-change listener which message a box belongs to;
                // the listener is attached after setChecked, so the initial state is not reported.
                holder.checkBox.setTag(message);
                holder.checkBox.setChecked(message.isSelected());
                holder.checkBox.setOnCheckedChangeListener(checkedChangeListener);
            }
            // Read state picks the background selector and all three text colours, and both
            // branches set every one of them, so a recycled row does not keep the previous row's
            // look.
            if(message.isRead()){
                view.setBackgroundResource(R.drawable.push_center_message_item_hasread_bg_selector);
                holder.title.setTextColor(readTitleColor);
                holder.time.setTextColor(readTimeColor);
                holder.content.setTextColor(readContentColor);
            }
            else{
                view.setBackgroundResource(R.drawable.push_center_message_item_normal_bg_selector);
                holder.title.setTextColor(unreadTitleColor);
                holder.time.setTextColor(unreadTimeColor);
                holder.content.setTextColor(unreadContentColor);
            }
        }
    }

    public ArrayList<MessageInfo> getMessages() {
        return messages;
    }

    public void setMessages(ArrayList<MessageInfo> messages) {
        this.messages = messages;
    }

    public boolean isListEmpty(){
        return messages == null || messages.isEmpty();
    }

    public MessageInfo findMessageById(long id){
        if(messages != null){
            for(MessageInfo message : messages){
                if(message != null && message.getId() == id)
                    return message;
            }
        }
        return null;
    }

    public boolean hasMessages(){
        return !isListEmpty();
    }

    /**
     * Matches by id, not identity, and walks backwards so removals do not shift entries still to
     * be checked; remove(message) takes out the first occurrence of that same object.
     */
    public void removeMessages(ArrayList<MessageInfo> needToRemove){
        if(messages != null && needToRemove != null){
            for(int index = messages.size() - 1; index >= 0;index--){
                MessageInfo message = messages.get(index);
                if(message != null){
                    for(MessageInfo messageInfo : needToRemove){
                        if(messageInfo != null && messageInfo.getId() == message.getId()){
                            messages.remove(message);
                            break;
                        }
                    }
                }
            }
        }
    }

    public boolean getEditMode() {
        return editMode;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    /**
     * Sets the flag on the shared message objects; checkbox rows show it only after they are
     * rebound.
     */
    public void selectAll(boolean select){
        if(messages != null){
            for(MessageInfo message : messages){
                if(message != null)
                    message.setSelected(select);
            }
        }
    }

    public ArrayList<MessageInfo> getSelectedMessages(){
        ArrayList<MessageInfo> selected = new ArrayList<MessageInfo>();
        if(messages != null){
            for(MessageInfo message : messages){
                if(message != null && message.isSelected())
                    selected.add(message);
            }
        }
        return selected;
    }

    /**
     * A null list gives false, but an empty list gives true because the loop has nothing to
     * reject; any null entry or unselected message gives false.
     */
    public boolean isAllSelected(){
        if(messages != null){
            for(MessageInfo message : messages){
                if(message != null && message.isSelected())
                    continue;
                else
                    return false;
            }
            return true;
        }
        return false;
    }

    public CompoundButton.OnCheckedChangeListener getCheckedChangeListener() {
        return checkedChangeListener;
    }

    /**
     * Attached to each checkbox only in edit mode; its CompoundButton argument carries the
     * MessageInfo as its tag.
     */
    public void setCheckedChangeListener(CompoundButton.OnCheckedChangeListener checkedChangeListener) {
        this.checkedChangeListener = checkedChangeListener;
    }
}
