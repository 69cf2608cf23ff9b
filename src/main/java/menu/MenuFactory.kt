package menu

import bottommenu.MenuItem2
import bottommenu.MenuItem2.ItemAction
import model.ArticleType

/** Default bottom-menu items for a message type, used when a menu is built without its own items. */
object MenuFactory {

    /**
     * Text can be copied, links copied or opened, images previewed, saved or shared; a closable
     * chat adds "end chat". Cancelling is the sheet's own (back or outside tap), so it adds no item.
     */
    fun createMenuItems(type: ArticleType, cancelable: Boolean, closable: Boolean): List<MenuItem2> {
        val actions = when (type) {
            ArticleType.TEXT_AGENT, ArticleType.TEXT_CUSTOMER, ArticleType.HIGHLIGHTED_AGENT,
            ArticleType.HIGHLIGHTED_CUSTOMER, ArticleType.PINNED_AGENT, ArticleType.PINNED_CUSTOMER ->
                listOf(ItemAction.COPY)
            ArticleType.LINKED_AGENT, ArticleType.LINKED_CUSTOMER, ArticleType.EMBED_AGENT, ArticleType.EMBED_CUSTOMER ->
                listOf(ItemAction.COPY, ItemAction.COPY_LINK, ItemAction.OPEN_LINK)
            ArticleType.IMAGE_AGENT, ArticleType.IMAGE_CUSTOMER ->
                listOf(ItemAction.OPEN_PREVIEW_IMAGE, ItemAction.DOWNLOAD_FILE, ItemAction.SHARE)
            else -> emptyList()
        }
        return (if (closable) actions + ItemAction.END_CHAT else actions).map(MenuItem2::forAction)
    }

    /** An article's link can be shared, opened or copied. */
    fun menuItems(): List<MenuItem2> =
        listOf(ItemAction.SHARE, ItemAction.OPEN_LINK, ItemAction.COPY_LINK).map(MenuItem2::forAction)
}
