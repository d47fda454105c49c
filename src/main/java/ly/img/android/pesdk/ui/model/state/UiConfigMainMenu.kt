/*
 * Keeps the editor's main menu configuration as a parcelable settings model: the tool entries, the
 * quickbar options and an optional id for the tool that opens first. When the model is created and
 * no tools were supplied, it fills the tool list in a fixed order, adding one entry for each
 * enabled feature. getInitialTool picks the opening panel. It prefers an explicitly stored id, and
 * otherwise uses the aspect configuration's force-crop mode and, in one mode, the transform
 * settings. Parcels are turned back into instances through CREATOR, which passes the parcel to the
 * ImglySettings base constructor.
 */
package ly.img.android.pesdk.ui.model.state

import android.os.Parcel
import android.os.Parcelable
import ly.img.android.Feature
import ly.img.android.IMGLYProduct
import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.TransformSettings
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings
import ly.img.android.pesdk.ui.all.R
import ly.img.android.pesdk.ui.panels.item.HistoryOption
import ly.img.android.pesdk.ui.panels.item.OptionItem
import ly.img.android.pesdk.ui.panels.item.SpaceFillItem
import ly.img.android.pesdk.ui.panels.item.ToolItem
import ly.img.android.pesdk.ui.utils.DataSourceIdItemList
import ly.img.android.pesdk.utils.DataSourceArrayList

/**
 * Settings for creating the custom main menu options.
 */
class UiConfigMainMenu @JvmOverloads constructor(parcel: Parcel? = null) : ImglySettings(parcel), Parcelable {

    /**
     * Stored as a nullable String that defaults to null. It is written only by setInitialTool and
     * read only inside getInitialTool, which may return something else when this value is null.
     */
    private var initialToolValue by
        ValueImp<String?>(this, null, String::class.java, RevertStrategy.NONE, isWriteable = true)

    /**
     * Data Source List with ToolItems, to represent the available Tools in the main menu
     */
    @Suppress("UNCHECKED_CAST")
    var toolList: DataSourceIdItemList<ToolItem> by ValueImp(
        this,
        DataSourceIdItemList<ToolItem>(),
        DataSourceIdItemList::class.java as Class<DataSourceIdItemList<ToolItem>>,
        RevertStrategy.NONE,
        isWriteable = true
    )
        /**
         * The property itself can only be reassigned inside the class. Callers outside change its
         * contents through the setToolList overloads, which call set on the existing list object
         * instead of replacing it.
         */
        private set

    /**
     * Data Source List with OptionItems, to represent the available Options in the quickbar.
     */
    @Suppress("UNCHECKED_CAST")
    var quickOptionsList: DataSourceArrayList<OptionItem> by ValueImp(
        this,
        DataSourceArrayList<OptionItem>().also {
            // The default quickbar has three entries in this order: a SpaceFillItem, then a
            // history option with id 0 and the undo icon, then one with id 1 and the redo icon.
            it.add(SpaceFillItem(1))
            it.add(HistoryOption(0, R.drawable.imgly_icon_undo, false))
            it.add(HistoryOption(1, R.drawable.imgly_icon_redo, false))
        },
        DataSourceArrayList::class.java as Class<DataSourceArrayList<OptionItem>>,
        RevertStrategy.PRIMITIVE,
        isWriteable = true
    )

