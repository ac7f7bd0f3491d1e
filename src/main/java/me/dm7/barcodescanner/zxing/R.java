package me.dm7.barcodescanner.zxing;

public final class R {
    public static final class color {
        /* Border color of the viewfinder's rectangle */
        public static final int viewfinder_border = 0x7f09004c;
        /* Color of the viewfinder's laser */
        public static final int viewfinder_laser = 0x7f09004b;
        public static final int viewfinder_mask = 0x7f09004a;
    }
    public static final class id {
        public static final int camera_preview = 0x7f0800d1;
        /* The view that draws the viewfinder and laser */
        public static final int view_finder_view = 0x7f0800d2;

    }
    public static final class integer {
        /* The length of the border drawn by the ViewFinderView */
        public static final int viewfinder_border_length = 0x7f0a0005;
        /* The width of the border drawn by the ViewFinderView */
        public static final int viewfinder_border_width = 0x7f0a0004;

    }
    public static final class layout {
        /* Layout combining the camera preview and the ViewFinderView. */
        public static final int merge_camera_preview_view_finder = 0x7f03002a;

    }
}
