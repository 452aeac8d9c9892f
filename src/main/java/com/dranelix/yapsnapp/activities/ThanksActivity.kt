/*
 * Shows a fixed list of credits, for people and for libraries, in a scrolling list. The entries
 * live in a static list on the companion object, built once when the class is loaded. onCreate
 * applies the theme and sets up a toolbar with a back arrow and a title. It then hands that list
 * to a ThanksListAdapter with stable ids inside a vertical RecyclerView. Nothing here changes the
 * list after it is created.
 */
package com.dranelix.yapsnapp.activities

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import com.dranelix.yapsnapp.R
import com.dranelix.yapsnapp.ui.adapters.ThanksListAdapter
import com.dranelix.yapsnapp.utils.ThemeUtils
import kotlinx.android.synthetic.main.activity_thanks.*

class ThanksActivity: AppCompatActivity() {

    // One credit row: img is a drawable resource id for the icon, title and desc are the texts
    // shown for the row, and link is the address attached to it. For the repository entries, desc
    // and link hold the same text.
    data class ThanksItem(val img: Int, val title: String, val desc: String, val link: String)

    companion object {

        /**
         * The order here is the order handed to the adapter. People come first, each with their
         * role as desc, followed by the library repositories, each with its path as title.
         */
        val thanksToList = listOf(
            ThanksItem(R.drawable.draw, "Jane Doe", "Surimimi creator", "https://artist.example/"),
            ThanksItem(R.drawable.translate, "John Roe", "Italian translation", "https://i.pinimg.com/originals/51/9e/f7/519ef7f8c0a97d1e47bd613035546ebf.jpg"),
            ThanksItem(R.drawable.translate, "Alex Smith", "Spanish translation", "https://pixy.org/src/435/4351069.jpeg"),
            ThanksItem(R.drawable.translate, "Sam Taylor", "German translation", "https://i.pinimg.com/originals/7b/5e/6c/7b5e6c20c2a2bdae05629880eac43b5b.png"),
            ThanksItem(R.drawable.github, "Dhaval2404/ImagePicker", "https://github.com/Dhaval2404/ImagePicker", "https://github.com/Dhaval2404/ImagePicker"),
            ThanksItem(R.drawable.github, "florent37/InlineActivityResult", "https://github.com/florent37/InlineActivityResult", "https://github.com/florent37/InlineActivityResult"),
            ThanksItem(R.drawable.github, "stfalcon-studio/StfalconImageViewer", "https://github.com/stfalcon-studio/StfalconImageViewer", "https://github.com/stfalcon-studio/StfalconImageViewer"),
            ThanksItem(R.drawable.github, "yuriy-budiyev/circular-progress-bar", "https://github.com/yuriy-budiyev/circular-progress-bar", "https://github.com/yuriy-budiyev/circular-progress-bar"),
            ThanksItem(R.drawable.github, "zawadz88/MaterialPopupMenu", "https://github.com/zawadz88/MaterialPopupMenu", "https://github.com/zawadz88/MaterialPopupMenu"),
            ThanksItem(R.drawable.github, "Yalantis/uCrop", "https://github.com/Yalantis/uCrop", "https://github.com/Yalantis/uCrop"),
            ThanksItem(R.drawable.github, "Pixplicity/EasyPrefs", "https://github.com/Pixplicity/EasyPrefs", "https://github.com/Pixplicity/EasyPrefs"),
            ThanksItem(R.drawable.github, "JakeWharton/timber", "https://github.com/JakeWharton/timber", "https://github.com/JakeWharton/timber"),
            ThanksItem(R.drawable.github, "wasabeef/glide-transformations", "https://github.com/wasabeef/glide-transformations", "https://github.com/wasabeef/glide-transformations"),
            ThanksItem(R.drawable.github, "PhilJay/MPAndroidChart", "https://github.com/PhilJay/MPAndroidChart", "https://github.com/PhilJay/MPAndroidChart"),
            ThanksItem(R.drawable.github, "B3nedikt/AppLocale", "https://github.com/B3nedikt/AppLocale", "https://github.com/B3nedikt/AppLocale"),
            ThanksItem(R.drawable.github, "DanielMartinus/Konfetti", "https://github.com/DanielMartinus/Konfetti", "https://github.com/DanielMartinus/Konfetti"),
            ThanksItem(R.drawable.github, "tarek360/Instacapture", "https://github.com/tarek360/Instacapture", "https://github.com/tarek360/Instacapture"),
            ThanksItem(R.drawable.github, "square/retrofit", "https://github.com/square/retrofit", "https://github.com/square/retrofit")
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        // Applied before super.onCreate so the theme is set before the layout inflates.
        ThemeUtils.applyTheme(this)

        super.onCreate(savedInstanceState)

        // Setup view
        setContentView(R.layout.activity_thanks)

        // Setup toolbar
        setSupportActionBar(toolbar)
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material)
        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }

        toolbar.title = getString(R.string.thanks_activity_title)
        // Copies the toolbar title into the activity title so both show the same text.
        title = toolbar.title

        // Setup recycler view adapter
        val mListAdapter = ThanksListAdapter(thanksToList, this)
        // Stable ids let RecyclerView match rows across data changes, which holds only if
        // ThanksListAdapter returns a fixed, unique id for each item. RecyclerView rejects this
        // call once the adapter has observers, so it has to run before the adapter is attached
        // below.
        mListAdapter.setHasStableIds(true)

        // Setup recycler view
        thanksListRecyclerView.apply {
            adapter = mListAdapter
            layoutManager = LinearLayoutManager(context)
            itemAnimator = DefaultItemAnimator()
        }
    }
}
