package com.bp.module.themestore.previewer;

/**
 * The store-detail preview of a theme.
 */
public class ShopPageDetailPreviewer {

    /**
     * An item the previewer shows (ThemeBean). It declares no fields, so Gson sees only the
     * item's own.
     */
    public static class PreviewItemBase {
    }
}
