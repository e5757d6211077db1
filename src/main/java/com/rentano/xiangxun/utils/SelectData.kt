/*
 * Builds and shows wheel pickers from the pickerview library on the held context, and reports the
 * user's choice through a callback. getType shows one column of ProvinceBean items and passes the
 * chosen item's fields and index to a SelectCallBack. The four getTimeDate variants show date
 * wheels and pass the chosen Date, turned into a string by one of the private getTime helpers, to
 * a TimeCallBack2. Each call builds a new picker and shows it at once, and nothing is kept between
 * calls.
 */
package com.rentano.xiangxun.utils

import android.content.Context
import android.graphics.Color
import android.view.View
import com.rentano.xiangxun.bean.ProvinceBean
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.bigkoo.pickerview.view.TimePickerView
import java.text.SimpleDateFormat
import java.util.Date

class SelectData(internal var context: Context) {

    /**
     * type becomes the picker title, and option is the row that is selected when the picker opens,
     * so it must be a valid index into options1Items.
     */
    fun getType(type: String, callBack: SelectCallBack, options1Items: List<ProvinceBean>, option: Int) {
        // An exception while building or showing is caught here and printed, so the caller then
        // gets no picker and no callback.
        try {
            var pvOptions: OptionsPickerView<ProvinceBean>? = null
            pvOptions = OptionsPickerBuilder(context, object : OnOptionsSelectListener {
                override fun onOptionsSelect(options1: Int, options2: Int, options3: Int, view: View?) {
                    // Only one column is given to setPicker, so options1 indexes options1Items directly
                    // and options2 and options3 are ignored.
                    callBack.onSuccess(options1Items[options1].name,
                            options1Items[options1].description,
                            options1Items[options1].others.toString(), options1)
                }
            }).setTitleText(type).setCancelText("取消").setSubmitText("确定")
                    .setSubmitColor(Color.parseColor("#FFD103")).setCancelColor(Color.parseColor("#999999"))
                    .setTitleBgColor(Color.parseColor("#f7f8fa")).setTitleColor(Color.parseColor("#333333"))
                    .setTitleSize(15).setSubCalSize(13)
                    .setSelectOptions(option, 1).build()

            // setPicker runs after build and gives the built view its single column of items, and
            // only then is it shown.
            pvOptions?.setPicker(options1Items)
            pvOptions?.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Shows only year and month wheels (the first two setType flags) and returns the choice in
     * getTime3's form, e.g. 2024-03. Six labels are set, but only the shown wheels use theirs, and
     * isCyclic lets each wheel wrap around.
     */
    fun getTimeDate(callBack: TimeCallBack2, title: String) {
        var pvTime: TimePickerView? = null
        pvTime = TimePickerBuilder(context, object : OnTimeSelectListener {
            override fun onTimeSelect(date: Date, v: View?) {
                callBack.onSuccess(getTime3(date))
            }
        }).setType(booleanArrayOf(true, true, false, false, false, false)).setCancelText("取消")
                .setSubmitText("确定").setSubmitColor(Color.parseColor("#FFD103"))
                .setCancelColor(Color.parseColor("#999999"))
                .setSubCalSize(13).setTitleSize(15).setTitleText(title).isCyclic(true).setTextColorCenter(Color.parseColor("#333333"))
                .setLabel("年", "月", "日", "时", "分", "")
                .isCenterLabel(false).build()
        pvTime?.show()
    }

    /**
     * Same as getTimeDate, but with a day wheel and getTime2's format, e.g. 2024年03月15日.
     */
    fun getTimeDate2(callBack: TimeCallBack2, title: String) {
        var pvTime: TimePickerView? = null
        pvTime = TimePickerBuilder(context, object : OnTimeSelectListener {
            override fun onTimeSelect(date: Date, v: View?) {
                callBack.onSuccess(getTime2(date))
            }
        }).setType(booleanArrayOf(true, true, true, false, false, false)).setCancelText("取消")
                .setSubmitText("确定").setSubmitColor(Color.parseColor("#FFD103"))
                .setCancelColor(Color.parseColor("#999999"))
                .setSubCalSize(13).setTitleSize(15).setTitleText(title).isCyclic(true).setTextColorCenter(Color.parseColor("#333333"))
                .setLabel("年", "月", "日", "时", "分", "")
                .isCenterLabel(false).build()
        pvTime?.show()
    }
    /**
     * Same wheels and format as getTimeDate, but sets no submit or cancel colours, so those
     * buttons keep the library defaults.
     */
    fun getTimeDate3(callBack: TimeCallBack2, title: String) {
        var pvTime: TimePickerView? = null
        pvTime = TimePickerBuilder(context, object : OnTimeSelectListener {
            override fun onTimeSelect(date: Date, v: View?) {
                callBack.onSuccess(getTime3(date))
            }
        }).setType(booleanArrayOf(true, true, false, false, false, false)).setCancelText("取消")
                .setSubmitText("确定")
                .setSubCalSize(13).setTitleSize(15).setTitleText(title).isCyclic(true).setTextColorCenter(Color.parseColor("#333333"))
                .setLabel("年", "月", "日", "时", "分", "")
                .isCenterLabel(false).build()
        pvTime?.show()
    }
    /**
     * Year, month and day wheels as in getTimeDate2, but formatted by getTime, e.g. 2024-03-15.
     */
    fun getTimeDate4(callBack: TimeCallBack2, title: String) {
        var pvTime: TimePickerView? = null
        pvTime = TimePickerBuilder(context, object : OnTimeSelectListener {
            override fun onTimeSelect(date: Date, v: View?) {
                callBack.onSuccess(getTime(date))
            }
        }).setType(booleanArrayOf(true, true, true, false, false, false)).setCancelText("取消")
                .setSubmitText("确定").setSubmitColor(Color.parseColor("#FFD103"))
                .setCancelColor(Color.parseColor("#999999"))
                .setSubCalSize(13).setTitleSize(15).setTitleText(title).isCyclic(true).setTextColorCenter(Color.parseColor("#333333"))
                .setLabel("年", "月", "日", "时", "分", "")
                .isCenterLabel(false).build()
        pvTime?.show()
    }

    private fun getTime2(date: Date): String {//可根据需要自行截取数据显示
        // A new formatter is made on each call, using the default locale and time zone.
        val format = SimpleDateFormat("yyyy年MM月dd日")
        return format.format(date)
    }

    private fun getTime(date: Date): String {//可根据需要自行截取数据显示
        // With three y letters SimpleDateFormat still prints the full year, because it shortens
        // only exactly two, so 15 March 2024 gives 2024-03-15.
        val format = SimpleDateFormat("yyy-MM-dd")
        return format.format(date)
    }
    private fun getTime3(date: Date): String {//可根据需要自行截取数据显示
        // As in getTime, yyy gives the full year, and the day in the Date is dropped, so any date
        // in March 2024 gives 2024-03.
        val format = SimpleDateFormat("yyy-MM")
        return format.format(date)
    }
}
