package ly.img.android.pesdk.utils;

import java.util.ArrayList;

/**
 * A list of the items that a menu of the editor shows.
 */
public class DataSourceArrayList<T> extends ArrayList<T> {
}
