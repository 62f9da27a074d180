// Stand-in for Android-PickerView's TimePickerView (not served): wheels for the shown date/time fields, the chosen date on submit.
package com.bigkoo.pickerview.view

import android.content.Context
import android.view.View
import com.bigkoo.pickerview.adapter.ArrayWheelAdapter
import com.bigkoo.pickerview.configure.PickerOptions
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.contrarywind.view.WheelView
import java.util.Calendar

class TimePickerView internal constructor(context: Context, options: PickerOptions, private val listener: OnTimeSelectListener) :
    BasePickerView(context, options) {

    /** Year, month (1..12), day, hour, minute, second. */
    private val values = IntArray(6)
    private val mins = intArrayOf(0, 1, 1, 0, 0, 0)
    private val wheels = arrayOfNulls<WheelView>(6)

    override fun createWheels(): List<WheelView> {
        val date = clamp(options.date?.clone() as? Calendar ?: Calendar.getInstance())
        intArrayOf(Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND)
            .forEachIndexed { i, field -> values[i] = date.get(field) + if (i == 1) 1 else 0 }
        // Without a start or end date, the years run from 100 before to 100 after the shown year.
        // The library defaults to 1900 through 2100.
        mins[0] = options.startDate?.get(Calendar.YEAR) ?: (values[0] - 100)
        val maxs = intArrayOf(options.endDate?.get(Calendar.YEAR) ?: (values[0] + 100), 12, 31, 23, 59, 59)
        for (i in 0 until 6) {
            if (!options.type.getOrElse(i) { false }) { wheels[i] = null; continue }
            wheels[i] = newWheel().apply {
                adapter = labels(mins[i], maxs[i])
                currentItem = values[i] - mins[i]
                if (i < 2) setOnItemSelectedListener { updateDays() }
            }
        }
        updateDays()
        return wheels.filterNotNull()
    }

    override fun onSubmit(v: View) {
        // The month to second wheels keep their full ranges, and an out-of-range choice is pulled
        // back only here. The library narrows its wheels at the range's ends.
        listener.onTimeSelect(clamp(selected()).time, v)
    }

    private fun labels(from: Int, to: Int) = ArrayWheelAdapter((from..to).map { if (it < 100) "%02d".format(it) else it.toString() })

    private fun updateDays() {
        val days = wheels[2] ?: return
        val item = days.currentItem
        days.adapter = labels(1, selected().getActualMaximum(Calendar.DAY_OF_MONTH))
        days.currentItem = item
    }

    private fun selected(): Calendar {
        wheels.forEachIndexed { i, wheel -> if (wheel != null) values[i] = mins[i] + wheel.currentItem }
        return Calendar.getInstance().apply {
            clear()
            set(values[0], values[1] - 1, 1, values[3], values[4], values[5])
            set(Calendar.DAY_OF_MONTH, values[2].coerceAtMost(getActualMaximum(Calendar.DAY_OF_MONTH)))
        }
    }

    private fun clamp(cal: Calendar): Calendar {
        options.startDate?.let { if (cal.before(it)) return it.clone() as Calendar }
        options.endDate?.let { if (cal.after(it)) return it.clone() as Calendar }
        return cal
    }
}
