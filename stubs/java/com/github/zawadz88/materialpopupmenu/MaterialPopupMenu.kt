// Small replacement for zawadz88 MaterialPopupMenu: builder DSL shown as a PopupWindow list (not the real library).
package com.github.zawadz88.materialpopupmenu

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.content.ContextCompat

/**
 * Builds a plain PopupWindow of TextViews in a ScrollView instead of the library's styled popup.
 * hasNestedItems is stored but shows no nested-item marker, and custom items get no click
 * handling, unlike MaterialPopupMenu.
 */
fun popupMenu(init: MaterialPopupMenuBuilder.() -> Unit): MaterialPopupMenu =
    MaterialPopupMenuBuilder().apply(init).build()

class MaterialPopupMenuBuilder {
    var dropdownGravity: Int = Gravity.NO_GRAVITY
    private val sections = ArrayList<SectionHolder>()

    fun section(init: SectionHolder.() -> Unit) {
        sections.add(SectionHolder().apply(init))
    }

    internal fun build() = MaterialPopupMenu(dropdownGravity, sections)

    class SectionHolder {
        var title: String? = null
        internal val items = ArrayList<Any>()

        fun item(init: ItemHolder.() -> Unit) {
            items.add(ItemHolder().apply(init))
        }

        fun customItem(init: CustomItemHolder.() -> Unit) {
            items.add(CustomItemHolder().apply(init))
        }
    }

    class ItemHolder {
        var label: String? = null
        var icon: Int = 0
        var iconDrawable: Drawable? = null
        /** 0 leaves the icon untinted. */
        var iconColor: Int = 0
        /** 0 keeps the theme's text colour. */
        var labelColor: Int = 0
        var hasNestedItems: Boolean = false
        var callback: () -> Unit = {}
    }

    class CustomItemHolder {
        var layoutResId: Int = 0
        var viewBoundCallback: (View) -> Unit = {}
    }
}

class MaterialPopupMenu internal constructor(
    private val dropdownGravity: Int,
    private val sections: List<MaterialPopupMenuBuilder.SectionHolder>
) {
    fun show(context: Context, anchor: View) {
        val dp = context.resources.displayMetrics.density
        val pad = (16 * dp).toInt()
        val list = LinearLayout(context)
        list.orientation = LinearLayout.VERTICAL
        list.setPadding(0, (8 * dp).toInt(), 0, (8 * dp).toInt())
        val window = PopupWindow(context)
        for (section in sections) {
            section.title?.let {
                val title = TextView(context)
                title.setTextAppearance(android.R.style.TextAppearance_Material_Small)
                title.text = it
                title.setPadding(pad, pad / 2, pad, pad / 2)
                list.addView(title)
            }
            for (item in section.items) {
                if (item is MaterialPopupMenuBuilder.CustomItemHolder) {
                    val view = LayoutInflater.from(context).inflate(item.layoutResId, list, false)
                    item.viewBoundCallback(view)
                    list.addView(view)
                    continue
                }
                item as MaterialPopupMenuBuilder.ItemHolder
                val row = TextView(context)
                row.setTextAppearance(android.R.style.TextAppearance_Material_Subhead)
                row.text = item.label
                if (item.labelColor != 0) row.setTextColor(item.labelColor)
                row.gravity = Gravity.CENTER_VERTICAL
                row.minHeight = (48 * dp).toInt()
                row.setPadding(pad, 0, pad, 0)
                val icon = (item.iconDrawable
                    ?: if (item.icon != 0) ContextCompat.getDrawable(context, item.icon) else null)?.mutate()
                if (icon != null) {
                    if (item.iconColor != 0) icon.setTint(item.iconColor)
                    icon.setBounds(0, 0, (24 * dp).toInt(), (24 * dp).toInt())
                    row.setCompoundDrawablesRelative(icon, null, null, null)
                    row.compoundDrawablePadding = pad
                }
                row.isClickable = true
                // Every click dismisses the popup before the callback runs, whereas the library
                // lets an item stay open with dismissOnSelect.
                row.setOnClickListener {
                    window.dismiss()
                    item.callback()
                }
                list.addView(row)
            }
        }
        val scroll = ScrollView(context)
        scroll.addView(list)
        window.contentView = scroll
        window.width = ViewGroup.LayoutParams.WRAP_CONTENT
        window.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window.isFocusable = true
        window.showAsDropDown(anchor, 0, 0, dropdownGravity)
    }
}
