// Stands in for the Kotlin Android Extensions' generated accessors (kotlinx.android.synthetic) of layout no_doll_layout (.view: on a View).
package kotlinx.android.synthetic.main.no_doll_layout.view

import android.view.View
import android.widget.TextView
import com.quareza.zhuawawa.R

val View.to_home: TextView get() = findViewById(R.id.to_home)
