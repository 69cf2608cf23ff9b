package hd;

import com.synevik.agent2.R;

/** Layouts inflated by name. Not R: a holder of constants. */
public final class LayoutIds {
    public static final int itemButton = R.layout.item_button;
    public static final int itemCheckbox = R.layout.item_checkbox;
    public static final int itemInput = R.layout.item_input;
    public static final int itemPicker = R.layout.item_picker;
    public static final int itemTitleMessage = R.layout.item_title_message;
    public static final int quotePartLayout = R.layout.quote_part_layout;
}
