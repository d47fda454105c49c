package ly.img.android.pesdk.utils;

import java.util.ArrayList;

/**
 * A list that a menu of the editor shows.
 */
public class DataSourceArrayList<T> extends ArrayList<T> {
}