    /**
     * Builds the default tool list after the base class has finished its own creation work.
     */
    override fun onCreate() {
        super.onCreate()

        // The list is filled only when it is empty, so a tool list supplied before this runs (for
        // example through setToolList) is kept exactly as given.
        if (toolList.size == 0) {
            // Trim needs both conditions: with the TRIM feature but a product other than VESDK, no
            // trim entry is added.
            if (hasFeature(Feature.TRIM) && product == IMGLYProduct.VESDK) {
                toolList.add(
                    ToolItem(
                        "imgly_tool_trim", R.string.vesdk_video_trim_title_name, ImageSource.create
                            (R.drawable.imgly_icon_tool_trim)
                    )
                )
            }
            // The order of these checks becomes the order of the list. With only TRANSFORM and
            // TEXT enabled, for example, the list ends up as [transform, text].
            if (hasFeature(Feature.TRANSFORM)) {
                toolList.add(
                    ToolItem(
                        TRANSFORM_TOOL_ID,
                        R.string.pesdk_transform_title_name,
                        ImageSource.create(R.drawable.imgly_icon_tool_transform)
                    )
                )
            }
            if (hasFeature(Feature.FILTER)) {
                toolList.add(
                    ToolItem(
                        "imgly_tool_filter", R.string.pesdk_filter_title_name, ImageSource.create
                            (R.drawable.imgly_icon_tool_filters)
                    )
                )
            }
            if (hasFeature(Feature.ADJUSTMENTS)) {
                toolList.add(
                    ToolItem(
                        "imgly_tool_adjustment", R.string.pesdk_adjustments_title_name,
                        ImageSource.create(R.drawable.imgly_icon_tool_adjust)
                    )
                )
            }
            if (hasFeature(Feature.FOCUS)) {
                toolList.add(
                    ToolItem(
                        "imgly_tool_focus", R.string.pesdk_focus_title_name, ImageSource.create
                            (R.drawable.imgly_icon_tool_focus)
                    )
                )
            }
            if (hasFeature(Feature.STICKER)) {
                toolList.add(
                    ToolItem(
                        "imgly_tool_sticker_selection", R.string.pesdk_sticker_title_name, ImageSource
                        .create(R.drawable.imgly_icon_tool_sticker)
                    )
                )
            }
            if (hasFeature(Feature.TEXT)) {
                toolList.add(
                    ToolItem(
                        "imgly_tool_text", R.string.pesdk_text_title_name, ImageSource.create
                            (R.drawable.imgly_icon_tool_text)
                    )
                )
            }
            if (hasFeature(Feature.TEXT_DESIGN)) {
                toolList.add(
                    ToolItem(
                        "imgly_tool_text_design", R.string.pesdk_textDesign_title_name,
                        ImageSource.create(R.drawable.imgly_icon_tool_text_design)
                    )
                )
            }
            if (hasFeature(Feature.OVERLAY)) {
                toolList.add(
                    ToolItem(
                        "imgly_tool_overlay", R.string.pesdk_overlay_title_name, ImageSource.create
                            (R.drawable.imgly_icon_tool_overlay)
                    )
                )
            }
            if (hasFeature(Feature.FRAME)) {
                toolList.add(
                    ToolItem(
                        "imgly_tool_frame", R.string.pesdk_frame_title_name, ImageSource.create(R.drawable
                            .imgly_icon_tool_frame)
                    )
                )
            }
            if (hasFeature(Feature.BRUSH)) {
                toolList.add(
                    ToolItem(
                        "imgly_tool_brush", R.string.pesdk_brush_title_name, ImageSource.create(R.drawable
                            .imgly_icon_tool_brush)
                    )
                )
            }
        }
    }

    /**
     * The vararg array is wrapped with asList, so setToolList(a, b) replaces the contents with
     * exactly [a, b].
     */
    @Suppress("unused")
    fun setToolList(vararg toolList: ToolItem) {
        this.toolList.set(toolList.asList())
    }

    @Suppress("unused")
    fun setToolList(toolList: ArrayList<ToolItem>) {
        this.toolList.set(toolList)
    }

    /**
     * Always reports no changes, whatever the tool, quickbar or initial-tool values are.
     */
    override fun hasChanges(): Boolean {
        return false
    }

    /**
     * Always reports no non-default values, even after setToolList or setInitialTool has been
     * called.
     */
    override fun hasNonDefaults(): Boolean {
        return false
    }

    companion object {
        /**
         * onCreate and getInitialTool share this constant, so the forced-crop id always matches
         * the transform entry's id.
         */
        private const val TRANSFORM_TOOL_ID = "imgly_tool_transform"
        @JvmField
        val CREATOR: Parcelable.Creator<UiConfigMainMenu> =
            object : Parcelable.Creator<UiConfigMainMenu> {
                // Passes the parcel to the constructor, and through it to ImglySettings, which
                // rebuilds the instance from the parcel.
                override fun createFromParcel(source: Parcel): UiConfigMainMenu {
                    return UiConfigMainMenu(source)
                }

                override fun newArray(size: Int): Array<UiConfigMainMenu?> {
                    return arrayOfNulls(size)
                }
            }
    }

    /**
     * If it is not null a available tool-id will define the opening panel instead of the default.
     *
     * @hide
     */
    fun getInitialTool(): String? {
        // Without an explicit initial tool, open the transform tool when a forced crop requires it.
        return try {
            // A stored id always wins. The transform tool is forced only when no id is stored and
            // the TRANSFORM feature is available.
            if (initialToolValue == null && hasFeature(Feature.TRANSFORM)) {
                when (getStateModel(UiConfigAspect::class.java).forceCropMode) {
                    UiConfigAspect.ForceCrop.SHOW_TOOL_ALWAYS -> {
                        return TRANSFORM_TOOL_ID
                    }
                    // The when has no else branch, so any other force-crop mode, or this mode when
                    // needForceCrop is false, falls through and returns the stored value, which is
                    // null here.
                    UiConfigAspect.ForceCrop.SHOW_TOOL_WHEN_CROP_UNMATCHED -> {
                        if (getStateModel(TransformSettings::class.java).needForceCrop()) {
                            return TRANSFORM_TOOL_ID
                        }
                    }
                }
            }
            initialToolValue
        } catch (e: NoClassDefFoundError) {
            // If a class needed for the force-crop check cannot be loaded, the stored value is
            // returned and the check is skipped.
            initialToolValue
        }

    }

    /**
     * If it is not null a available tool-id will define the opening panel instead of the default.
     *
     * @hide
     */
    fun setInitialTool(initialTool: String) {
        // Accepts only a non-null id, so once this is called getInitialTool returns that id and
        // never switches to the transform tool.
        initialToolValue = initialTool
    }

}
