/*
 * Stand-in for bigkoo pickerview's OptionsPickerView (library not served here): one NumberPicker
 * per option level given to setPicker, the lower levels following the upper choice. With a custom
 * layout (setLayoutRes) the layout is shown on top and its buttons call returnData()/dismiss(); the
 * wheels go into its ViewGroup with id "optionspicker" if it has one, else below it. Without one,
 * a bar with cancel and confirm is shown; confirm reports the choice.
 */
package com.bigkoo.pickerview.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {

    private final NumberPicker wheel1;
    private final NumberPicker wheel2;
    private final NumberPicker wheel3;
    private List<T> options1;
    private List<? extends List<T>> options2;
    private List<? extends List<? extends List<T>>> options3;

    public OptionsPickerView(PickerOptions options) {
        super(options);
        LinearLayout wheels = null;
        if (options.layoutRes != 0) {
            View custom = LayoutInflater.from(context).inflate(options.layoutRes, root, false);
            root.addView(custom);
            int id = context.getResources().getIdentifier("optionspicker", "id", context.getPackageName());
            View container = id == 0 ? null : custom.findViewById(id);
            if (container instanceof LinearLayout) wheels = (LinearLayout) container;
            if (options.customListener != null) options.customListener.customLayout(custom);
        } else {
            root.addView(newTopBar("", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    returnData();
                    dismiss();
                }
            }));
        }
        if (wheels == null) {
            wheels = new LinearLayout(context);
            wheels.setOrientation(LinearLayout.HORIZONTAL);
            root.addView(wheels, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        wheel1 = newWheel(wheels);
        wheel2 = newWheel(wheels);
        wheel3 = newWheel(wheels);
        wheel1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                refresh2();
                refresh3();
            }
        });
        wheel2.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                refresh3();
            }
        });
    }

    public void setPicker(List<T> options1) {
        setPicker(options1, null, null);
    }

    public void setPicker(List<T> options1, List<? extends List<T>> options2,
                          List<? extends List<? extends List<T>>> options3) {
        this.options1 = options1;
        this.options2 = options2;
        this.options3 = options3;
        fill(wheel1, options1);
        wheel2.setVisibility(options2 == null ? View.GONE : View.VISIBLE);
        wheel3.setVisibility(options3 == null ? View.GONE : View.VISIBLE);
        refresh2();
        refresh3();
    }

    /** Reports the current choice to the OnOptionsSelectListener. */
    public void returnData() {
        if (options.optionsSelectListener == null) return;
        options.optionsSelectListener.onOptionsSelect(wheel1.getValue(),
                options2 == null ? 0 : wheel2.getValue(),
                options3 == null ? 0 : wheel3.getValue(), root);
    }

    private void refresh2() {
        if (options2 == null) return;
        int i1 = wheel1.getValue();
        fill(wheel2, i1 < options2.size() ? options2.get(i1) : null);
    }

    private void refresh3() {
        if (options3 == null) return;
        int i1 = wheel1.getValue();
        int i2 = wheel2.getValue();
        List<? extends List<T>> level = i1 < options3.size() ? options3.get(i1) : null;
        fill(wheel3, level != null && i2 < level.size() ? level.get(i2) : null);
    }

    private static void fill(NumberPicker wheel, List<?> items) {
        String[] values;
        if (items == null || items.isEmpty()) {
            values = new String[]{""};
        } else {
            values = new String[items.size()];
            for (int i = 0; i < values.length; i++) values[i] = String.valueOf(items.get(i));
        }
        setRange(wheel, 0, values.length - 1);
        wheel.setDisplayedValues(values);
    }
}
