/*
 * Shows three NumberPickers for year, month and day. The constructor sets their ranges and today's
 * date. Year and month changes run onValueChange, which resets the day's upper bound. Confirm
 * formats the three values and passes them to the callback, then the dialog closes.
 */
package cn.dranora.qianxiaomall.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.NumberPicker;
import android.widget.TextView;

import cn.dranora.qianxiaomall.R;

import java.util.Calendar;
import java.util.Locale;

/**
 * 选日期（如生日）的对话框：年、月、日三个滚轮，默认今天，年份可选近 100 年；
 * 点确定后把 yyyy-MM-dd 格式的日期交给 DateChooseInterface。
 */
public class DateChooseWheelViewDialog extends Dialog implements View.OnClickListener, NumberPicker.OnValueChangeListener {
    private DateChooseInterface mDateChooseInterface;
    private TextView tv_title;
    private NumberPicker np_year, np_month, np_day;

    public DateChooseWheelViewDialog(Context context, DateChooseInterface dateChooseInterface) {
        super(context);
        mDateChooseInterface = dateChooseInterface;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_date_choose);
        tv_title = (TextView) findViewById(R.id.tv_title);
        np_year = (NumberPicker) findViewById(R.id.np_year);
        np_month = (NumberPicker) findViewById(R.id.np_month);
        np_day = (NumberPicker) findViewById(R.id.np_day);
        Calendar today = Calendar.getInstance();
        // The range runs from today's year minus 100 up to today's year, which is 101 choices with
        // no future year.
        np_year.setMinValue(today.get(Calendar.YEAR) - 100);
        np_year.setMaxValue(today.get(Calendar.YEAR));
        np_year.setValue(today.get(Calendar.YEAR));
        np_month.setMinValue(1);
        np_month.setMaxValue(12);
        np_month.setValue(today.get(Calendar.MONTH) + 1);
        np_day.setMinValue(1);
        // This call sizes the day range for the current month. It must come before today's day is
        // set, because NumberPicker clamps a value into its min and max.
        onValueChange(np_month, 0, np_month.getValue());
        np_day.setValue(today.get(Calendar.DAY_OF_MONTH));
        // Only year and month have listeners, since changing the day never changes the range.
        np_year.setOnValueChangedListener(this);
        np_month.setOnValueChangedListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_confirm).setOnClickListener(this);
    }

    public void setDateDialogTitle(String title) {
        tv_title.setText(title);
    }

    public void showDateChooseDialog() {
        show();
    }

    /**
     * 年或月变了，日的上限跟着改成那个月的天数，例如 2 月在闰年为 29。
     */
    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(np_year.getValue(), np_month.getValue() - 1, 1);
        // Day 1 of the chosen month is used so the set never rolls into another month, and the
        // maximum comes out as 28, 29, 30 or 31. If day 31 is selected and the month becomes
        // April, the max of 30 clamps the day to 30.
        np_day.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_confirm) {
            // Month 3 and day 5 come out as -03-05 after the year, and the year is not padded.
            String time = String.format(Locale.CHINA, "%d-%02d-%02d", np_year.getValue(), np_month.getValue(), np_day.getValue());
            mDateChooseInterface.getDateTime(time, false);
        }
        // Both buttons close the dialog, and cancel simply skips the callback.
        dismiss();
    }

    public interface DateChooseInterface {
        /**
         * time 为 yyyy-MM-dd；本对话框没有“长期”选项，longTimeChecked 总是 false。
         */
        void getDateTime(String time, boolean longTimeChecked);
    }
}
