/*
 * Binds Category rows into a list view. Each row shows the category's name, its share of replied
 * questions as a percent and as a replied/total fraction, and a non-stacked bar chart. An optional
 * mapper tints the bar and label using the color pair for the category's parent id. Rows come from
 * a private copy that getItem and getCount read, and update re-sorts that copy by weight before
 * notifying the view.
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
import de.ixlenor.database.relations.Category

class CategoriesAdapter(context: Context, private val layout: Int, objects: ArrayList<Category> = ArrayList(), private val colorMapper: ColorMapper? = null) : ArrayAdapter<Category>(context, layout, objects) {

    /**
     * This is the adapter's own copy of the rows. The list handed to ArrayAdapter is not what
     * getItem and getCount read, so changes must go through update.
     */
    private val items = ArrayList(objects)
    private val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater


    override fun getItem(position: Int): Category {
        return items[position]
    }

    override fun getCount(): Int {
        return items.size
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val row: View = convertView ?: inflater.inflate(layout, parent, false)
        val item = getItem(position)

        row.findViewById<TextView>(R.id.topic_name).text = item.name

        val txtCategory = row.findViewById<TextView>(R.id.txt_category)
        txtCategory.text = item.name


        val all = item.count
        val processed = item.replied_questions
        // Float division, so 3 replied of 12 gives 25.0. A count of 0 yields NaN or infinity
        // rather than an exception.
        val percent = processed.toFloat() / all * 100
        row.findViewById<TextView>(R.id.txt_percent).text = "${percent.toInt()}%"
        row.findViewById<TextView>(R.id.txt_processed).text = "$processed/$all"

        val barChart = row.findViewById<BarChartView>(R.id.barchart)
        barChart.setPercent(percent)
        barChart.setStacked(false)

        if (colorMapper != null) {
            val colorCombi = colorMapper.getCombination(item.parent_id)
            if (colorCombi != null) {
                barChart.setBarColor("#" + colorCombi.bar_color)
                txtCategory.setTextColor(Color.parseColor("#" + colorCombi.text_color))
            }
        }

        return row
    }


    fun update() {
        val temp = items.sortedWith(compareBy { it.weight })
        items.clear()
        items.addAll(temp)
        notifyDataSetChanged()

    }

    fun update(newItems: List<Category>) {
        items.clear()
        items.addAll(newItems)
        update()
    }
}
