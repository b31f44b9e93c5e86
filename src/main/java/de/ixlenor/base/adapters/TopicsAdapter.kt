/*
 * Binds Topic rows into a list view with name, replied percent, a replied/total fraction and a bar
 * chart, and collapses rows whose topic has no questions. When subfolders are shown, a right arrow
 * and a stacked bar mark topics that have subcategories. An optional mapper tints the bar and
 * label by the topic's own id. Rows come from a public copy that update refills and orders by
 * weight before notifying the view.
 */
package de.ixlenor.base.adapters

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import de.ixlenor.base.ColorMapper
import de.ixlenor.base.R
import de.ixlenor.base.ui.views.BarChartView
import de.ixlenor.database.relations.Topic

class TopicsAdapter(
    context: Context,
    private val layout: Int,
    objects: ArrayList<Topic> = ArrayList(),
    private val colorMapper: ColorMapper? = null,
    private val showSubfolders: Boolean = true
) :
    ArrayAdapter<Topic>(context, layout, objects) {

    val items = ArrayList(objects)
    private val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater


    override fun getCount(): Int {
        return items.size
    }

    override fun getItem(position: Int): Topic {
        return items[position]
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val item = getItem(position)
        val row: View = convertView ?: inflater.inflate(layout, parent, false)
        // Rows with a count below 1 are collapsed and returned early, so the percent below never
        // divides by zero. Other rows are set visible again because a recycled view may still be
        // GONE.
        if(item.count< 1){
            row.visibility = View.GONE
            return row
        } else {
            row.visibility = View.VISIBLE
        }

        row.findViewById<TextView>(R.id.topic_name).text = item.name

        val txtCategory = row.findViewById<TextView>(R.id.txt_category)
        txtCategory.text = item.name


        val all = item.count
        val processed = item.replied_questions
        val percent = processed.toFloat() / all * 100
        val textPercent = "${percent.toInt()}%"
        row.findViewById<TextView>(R.id.txt_percent).text = textPercent
        val textReplied = "$processed/$all"
        row.findViewById<TextView>(R.id.txt_processed).text = textReplied

        val barChart = row.findViewById<BarChartView>(R.id.barchart)
        barChart.setPercent(percent)

        if (showSubfolders && item.hasSubcategories()) {
            row.findViewById<View>(R.id.img_arrow_right).visibility = View.VISIBLE
            barChart.setStacked(true)
        } else {
            row.findViewById<View>(R.id.img_arrow_right).visibility = View.GONE
            barChart.setStacked(false)
        }

        if (colorMapper != null) {
            val colorCombi = colorMapper.getCombination(item.id)
            if (colorCombi != null) {
                barChart.setBarColor("#" + colorCombi.bar_color)
                // Color.parseColor throws IllegalArgumentException if the mapped text color is not
                // a valid hex color.
                txtCategory.setTextColor(Color.parseColor("#" + colorCombi.text_color))
            }
        }

        return row
    }


    fun update() {
        // sortedWith is stable, so topics with equal weight keep their current order.
        val temp = items.sortedWith(compareBy { it.weight })
        items.clear()
        items.addAll(temp)
        notifyDataSetChanged()

    }

    fun update(newItems: List<Topic>) {
        items.clear()
        items.addAll(newItems)
        update()
    }
}
