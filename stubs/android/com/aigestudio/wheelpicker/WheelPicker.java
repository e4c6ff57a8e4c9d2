/*
 * Stand-in for the WheelPicker library (not served): a single-choice list of the entries'
 * toString(); a tap selects an entry and reports it.
 */
package com.aigestudio.wheelpicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.List;

public class WheelPicker extends ListView {

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setChoiceMode(CHOICE_MODE_SINGLE);
    }

    public void setData(List data) {
        setAdapter(new ArrayAdapter<Object>(getContext(), android.R.layout.simple_list_item_single_choice, data));
        setItemChecked(0, true);
    }

    @Override
    public int getSelectedItemPosition() {
        return getCheckedItemPosition();
    }

    /**
     * Here a tap on a row reports the choice; the library's WheelPicker is a scrolling wheel that
     * reports the item it settles on.
     */
    public void setOnItemSelectedListener(final OnItemSelectedListener listener) {
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listener.onItemSelected(WheelPicker.this, parent.getItemAtPosition(position), position);
            }
        });
    }

    public interface OnItemSelectedListener {
        void onItemSelected(WheelPicker picker, Object data, int position);
    }
}
