/*
 * Describes one bottom menu row: an optional icon and title resource, fallback text, an action and
 * an id, plus factory methods for building rows. forAction maps each ItemAction to a row with its
 * own icon and title resource, then stamps the action on it. createItem builds a free-form row
 * whose action stays at the COPY default.
 */
package bottommenu

import android.os.Bundle
import androidx.core.os.bundleOf
import res.IconIds
import res.ResString

class MenuItem2 {
    /**
     * A null iconRes hides the icon in MenuAdapter. titleRes, when set, is shown instead of text.
     */
    var iconRes: Int? = null
    var titleRes: Int? = null
    /**
     * Items made through createItem keep COPY unless the caller changes it.
     */
    var action: ItemAction = ItemAction.COPY
    /**
     * Every item made by forAction carries -1, so listeners can tell those rows apart only by
     * action.
     */
    var itemId = -1
    /**
     * Each instance gets its own new, empty Bundle.
     */
    var extras: Bundle = bundleOf()
    var text: String? = null

    enum class ItemAction {
        COPY,
        EDIT,
        COPY_LINK,
        OPEN_LINK,
        OPEN_PREVIEW_IMAGE,
        OPEN_FILE_PICKER,
        OPEN_IMAGE_PICKER,
        DOWNLOAD_FILE,
        SHARE,
        END_CHAT,
        DEBUG
    }

    companion object {

        fun createItem(itemId: Int, iconRes: Int? = null, text: String? = null, titleRes: Int? = null): MenuItem2 {
            val item = MenuItem2()
            item.iconRes = iconRes
            item.titleRes = titleRes
            item.text = text
            item.itemId = itemId
            return item
        }

        /**
         * when is used as an expression with no else branch, so the compiler requires a branch for
         * every ItemAction. A new enum value needs a factory here.
         */
        fun forAction(action: ItemAction): MenuItem2 {
            val item: MenuItem2 = when (action) {
                ItemAction.COPY -> createCopyItem()
                ItemAction.COPY_LINK -> createCopyLinkItem()
                ItemAction.OPEN_LINK -> createOpenLinkItem()
                ItemAction.OPEN_PREVIEW_IMAGE -> createOpenPreviewImageItem()
                ItemAction.OPEN_FILE_PICKER -> createOpenFilePickerItem()
                ItemAction.OPEN_IMAGE_PICKER -> createOpenImagePickerItem()
                ItemAction.DOWNLOAD_FILE -> createDownloadFileItem()
                ItemAction.SHARE -> createShareItem()
                ItemAction.DEBUG -> createDebugItem()
                ItemAction.END_CHAT -> createEndChatItem()
                ItemAction.EDIT -> createEditItem()
            }
            // Set afterwards because none of the factories assign an action, so each would
            // otherwise stay COPY.
            item.action = action
            return item
        }

        /**
         * Built directly rather than through createItem, with the same result: itemId stays -1.
         */
        private fun createCopyItem(): MenuItem2 {
            val item = MenuItem2()
            item.iconRes = IconIds.ic_copy
            item.titleRes = ResString.menu_copy
            return item
        }

        private fun createEditItem(): MenuItem2 {
            val item = MenuItem2()
            item.iconRes = IconIds.ic_edit
            item.titleRes = ResString.menu_edit
            return item
        }

        private fun createCopyLinkItem(): MenuItem2 {
            return createItem(
                itemId = -1,
                iconRes = IconIds.ic_copy_link,
                titleRes = ResString.menu_copy_link
            )
        }

        private fun createOpenLinkItem(): MenuItem2 {
            return createItem(
                itemId = -1,
                iconRes = IconIds.ic_open_link,
                titleRes = ResString.menu_open_link
            )
        }

        private fun createOpenPreviewImageItem(): MenuItem2 {
            return createItem(
                itemId = -1,
                iconRes = IconIds.ic_open_preview_image,
                titleRes = ResString.menu_open_preview_image
            )
        }

        private fun createOpenFilePickerItem(): MenuItem2 {
            return createItem(
                itemId = -1,
                iconRes = IconIds.ic_open_file_picker,
                titleRes = ResString.menu_open_file_picker
            )
        }

        private fun createOpenImagePickerItem(): MenuItem2 {
            return createItem(
                itemId = -1,
                iconRes = IconIds.ic_open_image_picker,
                titleRes = ResString.menu_open_image_picker
            )
        }

        private fun createDownloadFileItem(): MenuItem2 {
            return createItem(
                itemId = -1,
                iconRes = IconIds.ic_download_file,
                titleRes = ResString.menu_download_file
            )
        }

        private fun createShareItem(): MenuItem2 {
            return createItem(
                itemId = -1,
                iconRes = IconIds.ic_share,
                titleRes = ResString.menu_share
            )
        }

        private fun createDebugItem(): MenuItem2 {
            return createItem(
                itemId = -1,
                iconRes = IconIds.ic_debug,
                titleRes = ResString.menu_debug
            )
        }

        private fun createEndChatItem(): MenuItem2 {
            return createItem(
                itemId = -1,
                iconRes = IconIds.ic_end_chat,
                titleRes = ResString.menu_end_chat
            )
        }
    }
}
