package ly.img.android.pesdk.ui.utils

import ly.img.android.pesdk.utils.DataSourceArrayList

/**
 * A list of menu items whose content can be replaced whole.
 */
class DataSourceIdItemList<T> : DataSourceArrayList<T>() {
    fun set(items: List<T>) {
        // Old items are dropped, not merged; an empty list leaves it empty.
        clear()
        addAll(items)
    }
}
