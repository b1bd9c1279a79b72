package de.melvafen.pollenflug.gui;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import de.melvafen.pollenflug.R;

import java.util.LinkedList;
import java.util.List;

/**
 * This is not an Android Adapter. It builds one switch row for each string of the given array
 * resource and adds the rows straight into a container view. Names act as keys, so when strings
 * are duplicated only the first matching entry ever changes.
 */
public class CustomSwitchListAdapter {

    public interface OnSwitchCheckedListener {
        /**
         * Will be attached to the switches and called before changing the
         * state of the underlying nameValue
         *
         * @return True, if state of nameValue should be updated or False otherwise.
         */
        boolean beforeChecked(CompoundButton buttonView, boolean isChecked);

        /**
         * Called after the changed state of the underlying nameValue is set
         */
        void afterChecked(CompoundButton buttonView, boolean isChecked);
    }

    private final LayoutInflater mInflater;
    private final List<NameValue> mList = new LinkedList<>();
    private final ViewGroup mContainer;
    private final View[] mViewCache;
    private OnSwitchCheckedListener mOnSwitchCheckedListener = null;

    /**
     * Runs on every toggle. If beforeChecked vetoes it, neither the stored value nor afterChecked
     * is touched, but the switch itself already shows the new state.
     */
    private final CompoundButton.OnCheckedChangeListener mSwitchListener = (buttonView, isChecked) -> {
        if (mOnSwitchCheckedListener == null || mOnSwitchCheckedListener.beforeChecked(buttonView, isChecked)) {
            // The tag holds the item name set in initSwitch, and that name is how a switch finds
            // its entry.
            String data = (String) buttonView.getTag();
            for (NameValue nvItem : mList) {
                if (nvItem.mName.equals(data)) {
                    nvItem.mValue = isChecked;
                    break;
                }
            }

            // In case the state changed notify the outside world
            if (mOnSwitchCheckedListener != null)
                mOnSwitchCheckedListener.afterChecked(buttonView, isChecked);
        }
    };

    public CustomSwitchListAdapter(Context context, ViewGroup container, int items_id) {
        mContainer = container;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        for (String item : context.getResources().getStringArray(items_id))
            mList.add(new NameValue(item, false));

        // One cached row per item. The size is fixed here, so mList must not grow afterwards.
        mViewCache = new View[mList.size()];
    }

    public void setOnSwitchCheckedListener(OnSwitchCheckedListener listener) {
        mOnSwitchCheckedListener = listener;
    }

    protected final int getItemCount() {
        return mList.size();
    }

    /**
     * Returns null for a position out of range instead of throwing.
     */
    protected final String getNameAtPosition(int position) {
        if (position >= 0 && position < mList.size())
            return mList.get(position).mName;
        return null;
    }

    /**
     * Reuses the cached row for each position, so repeated populate calls re-add the same View
     * objects.
     */
    private View getView(int position, ViewGroup parent) {
        NameValue nameValue = mList.get(position);
        View view = mViewCache[position];
        if (view == null) {
            // Create view
            view = mInflater.inflate(R.layout.custom_switchable_item, parent, false);
            mViewCache[position] = view;
        }

        // Set the name into the text view
        ((TextView) view.findViewById(R.id.tvName)).setText(nameValue.mName);
        // Initialize the switch's state to the underlying nameValue's value
        initSwitch((CompoundButton) view.findViewById(R.id.sbValue), nameValue.mName);
        // Call customizeView if implemented
        customizeView(view, position);

        return view;
    }

    /**
     * Initialize the switch: set data and state here
     */
    protected void initSwitch(CompoundButton sw, String name) {
        sw.setTag(name); // Gives a feedback for data
        // On first setup this runs before the listener is attached. On later populate calls the
        // earlier listener is still set, so unchecking goes through mSwitchListener and clears the
        // stored value.
        sw.setChecked(false); // Initialize

        // Add listener to deliver note on state changes
        sw.setOnCheckedChangeListener(mSwitchListener);
    }

    /**
     * Called after the view is created
     */
    protected void customizeView(View view, int position) {
    }

    public void populate() {
        // Clears the container first, because a cached row must be detached before addView accepts
        // it again.
        mContainer.removeAllViews();

        for (int idx = 0; idx < mList.size(); ++idx) {
            View child = getView(idx, mContainer);
            mContainer.addView(child);
        }
    }

    class NameValue {
        String mName;
        boolean mValue;

        public NameValue(String name, boolean value) {
            mName = name;
            mValue = value;
        }
    }

    /**
     * Changes the switch 300 ms later without going through mSwitchListener, so the stored value
     * and afterChecked stay unchanged. new Handler() binds to the calling thread's Looper, so call
     * this from a Looper thread.
     */
    public void setSilentlyChecked(CompoundButton button, boolean value) {
        new Handler().postDelayed(() -> {
            button.setOnCheckedChangeListener(null); //to avoid calling "mSwitchListener"
            button.setChecked(value);
            button.setOnCheckedChangeListener(mSwitchListener);
        }, 300);
    }

    /**
     * Counts stored values, not switch states. The two differ after a vetoed toggle or after
     * setSilentlyChecked.
     */
    public int getCheckedAmount() {
        int amount = 0;
        for (NameValue nv : mList)
            if (nv.mValue)
                ++amount;
        return amount;
    }

    public boolean isAnyChecked() {
        for (NameValue nv : mList)
            if (nv.mValue)
                return true;
        return false;
    }

}
