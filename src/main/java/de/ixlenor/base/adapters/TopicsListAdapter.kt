/*
 * Binds Topic rows from ArrayAdapter's own list, showing name, replied percent, a replied/total
 * fraction and a bar chart. Row clicks are forwarded to the onItemClick callback. This adapter
 * does no sorting or refilling, and getItem and getCount come from ArrayAdapter.
 */
package de.ixlenor.base.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import de.ixlenor.base.R
import de.ixlenor.base.ui.views.BarChartView
import de.ixlenor.database.relations.Topic

class TopicsListAdapter  (
    context: Context,
    val layout: Int,
    objects: List<Topic>
) : ArrayAdapter<Topic>(context, layout, objects) {
    private val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    class ViewHolder(val view: View) {
        val name = view.findViewById<TextView>(R.id.name)
        val barchart = view.findViewById<BarChartView>(R.id.barchart)
        val percent = view.findViewById<TextView>(R.id.percent)
        val process = view.findViewById<TextView>(R.id.process)
    }


    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView ?: inflater.inflate(layout, parent, false)
        // A new holder is built on every call, so the four view lookups run each time a row is
        // bound.
        val holder = ViewHolder(view)
        val item = getItem(position)
        holder.name.text = item?.name ?: ""
        val all = item?.count ?: 0
        val processed = item?.replied_questions ?: 0
        val percent = processed.toFloat() / all * 100
        holder.percent.text = "${percent.toInt()} %"
        val process = "$processed / $all"
        holder.process.text = process

        holder.barchart.setPercent(percent)


        // The listener is reset on each bind, so a recycled row reports its current topic. A click
        // does nothing while onItemClick is null.
        holder.view.setOnClickListener {
            if (item != null) {
                onItemClick?.invoke(item)
            }
        }

        return holder.view
    }

    var onItemClick: ((item: Topic)->Unit)? = null

}
